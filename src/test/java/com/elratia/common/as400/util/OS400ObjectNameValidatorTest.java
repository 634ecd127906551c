/*
 * Exercises the static OS400ObjectNameValidator checks. A valid name comes back uppercased. A
 * leading digit, an eleventh character or, for validateSNAME, a dot makes the check throw
 * IllegalArgumentException. A trailing asterisk is kept when the boolean argument is true.
 */
package com.elratia.common.as400.util;

import junit.framework.TestCase;

public class OS400ObjectNameValidatorTest extends TestCase {

    public void testValidNameIsUppercased() {
        assertEquals("MY_LIB.1", OS400ObjectNameValidator.validateName("my_lib.1", false));
    }

    public void testNameMustNotStartWithADigit() {
        try {
            OS400ObjectNameValidator.validateName("1ABC", false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testNameLongerThanTenIsRejected() {
        try {
            OS400ObjectNameValidator.validateName("ABCDEFGHIJK", false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testSnameRejectsADot() {
        try {
            OS400ObjectNameValidator.validateSNAME("A.B", false, "The name");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testTrailingWildcardIsKeptWhenAllowed() {
        assertEquals("QSYS*", OS400ObjectNameValidator.validateName("qsys*", true));
    }

    public void testQualifiedNameKeepsAnAllowedWildcard() {
        // QGPL is already uppercase, so only the object part abc* changes, and its asterisk is
        // kept because the last argument allows it.
        assertEquals("QGPL/ABC*", OS400ObjectNameValidator.validateQualifiedName("QGPL/abc*", null, true));
    }
}
