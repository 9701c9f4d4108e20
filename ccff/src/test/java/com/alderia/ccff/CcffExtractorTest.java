/*
 * Runs CcffExtractor.extract on small programs that CcffFixture links with CCFF documents in a
 * .CCFF section, then inspects the database written under CcffSplitter.ccffDir in the given
 * directory. One test checks the compressed per-source documents and the index that CcffFileMapMgr
 * loads back. One checks that extraction is skipped unless the program is newer than the database,
 * and one checks what each kind of bad input gives. Each test makes its own directory under the
 * working directory, so relative source paths in the database start with that directory's name.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class CcffExtractorTest {

    @Test
    public void extractWritesCompressedDocumentPerSourceAndIndex() throws Exception {
        File dir = CcffFixture.newDir("c1");
        File outside = Files.createTempDirectory("ccff-outside").toFile();
        // Escaped text and attributes, a CDATA section and text beyond ASCII are written back as
        // they were read (the tests run with a default charset other than UTF-8).
        File prog = CcffFixture.program(dir, CcffFixture.doc(dir, "sample.c",
                "<note a=\"x&lt;y\">a &lt; b &amp; f\u00fcnf<![CDATA[ <c> ]]></note>"),
                CcffFixture.doc(outside, "other.c", ""), CcffFixture.doc(outside, "other.c", ""));
        // A tools directory and a program name that hold spaces.
        File tools = new File(dir, "pgi tools");
        assertTrue(tools.mkdir());
        // Only pgextract is copied, with its file attributes such as the execute permission, so
        // the extractor has to find it through the spaced tools path.
        Files.copy(Paths.get(CcffFixture.PGI_BIN, "pgextract"), tools.toPath().resolve("pgextract"),
                StandardCopyOption.COPY_ATTRIBUTES);
        File spaced = new File(dir, "my prog");
        assertTrue(prog.renameTo(spaced));

        // extract returns the database name when it runs, and it is given the program and tools
        // paths with their spaces intact.
        assertEquals("db", new CcffExtractor().extract(spaced.getPath(), "db", tools.getPath(), dir.getPath()));

        File base = new File(dir, CcffSplitter.ccffDir + "/db");
        // A source's document goes at its path relative to the working directory plus ".ccfz",
        // inside the database directory.
        File inside = new File(base, dir.getName() + "/sample.c.ccfz");
        // Each .ccfz file is zlib-deflated XML, so it is inflated before parsing.
        try (InputStream in = new InflaterInputStream(new FileInputStream(inside))) {
            Element note = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("note").item(0);
            assertEquals("x<y", note.getAttribute("a"));
            assertEquals("a < b & f\u00fcnf <c> ", note.getTextContent());
        }
        // A source outside the working directory goes under place keepers for its ".." steps; a
        // second document for the same source gets the next place keeper.
        String rel = Paths.get("").toAbsolutePath().relativize(outside.toPath()).toString();
        assertTrue(rel.startsWith(".."));
        assertTrue(new File(base, rel.replace("..", "__dotdot_0") + "/other.c.ccfz").isFile());
        assertTrue(new File(base, rel.replace("..", "__dotdot_1") + "/other.c.ccfz").isFile());
        // There are three documents but only two sources, because both other.c documents name the
        // same file, so the index holds 2 entries; load is given null here and still returns a map
        // to iterate.
        CcffFileMap map = new CcffFileMapMgr().load(null, base.getPath());
        int n = 0;
        for (CcffSourceFile f : map) {
            n++;
        }
        assertEquals(2, n);
    }

    @Test
    public void extractIsSkippedWhileDatabaseIsAsNewAsProgram() throws Exception {
        File dir = CcffFixture.newDir("c1skip");
        File prog = CcffFixture.program(dir, CcffFixture.doc(dir, "sample.c", ""));
        CcffExtractor ex = new CcffExtractor();
        // The first run creates the database, and its .ccfz is deleted so that a later run which
        // writes again can be seen.
        ex.extract(prog.getPath(), "db", CcffFixture.PGI_BIN, dir.getPath());
        File db = new File(dir, CcffSplitter.ccffDir + "/db");
        File ccfz = new File(db, dir.getName() + "/sample.c.ccfz");
        assertTrue(ccfz.delete());

        // With the program's time equal to the database directory's, extract still returns "db"
        // but writes nothing.
        assertTrue(prog.setLastModified(db.lastModified()));
        assertEquals("db", ex.extract(prog.getPath(), "db", CcffFixture.PGI_BIN, dir.getPath()));
        assertFalse(ccfz.exists());

        // Once the program is five seconds newer, extraction runs again and restores the deleted
        // file.
        assertTrue(prog.setLastModified(db.lastModified() + 5000));
        ex.extract(prog.getPath(), "db", CcffFixture.PGI_BIN, dir.getPath());
        assertTrue(ccfz.exists());
    }

    @Test
    public void extractReportsEachKindOfFailure() throws Exception {
        File dir = CcffFixture.newDir("c1err");
        File prog = CcffFixture.program(dir, CcffFixture.doc(dir, "sample.c", ""));
        CcffExtractor ex = new CcffExtractor();
        String bin = CcffFixture.PGI_BIN;
        // A missing program and a missing tools directory are both rejected with
        // IllegalArgumentException.
        String[][] bad = {{dir + "/missing", bin}, {prog.getPath(), dir + "/nobin"}};
        for (String[] args : bad) {
            try {
                ex.extract(args[0], "db", args[1], dir.getPath());
                fail(args[0] + " " + args[1]);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        try {
            // The tools directory exists but holds no pgextract, which gives FileNotFoundException
            // naming the tool.
            ex.extract(prog.getPath(), "db", dir.getPath(), dir.getPath());
            fail("no pgextract");
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().contains("pgextract"));
        }
        // A program without a .CCFF section makes pgextract fail.
        CcffFixture.sh(dir, "gcc -o plain u0.c");
        // A failing pgextract makes extract return an empty string instead of throwing.
        assertEquals("", ex.extract(dir + "/plain", "plaindb", bin, dir.getPath()));

        // A document that the splitter cannot parse fails the extraction.
        File broken = CcffFixture.program(CcffFixture.newDir("c1broken"), "<ccff><source>");
        // The document stops after an unclosed <source>, so it is not well-formed, and this
        // failure surfaces as IOException rather than as an empty result.
        try {
            ex.extract(broken.getPath(), "db", bin, broken.getParent());
            fail("broken document");
        } catch (IOException e) {
            // expected
        }

        // A regular file where the database directory would go is rejected with a message
        // mentioning "blocking".
        Files.createDirectories(new File(dir, CcffSplitter.ccffDir).toPath());
        Files.writeString(new File(dir, CcffSplitter.ccffDir + "/file").toPath(), "x");
        try {
            ex.extract(prog.getPath(), "file", bin, dir.getPath());
            fail("plain file where the database goes");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("blocking"));
        }
    }
}
