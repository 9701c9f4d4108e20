/*
 * With validation requested and the schema variables unset, CcffReader.init and
 * CcffRepositoryReader.init each fail with a message naming the variable they need. The reader
 * throws FileNotFoundException and the repository reader throws CcffInitFailedException.
 */
package com.alderia.ccff;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;

import org.junit.Test;

/** Runs with CCFF_XSD and REPOSITORY_XSD unset. */
public class CcffUnsetSchemaTest {

    @Test
    public void validationReportsAnUnsetSchemaVariable() throws Exception {
        try {
            new CcffReader().init("db", "repository.xml", ".", true);
            fail();
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().contains("CCFF_XSD"));
        }
        try {
            new CcffRepositoryReader().init("repository.xml", true);
            fail();
        } catch (CcffInitFailedException e) {
            assertTrue(e.getMessage().contains("REPOSITORY_XSD"));
        }
    }
}
