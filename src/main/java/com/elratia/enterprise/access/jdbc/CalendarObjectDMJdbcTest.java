package com.elratia.enterprise.access.jdbc;

import com.elratia.enterprise.core.dm.CalendarObjectDM;

import junit.framework.TestCase;

/**
 * 
 * The JUnit test cases for the CalendarObjectDMJdbc (CalendarObjectDM).
 * 
 */

public class CalendarObjectDMJdbcTest extends TestCase {
	CalendarObjectDM dm;

	protected void setUp() throws Exception {
		super.setUp();
		String pool = UnitTestJdbcPool.getJdbcPool();
		// Needs a reachable test pool with an APP library holding the calendar tables.
		dm = new CalendarObjectDMJdbc(pool, "APP", "ENTERPRISE.CalendarObjectDM");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test for CalendarObject get(long)
	 */
	public void testGet() {
		// Exceptions are printed, not rethrown, so this test passes even when the lookup fails.
		try {
			long calID = 1002;
			dm.get(calID);
		}catch (Exception e) {
			printException(e);
		}
	}

	private void printException(Exception e){
	System.out.println("Exception - " + e.getMessage());
}
}
