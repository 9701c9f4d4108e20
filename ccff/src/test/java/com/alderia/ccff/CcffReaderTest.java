/*
 * Extracts one database for the whole class from a program holding the sample document for
 * sample.c, and checks what CcffReader returns from it. The checks cover the source list, units
 * and lines per file, messages per line, unit and function, and build information. Lookups accept
 * the source path either relative to the working directory or absolute. Validation is off in this
 * class.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CcffReaderTest {
    private static File dir;
    private static CcffReader reader;
    private static String rel;

    /**
     * Runs once before all tests, and the static reader it opens is only read by them.
     */
    @BeforeClass
    public static void extract() throws Exception {
        dir = CcffFixture.newDir("c2");
        File prog = CcffFixture.program(dir, CcffFixture.doc(dir, "sample.c", ""));
        reader = CcffFixture.extractAndOpen(dir, prog, "db", false);
        rel = dir.getName() + "/sample.c";
    }

    /**
     * Turns each message into its text followed by its explanation list, printed as "[...]", so
     * that whole results compare as strings.
     */
    private static List<String> texts(List<CcffMessage> msgs) {
        List<String> l = new ArrayList<String>();
        for (CcffMessage m : msgs) {
            l.add(m.getMessageStr() + " " + m.getExplainStrs());
        }
        return l;
    }

    @Test
    public void initListsTheFilesOfTheDatabase() throws Exception {
        ArrayList<CcffSourceFile> files = reader.enumerateFiles();
        assertEquals(1, files.size());
        assertEquals(new File(dir, "sample.c").getCanonicalPath(), files.get(0).getCanonicalPath());
        assertTrue(reader.fileHasCcffInfo(files.get(0)));
        // A source with no document in the database gives false rather than an exception.
        assertFalse(reader.fileHasCcffInfo(new CcffSourceFile("other.c", ".", dir.getPath())));
    }

    @Test
    public void initFailsWithoutIndexOrRepository() throws Exception {
        String repo = CcffFixture.repository(dir);
        // One case names a database that was never extracted and the other a repository file that
        // does not exist, and both must fail init with the same exception type.
        String[][] bad = {{"nodb", repo}, {"db", dir + "/norepo.xml"}};
        for (String[] args : bad) {
            try {
                new CcffReader().init(args[0], args[1], dir.getPath(), false);
                fail(args[0]);
            } catch (CcffInitFailedException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("CCFF Init Failed Exception"));
            }
        }
    }

    @Test
    public void unitsAndLinesByRelativeAndAbsolutePath() throws Exception {
        for (String path : new String[] {rel, new File(dir, "sample.c").getAbsolutePath()}) {
            assertEquals(Arrays.asList("add", "main"), reader.getFunctions(path));
            assertEquals(Arrays.asList("add", "main"), reader.getCcffFunctionsForFile(path));
            assertEquals(Arrays.asList(1, 4, 5), reader.getCcffLinesForFile(path));
        }
        try {
            reader.getFunctions(dir.getName() + "/none.c");
            fail();
        } catch (CcffNotFoundException e) {
            // expected
        }
    }

    @Test
    public void lineMessagesCarryInlinedAndChildMessagesWithOwnExplanations() throws Exception {
        assertEquals(Arrays.asList("Loop vectorized [Iterations run at once., Vector instructions were generated.]",
                "[line 5]: Sum reduction [Partial sums are added at the end.]"),
                texts(reader.getMsgsForLine(rel, 4)));
        List<CcffMessage> five = reader.getMsgsForLine(rel, 5);
        // The messages of the inlined call follow it, indented and prefixed with the callee's
        // name, at level 1.
        assertEquals(Arrays.asList("add inlined [The call was inlined.]",
                "    add (1): Generated vector code [Vector instructions were generated.]"), texts(five));
        assertEquals(1, five.get(1).getLevel());
        // A message id that the repository lacks gets an empty explanation list.
        assertEquals(Arrays.asList("Not in the repository []"), texts(reader.getMsgsForLine(rel, 1)));
        assertTrue(reader.getMsgsForLine(rel, 2).isEmpty());
    }

    @Test
    public void unitVariableAndFunctionMessages() throws Exception {
        assertEquals(Arrays.asList("s: Kept in a register [The variable never goes to memory.]"),
                texts(reader.getMsgvarsForUnit(rel, "main")));
        assertEquals(Arrays.asList("add: Inlined into main [The call was inlined.]"),
                texts(reader.getMsgfuncsForUnit(rel, "main")));
        // An unknown unit gives an empty list, whereas getFunctions throws for an unknown file.
        assertTrue(reader.getMsgvarsForUnit(rel, "nounit").isEmpty());
    }

    @Test
    public void buildInformation() throws Exception {
        // Build information comes as eight messages with fixed labels, and none of them has
        // explanations.
        assertEquals(Arrays.asList("Compiler:   cc []", "Options:    -O2 []", "Build date: today []",
                "Vendor:     test []", "Version:    1.0 []", "Host OS:    linux []",
                "Target:     x86-64 []", "Language:   C []"), texts(reader.getBuildMessagesForFile(rel)));
        assertEquals("repository.xml", reader.getRepositoryForFile(rel));
    }
}
