/*
 * JUnit 3 tests for AgentEventHistoryInfo. setUp builds a fresh instance before each test and
 * tearDown drops it. Most tests set one value and read it back. Other tests cover the copy
 * constructor, the error description lookup, and the tab-separated process data in both
 * directions.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.server.busobj.BasicProcessInfo;

import java.util.Date;

import junit.framework.TestCase;

public class AgentEventHistoryInfoTest extends TestCase {

	/**
	 * Replaced by setUp before every test, so no state carries from one test to the next.
	 */
	AgentEventHistoryInfo	info;
	
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		info = new AgentEventHistoryInfo();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		info = null;
		super.tearDown();
	}

	/**
	 * Checks only five copied fields. The send status event on the source is left unset, and OID
	 * and server time stamp are not copied by the constructor.
	 */
	public void testConstructor() {
		AgentEventHistory aeh = new AgentEventHistory();
		aeh.setEventOID(12345);
		aeh.setAgentOID(34567);
		aeh.setAgentTimeStamp(12345678);
		aeh.setStatus('F');
		aeh.setEventData("event_data");
		
		// Data "event_data" is far below MAX_EVENT_DATA_LENGTH, so it comes back unchanged.
		AgentEventHistoryInfo aehi = new AgentEventHistoryInfo(aeh);
		assertEquals(12345, aehi.getEventOID());
		assertEquals(34567, aehi.getAgentOID());
		assertEquals(12345678, aehi.getAgentTimeStamp());
		assertEquals('F', aehi.getStatus());
		assertEquals("event_data", aehi.getEventData());
	}

	public void testSetEventOID() {
		info.setEventOID(1234);
		assertEquals(1234, info.getEventOID());
	}

	public void testSetAgentOID() {
		info.setAgentOID(9876);
		assertEquals(9876, info.getAgentOID());
	}

	public void testSetAgentTimeStamp() {
		long nowTime = System.currentTimeMillis();
		info.setAgentTimeStamp(nowTime);
		assertEquals(nowTime, info.getAgentTimeStamp());
	}

	public void testSetStatus() {
		info.setStatus('*');
		assertEquals('*', info.getStatus());
	}

	public void testSetEventData() {
		info.setEventData("event data");
		assertEquals("event data", info.getEventData());
	}

	public void testSetOID() {
		info.setOID(19283784);
		assertEquals(19283784, info.getOID());
	}

	public void testSetServerTimeStamp() {
		Date nowTime = new Date();
		info.setServerTimeStamp(nowTime.getTime());
		assertEquals(nowTime.getTime(), info.getServerTimeStamp());
	}

	public void testSetEventType() {
		info.setEventType(101);
		assertEquals(101, info.getEventType());
	}

	public void testSetErrorStatus() {
		info.setErrorStatus(AgentEventHistoryInfo.ERROR_NONE);
		assertEquals(AgentEventHistoryInfo.ERROR_NONE, info.getErrorStatus());
		
		info.setErrorStatus(AgentEventHistoryInfo.ERROR_BAD_EVENT_OID);
		assertEquals(AgentEventHistoryInfo.ERROR_BAD_EVENT_OID, info.getErrorStatus());
		
		info.setErrorStatus(AgentEventHistoryInfo.ERROR_BAD_AGENT);
		assertEquals(AgentEventHistoryInfo.ERROR_BAD_AGENT, info.getErrorStatus());
		
		info.setErrorStatus(AgentEventHistoryInfo.ERROR_TIME_RANGE);
		assertEquals(AgentEventHistoryInfo.ERROR_TIME_RANGE, info.getErrorStatus());
		
		info.setErrorStatus(AgentEventHistoryInfo.ERROR_EVENT_HELD);
		assertEquals(AgentEventHistoryInfo.ERROR_EVENT_HELD, info.getErrorStatus());
	}

	/**
	 * Needs a translation manager registered as ENTERPRISE.TranslationDM, and the four expected
	 * texts depend on its translations. ERROR_NONE and -1 are answered without the map's texts.
	 */
	public void testGetErrorDescription() {
		assertEquals("", AgentEventHistoryInfo.getErrorDescription(AgentEventHistoryInfo.ERROR_NONE));
		assertEquals("Invalid OID", AgentEventHistoryInfo.getErrorDescription(AgentEventHistoryInfo.ERROR_BAD_EVENT_OID));
		assertEquals("Invalid Agent", AgentEventHistoryInfo.getErrorDescription(AgentEventHistoryInfo.ERROR_BAD_AGENT));
		assertEquals("Invalid Time Range", AgentEventHistoryInfo.getErrorDescription(AgentEventHistoryInfo.ERROR_TIME_RANGE));
		assertEquals("Event was held", AgentEventHistoryInfo.getErrorDescription(AgentEventHistoryInfo.ERROR_EVENT_HELD));
		assertEquals("Code: -1", AgentEventHistoryInfo.getErrorDescription(-1));
	}

	public void testSetEventMonitorName() {
		info.setEventMonitorName("MON1234");
		assertEquals("MON1234", info.getEventMonitorName());
	}

	public void testSetAgentName() {
		info.setAgentName("MINNEAPOLIS");
		assertEquals("MINNEAPOLIS", info.getAgentName());
	}

	/**
	 * Pid, user and command are joined by tab characters, in that order.
	 */
	public void testEncodeEventData() {
		BasicProcessInfo bpi = new BasicProcessInfo();
		bpi.setPid("12345");
		bpi.setUser("user");
		bpi.setCommand("command");
		String eventData = AgentEventHistoryInfo.encodeEventData(bpi);
		assertEquals("12345\tuser\tcommand", eventData);
	}

	/**
	 * Three subfields take the full fall-through in decodeProcessEventData, so pid, user and
	 * command are all set.
	 */
	public void testDecodeProcessEventData() {
		info.setEventData("12345\tuser\tcommand");
		BasicProcessInfo bpi = info.decodeProcessEventData();
		assertEquals("12345", bpi.getPid());
		assertEquals("user", bpi.getUser());
		assertEquals("command", bpi.getCommand());
	}

}
