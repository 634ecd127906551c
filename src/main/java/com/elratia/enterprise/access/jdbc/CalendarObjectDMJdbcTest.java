package com.elratia.enterprise.access.jdbc;

import com.elratia.enterprise.core.db.JDBC_Descriptor_ID;
import com.elratia.enterprise.core.db.PostgresqlDB;
import com.elratia.enterprise.core.dm.CalendarObjectDM;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * 
 * The JUnit test cases for the CalendarObjectDMJdbc (CalendarObjectDM).
 * 
 */

public class CalendarObjectDMJdbcTest extends TestCase {
	CalendarObjectDM dm;
	String pool;
	String library;
	long calID;

	protected void setUp() throws Exception {
		super.setUp();
		pool = UnitTestJdbcPool.getJdbcPool();
		// Needs a reachable test pool whose schema holds the calendar tables; the test adds its own
		// calendar there.
		library = new PostgresqlDB(JDBC_Descriptor_ID.DEVELOPMENT).getSchema();
		dm = new CalendarObjectDMJdbc(pool, library, "ENTERPRISE.CalendarObjectDM");
		Connection con = DriverManager.getConnection(pool);
		try {
			PreparedStatement ps = con.prepareStatement("insert into " + library + ".calendars (name, description, fiscal, notify_before_expiration,"
					+ " workday_mon, workday_tue, workday_wed, workday_thu, workday_fri, workday_sat, workday_sun)"
					+ " values (?, '', false, false, true, true, true, true, true, true, true) returning id");
			ps.setString(1, "CalendarObjectDMJdbcTest");
			ResultSet rs = ps.executeQuery();
			rs.next();
			calID = rs.getLong(1);
		} finally {
			con.close();
		}
	}

	protected void tearDown() throws Exception {
		Connection con = DriverManager.getConnection(pool);
		try {
			PreparedStatement ps = con.prepareStatement("delete from " + library + ".calendars where id = ?");
			ps.setLong(1, calID);
			ps.executeUpdate();
		} finally {
			con.close();
		}
		super.tearDown();
	}

	/*
	 * Test for CalendarObject get(long)
	 */
	public void testGet() throws Exception {
		// A failed lookup throws out of the test, so it is reported.
		assertEquals(calID, dm.get(calID).getID());
	}
}
