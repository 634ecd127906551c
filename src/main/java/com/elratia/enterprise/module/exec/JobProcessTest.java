/*
 * A JUnit 3 fixture that builds a fresh ExecutableJob and a three-entry environment map before
 * each test, and drops the job reference afterward.
 */
package com.elratia.enterprise.module.exec;

import com.elratia.enterprise.core.exec.ExecutableJob;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class JobProcessTest extends TestCase {

	ExecutableJob ej;
	/**
	 * Maps keys A, B and C to sample values.
	 */
	Map<String,String>env;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		ej = new ExecutableJob();
		env = new HashMap<String, String>();
		env.put("A","Scooby");
		env.put("B","Shaggy");
		env.put("C","Scrappy");
	}

	@Override
	protected void tearDown() throws Exception {
		ej = null;
		super.tearDown();
	}
}
