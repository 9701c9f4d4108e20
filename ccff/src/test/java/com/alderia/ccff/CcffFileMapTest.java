/*
 * Checks CcffFileMap and CcffFileMapMgr: a map from source files to database paths is saved to a
 * directory, loaded back, looked up, iterated, dumped and cleared. Both classes' main self-checks
 * are also run, with their standard output captured.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class CcffFileMapTest {

    /**
     * Swaps System.out for an in-memory stream while r runs and restores it in finally, so a
     * failing assertion inside r still leaves standard output in place; returns what was printed.
     */
    private static String stdout(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void mapIsSavedLoadedIteratedAndCleared() throws Exception {
        String cwd = System.getProperty("user.dir");
        CcffFileMap map = new CcffFileMap();
        map.add(new CcffSourceFile("a.c", "src", cwd), "pgprof.ccff/db/src/a.c.ccfz");
        map.add(new CcffSourceFile("b.c", "src", cwd), "pgprof.ccff/db/src/b.c.ccfz");
        // "lib/../src/b.c" is the same file as "src/b.c", so this entry replaces the previous one;
        // that is why the lookup below gives b2.c.ccfz and iteration yields only two names.
        map.add(new CcffSourceFile("b.c", "lib/../src", cwd), "pgprof.ccff/db/src/b2.c.ccfz");
        File dir = CcffFixture.newDir("c9");
        new CcffFileMapMgr().save(map, dir.getPath());
        CcffFileMap loaded = new CcffFileMapMgr().load(new CcffFileMap(), dir.getPath());

        assertEquals("pgprof.ccff/db/src/b2.c.ccfz", loaded.getCcffPath("src/b.c"));
        // Two objects for the same file are one key in a hash set too.
        assertEquals(1, new HashSet<CcffSourceFile>(Arrays.asList(new CcffSourceFile("b.c", "src", cwd),
                new CcffSourceFile("b.c", "lib/../src", cwd))).size());
        assertNull(loaded.getCcffPath("src/c.c"));
        List<String> names = new ArrayList<String>();
        for (CcffSourceFile f : loaded) {
            names.add(f.getName());
        }
        assertEquals(Arrays.asList("b.c", "a.c"), names);
        // dump prints each source resolved against the working directory, then " : " and its
        // database path.
        assertTrue(stdout(loaded::dump).contains(new File(cwd, "src/a.c").getPath() + " : pgprof.ccff/db/src/a.c.ccfz"));
        loaded.clear();
        assertFalse(loaded.iterator().hasNext());
    }

    @Test
    public void selfChecksRun() throws Exception {
        new File("pgprof.ccff/myprog.ccff").mkdirs();
        String out = stdout(() -> CcffFileMap.main(new String[0]));
        assertTrue(out, out.contains("/usr/user1/prog/src2/baz.f90 : pgprof.ccff/myprog.ccff/src2/baz.f90.ccff"));
        out = stdout(() -> CcffFileMapMgr.main(new String[0]));
        // Only lines from "restore..." onward are counted; split drops the empty string after the
        // final newline, so six means six printed lines.
        String restored = out.substring(out.indexOf("restore..."));
        assertEquals(6, restored.split("\n").length);
    }
}
