/*
 * Exercises ManualEvent under JUnit 3: each test gets a fresh instance from setUp, then checks its
 * fixed description, the version it writes into a TargetVersionInfo, and that isDifferentThan
 * tells apart another event type, an unset instance and a field-for-field copy.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.TargetVersionInfo;

import junit.framework.TestCase;

public class ManualEventTest extends TestCase {

	private ManualEvent me;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		me = new ManualEvent();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		me = null;
		super.tearDown();
	}

	public void testTypeDescription() {
		assertEquals("Manual Event", me.getTypeDescription());
	}

	public void testVersioning() {
		TargetVersionInfo versionInfo = new TargetVersionInfo();
		me.fillInVersion(versionInfo);
		// The event is expected to record version 200 at index 1 of the version info.
		assertEquals(200, versionInfo.getVersion(1));
	}

	public void testIsDifferentThan() {
		// initialize an event
		me.setTargetID(12345);
		me.setName("Event1");
		me.setDescription("A test event");
		me.setProductIIDInt(9494);
		me.setDisabled(true);
		me.setCycle(666);
		me.setOID(58493);
		me.setFromTime(1234);
		me.setToTime(2468);

		// try a totally different type
		DirectoryEvent de = new DirectoryEvent();
		assertTrue(me.isDifferentThan(de));

		// create a different event, but identical to the first
		ManualEvent me2 = new ManualEvent();
		// A fresh ManualEvent with none of these fields set must count as different from the
		// populated one.
		assertTrue(me.isDifferentThan(me2));
		me2.setTargetID(12345);
		me2.setName("Event1");
		me2.setDescription("A test event");
		me2.setProductIIDInt(9494);
		me2.setDisabled(true);
		me2.setCycle(666);
		me2.setOID(58493);
		me2.setFromTime(1234);
		me2.setToTime(2468);
		
		// see if they're different
		assertFalse(me.isDifferentThan(me2));
	}

}
