/*
 * Extracts CCFF data for the program named by the first argument into the working directory, opens
 * the result with CcffReader, and prints for each source file its units, its build messages, the
 * messages of each line that has any, and the variable and function messages of each unit.
 */
import com.alderia.ccff.CcffExtractor;
import com.alderia.ccff.CcffMessage;
import com.alderia.ccff.CcffReader;
import com.alderia.ccff.CcffSourceFile;

/**
 * Extracts the CCFF data of PROGRAM into the working directory and prints what it holds.
 * Usage: java CcffExample.java PROGRAM REPOSITORY PGIBIN
 */
public class CcffExample {
    public static void main(String[] args) throws Exception {
        String workdir = System.getProperty("user.dir");
        // The value returned by extract names the data that init opens below.
        String db = new CcffExtractor().extract(args[0], "sample", args[2], workdir);
        CcffReader reader = new CcffReader();
        reader.init(db, args[1], workdir, false);
        for (CcffSourceFile f : reader.enumerateFiles()) {
            // The canonical path is the key passed to every later query about this file.
            String src = f.getCanonicalPath();
            System.out.println("File " + src + ", units " + reader.getFunctions(src));
            for (CcffMessage m : reader.getBuildMessagesForFile(src)) {
                System.out.println("  " + m.getMessageStr());
            }
            // Only lines that carry CCFF messages are listed.
            for (int line : reader.getCcffLinesForFile(src)) {
                System.out.println("Line " + line + ":");
                print(reader.getMsgsForLine(src, line));
            }
            for (String unit : reader.getFunctions(src)) {
                System.out.println("Unit " + unit + ":");
                print(reader.getMsgvarsForUnit(src, unit));
                print(reader.getMsgfuncsForUnit(src, unit));
            }
        }
    }

    /**
     * Prints each message with its explanation strings, the list shown in its default text form.
     */
    private static void print(java.util.List<CcffMessage> msgs) {
        for (CcffMessage m : msgs) {
            System.out.println("  " + m.getMessageStr() + "  " + m.getExplainStrs());
        }
    }
}
