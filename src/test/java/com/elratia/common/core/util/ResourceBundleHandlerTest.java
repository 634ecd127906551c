package com.elratia.common.core.util;

import junit.framework.TestCase;

public class ResourceBundleHandlerTest extends TestCase {

    /** A key that no bundle holds is shown as the key itself, not as an invented text. */
    public void testMissingKeyShowsItsKey() {
        ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ResourceBundleHandlerTest.class);
        // The key is shown prefixed with the class name and "_msg_", and the argument does not
        // appear.
        assertEquals("ResourceBundleHandlerTest_msg_no_such_key", rbh.getMsg("no_such_key", "x"));
    }
}
