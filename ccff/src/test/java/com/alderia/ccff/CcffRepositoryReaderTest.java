/*
 * Reads the repository resource without validation and checks explanation lookup, message types,
 * and how a malformed file is reported.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class CcffRepositoryReaderTest {

    @Test
    public void explanationsFollowSeeAlsoAndTypesAreRead() throws Exception {
        CcffRepositoryReader repo = new CcffRepositoryReader();
        repo.init(CcffFixture.repository(CcffFixture.newDir("c7")), false);
        assertEquals(Arrays.asList("Iterations run at once.", "Vector instructions were generated."),
                repo.getExplanation("VEC001"));
        // Messages whose see-also ids refer to each other give each explanation once.
        assertEquals(Arrays.asList("First.", "Second."), repo.getExplanation("LOOP1"));
        // isMessageIdOfType answers false for an unknown id, while getExplanation throws for one.
        assertTrue(repo.isMessageIdOfType("INL001", CcffRepositoryReader.MSGINLINER));
        assertFalse(repo.isMessageIdOfType("VEC001", CcffRepositoryReader.MSGINLINER));
        assertFalse(repo.isMessageIdOfType("NONE", CcffRepositoryReader.MSGINLINER));
        // Both an id absent from the repository and EMPTY1 must throw CcffNotFoundException.
        for (String id : new String[] {"NONE", "EMPTY1"}) {
            try {
                repo.getExplanation(id);
                fail(id);
            } catch (CcffNotFoundException e) {
                // expected
            }
        }
    }

    @Test
    public void malformedRepositoryReportsLineAndColumn() throws Exception {
        File f = new File(CcffFixture.newDir("c7bad"), "repository.xml");
        Files.writeString(f.toPath(), "<repository>\n<msg></repository>\n");
        try {
            new CcffRepositoryReader().init(f.getPath(), false);
            fail();
        } catch (CcffInitFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("line: 2"));
        }
    }
}
