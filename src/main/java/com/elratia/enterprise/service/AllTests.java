/*
 * Supplies an empty TestSuite, so running it executes no tests at all.
 */
package com.elratia.enterprise.service;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
	
	public AllTests(String name) {
		super(name);
	}

	public static Test suite() {
		return new TestSuite();
	}
}
