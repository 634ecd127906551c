/*
 * Declares a JUnit 3 test case that has no test methods.
 */
package com.elratia.enterprise.core.cmdlineobj;

import junit.framework.TestCase;

public class FileTransferProtocolTest extends TestCase {
}
