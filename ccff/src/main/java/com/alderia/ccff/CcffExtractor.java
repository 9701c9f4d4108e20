package com.alderia.ccff;

import com.alderia.util.RunnableCatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs pgextract on an executable and passes its output to a CcffSplitter, which writes the CCFF
 * directory for ccffDbName under workdir.
 */
public class CcffExtractor {
    private String pgiBin;
    private static final String pgextractName = "pgextract";
    private static final String pgextractArgs = " -q -cz -xmltag ccffbin ";
    
    /**
     * Get the name of the pgextract program.
     * @param pgiBin -- the full path name to the PGI tools bin directory
     * @return the full pathname to the pgextract executable, example: /usr/pgi/linux86/15.1/bin/pgextract
     * @throws FileNotFoundException if neither pgextract nor pgextract.exe exists in pgiBin
     */
    private String get_pgextract(String pgiBin) throws FileNotFoundException {
        String fs = System.getProperty("file.separator");
        String pgextractPath = pgiBin + fs + pgextractName;
        // If the plain name is missing, the ".exe" name is tried, so when neither exists the
        // exception names the ".exe" path.
        if (new File(pgextractPath).exists() == false) {
            pgextractPath = pgextractPath + ".exe";
            if (new File(pgextractPath).exists() == false) {
                String msg = "CCFF extraction program " + pgextractPath;
                throw new FileNotFoundException(msg);
            }
        }
        return pgextractPath;
    }
    
    /**
     * Extract the CCFF information from an a.out file. 
     * 
     * The extraction will only be done if there is no current
     * .CCFF directory or the modification date of the program is newer than the 
     * modification date of the existing .CCFF directory.
     * 
     * Note that we don't remove any old files found in an existing .CCFF directory.
     * 
     * @param programName -- Name of the executable file, relative or absolute pathname
     * @param ccffDbName -- Name of CCFF database
     * @param pgiBin -- Full path to the PGI tools bin directory
     * @param workdir -- Working directory the CCFF directory path is built from
     * @return ccffDbName, or an empty string if pgextract exited with an error
     */
    public String extract(String programName, String ccffDbName, String pgiBin, String workdir) throws IOException, InterruptedException
    {
        boolean needExtract = true;
            
        File pgm = new File(programName);
        // If the program is missing, the ".exe" name is tried; when that is found, programName
        // keeps the suffix so the command names the file that exists.
        if (pgm.exists() == false) {
            pgm = new File(programName + ".exe");
            if (pgm.exists() == false) {
                throw new IllegalArgumentException(programName);
            }
            programName = programName + ".exe";
        }
        if (new File(pgiBin).exists() == false) {
            throw new IllegalArgumentException(pgiBin);
        }
        
        String ccffPgprofDirName = CcffSplitter.buildCcffDirPath_cwdRel(workdir, ccffDbName);
        
        // If program exists and modification date is newer than DB name, extract
        File ccffPgprofPath = new File(ccffPgprofDirName);
        if (ccffPgprofPath.exists()) {
            if (ccffPgprofPath.isDirectory()) {
                // Extraction is skipped only when the directory is at least as new as the program;
                // equal timestamps count as up to date.
                if (pgm.lastModified() > ccffPgprofPath.lastModified()) {
                    needExtract = true;
                }
                else {
                    needExtract = false;
                }
            }
            else {
                String msg = "File named " + ccffPgprofDirName + " exists, blocking creation of CCFF database";
                throw new IllegalArgumentException(msg);
            }
        }
                
        if (needExtract) {
            // Do the extraction
            String pgextractTool = get_pgextract(pgiBin);
            // An argument list keeps a tool path or programName that holds spaces one argument.
            List<String> cmd = new ArrayList<String>();
            cmd.add(pgextractTool);
            Collections.addAll(cmd, pgextractArgs.trim().split(" "));
            cmd.add(programName);
            cmd.add(".CCFF");
            Process process = Runtime.getRuntime().exec(cmd.toArray(new String[0]));
            // The splitter reads stdout on its own thread while this thread waits, so pgextract is
            // not left blocked on a full output pipe.
            CcffSplitter ccffSplit = new CcffSplitter(process.getInputStream(), ccffDbName, workdir);
            RunnableCatch ccffSplitRun = new RunnableCatch(ccffSplit, null);
            Thread splitthr = new Thread(ccffSplitRun);
            splitthr.start();
            int exitValue = process.waitFor();
            splitthr.join();  // this also forces a sync() and memory barrier
            // A nonzero exit returns "" before the splitter's exception is looked at, so in that
            // case a splitter error is not reported.
            if (exitValue != 0) {
                return "";
            }
            Exception splitEx = ccffSplitRun.getException();
            if ( splitEx != null) {
                throw new IOException(splitEx);
            }
        }
        return ccffDbName;
    }

}
