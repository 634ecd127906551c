package com.elratia.enterprise.core.db;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Suite of the tests in this package; the package has none of its own yet.
 */
public class AllTests {

    public static Test suite() {
        return new TestSuite("Test for com.elratia.enterprise.core.db");
    }
}
