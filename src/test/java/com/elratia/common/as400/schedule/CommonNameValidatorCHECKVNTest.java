/*
 * Checks that validateName refuses a name of only blanks by throwing IllegalArgumentException with
 * a message, using a validator built on a new CcsidManager.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;

import junit.framework.TestCase;

public class CommonNameValidatorCHECKVNTest extends TestCase {

    public void testBlankNameGetsAValidationMessage() {
        try {
            new CommonNameValidatorCHECKVN(new CcsidManager()).validateName("Schedule Job Name", "   ");
            fail();
        } catch (IllegalArgumentException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
