/*
 * Extracts two documents and opens them with validation on. The valid one reads normally, while a
 * document with an extra <bogus/> element and a repository message without an id are both
 * rejected, with the schema error in the message.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Runs with CCFF_XSD and REPOSITORY_XSD naming the schemas that ship with the library. */
public class CcffValidationTest {

    @Test
    public void validDataPassesAndInvalidDataIsRejected() throws Exception {
        File dir = CcffFixture.newDir("c8");
        File prog = CcffFixture.program(dir, CcffFixture.doc(dir, "sample.c", ""),
                CcffFixture.doc(dir, "bad.c", "<bogus/>"));
        CcffReader reader = CcffFixture.extractAndOpen(dir, prog, "db", true);
        assertEquals(2, reader.getFunctions(dir.getName() + "/sample.c").size());
        try {
            // Only bad.c fails validation; sample.c, linked into the same program, was read just
            // above.
            reader.getFunctions(dir.getName() + "/bad.c");
            fail();
        } catch (CcffNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("bogus"));
        }

        File repo = new File(dir, "badrepo.xml");
        Files.writeString(repo.toPath(), "<repository><msg><msgtext>no id</msgtext></msg></repository>");
        try {
            new CcffRepositoryReader().init(repo.getPath(), true);
            fail();
        } catch (CcffInitFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line: 1"));
        }
    }
}
