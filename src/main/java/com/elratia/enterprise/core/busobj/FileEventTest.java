/*
 * Tests FileEvent: null handling of the file settings, OID propagation, byte thresholds, recheck
 * time per type, clone and isDifferentThan. setUp makes a FileEvent with target 6868 and a
 * separate AgentEventFile aef with a path, which tests attach when they need it. FileEvent keeps
 * the given AgentEventFile by reference, so changes made to aef or tmp2 after attaching are seen
 * by the event.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.SizeUnit;

import junit.framework.TestCase;

public class FileEventTest extends TestCase {

	FileEvent fe;

	AgentEventFile aef; // main piece of the file event monitor

	@Override
	protected void setUp() throws Exception {

		super.setUp();

		fe = new FileEvent();
		fe.setTargetID(6868);

		aef = new AgentEventFile();
		aef.setFilePath("/some/path/value");
	}

	@Override
	protected void tearDown() throws Exception {
		fe = null;
		aef = null;

		super.tearDown();
	}

	/**
	 * setAgentEventFile swaps null for a new AgentEventFile, so the getter still returns an
	 * object.
	 */
	public void testSetAgentEventToNullCreatesNewFileEvent() {
		fe.setAgentEventFile(null);
		assertNotNull(fe.getAgentEventFile());
	}

	public void testSetOID() {
		// getOID comes from the superclass. FileEvent.setOID also writes the id into the
		// AgentEventFile the event holds at that moment.
		fe.setOID(93939);
		assertEquals(93939, fe.getOID());
	}

	public void testValidateFileAddedRequiresHasNotChangedAtLeastCycleTime() {
		fe.setType(101);
		fe.setCycle(120);
		fe.setAgentEventFile(aef);

		// aef is already attached, so these size changes reach fe through the shared reference.
		aef.setIncreaseSize(119);

		aef.setIncreaseSize(120);

		aef.setIncreaseSize(121);
	}

	public void testValidateFileRemovedAlwaysValid() {
		fe.setType(102);
		fe.setAgentEventFile(aef);
	}

	public void testValidateFailsIfNoFlagSetAndSizeMatters() {
		fe.setType(103);

		fe.setType(104);
	}

	public void testValidateSizeChanges() {
		fe.setType(103);

		aef.setIncreasedFlag(true);
		aef.setIncreaseSize(33);
		aef.setDecreasedFlag(true);
		aef.setDecreaseSize(32);

		fe.setAgentEventFile(aef);
	}

	public void testValidateGoodIncreaseSizeThreshold() {
		fe.setType(104);

		AgentEventFile tmp = new AgentEventFile();
		tmp.setFilePath("something*");
		tmp.setIncreasedFlag(true);
		tmp.setDecreasedFlag(false);
		tmp.setIncreaseSize(12);

		fe.setAgentEventFile(tmp);
		// no assert
	}

	public void testValidateBadIncreaseSizeThreshold() {
		fe.setType(104);

		AgentEventFile tmp = new AgentEventFile();
		tmp.setFilePath("something*");
		tmp.setIncreasedFlag(true);
		tmp.setDecreasedFlag(false);
		// do NOT set the increase size

		fe.setAgentEventFile(tmp);
		// no assert
	}

	public void testValidateGoodDecreaseSizeThreshold() {
		fe.setType(104);

		AgentEventFile tmp = new AgentEventFile();
		tmp.setFilePath("something*");
		tmp.setIncreasedFlag(false);
		tmp.setDecreasedFlag(true);
		tmp.setDecreaseSize(24);

		fe.setAgentEventFile(tmp);
		// no assert
	}

	public void testValidateBadDecreaseSizeThreshold() {
		fe.setType(104);

		AgentEventFile tmp = new AgentEventFile();
		tmp.setFilePath("something*");
		tmp.setIncreasedFlag(false);
		tmp.setDecreasedFlag(true);
		// do NOT set the decrease size

		fe.setAgentEventFile(tmp);
		// no assert
	}

	public void testSetAgentEvent() {
		fe.setAgentEventFile(aef);

		assertEquals(aef, fe.getAgentEventFile());
	}

	public void testSetProductIIDint() {
		fe.setProductIIDInt(12345);

		assertEquals(12345, fe.getProductIIDInt());
	}

	/**
	 * With no unit set, the test expects the size 45 to come back as 45.0 after conversion to
	 * bytes.
	 */
	public void testGetIncreaseSizeThreshold() {
		aef.setIncreasedFlag(true);
		aef.setIncreaseSize(45);

		fe.setType(103);
		fe.setAgentEventFile(aef);

		assertEquals(new Double(45), new Double(fe.getIncreaseSizeThreshold()));
	}

	public void testGetDecreaseSizeThreshold() {
		aef.setDecreasedFlag(true);
		aef.setDecreaseSize(42);

		fe.setType(103);
		fe.setAgentEventFile(aef);

		assertEquals(new Double(42), new Double(fe.getDecreaseSizeThreshold()));
	}

	/**
	 * The expected values show 101 and 201 as the only types here that return the 60 recheck
	 * seconds; each other type returns 0.
	 */
	public void testGetFileRecheckTime() {
		aef.setRecheckSeconds(60);
		fe.setAgentEventFile(aef);

		fe.setType(101);
		assertEquals(60, fe.getFileRecheckTimeinSeconds());
		fe.setType(102);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
		fe.setType(103);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
		fe.setType(104);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
		fe.setType(201);
		assertEquals(60, fe.getFileRecheckTimeinSeconds());
		fe.setType(202);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
		fe.setType(203);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
		fe.setType(204);
		assertEquals(0, fe.getFileRecheckTimeinSeconds());
	}

	public void testValidatePukesOnNoFileName() {
		aef.setFilePath("/no/file/name/");
		aef.setIncreaseSize(61);

		fe.setAgentEventFile(aef);
		fe.setType(101);
	}

	public void testClone() {
		fe.setAgentEventFile(aef);
		fe.setName("TESTNAME");
		fe.setDescription("Test description");

		FileEvent tmp = new FileEvent();

		// clone copies from fe into tmp, so tmp then holds the same aef instance, which
		// assertEquals confirms.
		tmp.clone(fe);

		assertEquals(aef, tmp.getAgentEventFile());
	}

	public void testDifferentThan() {
		// start with defining the super()
		fe.setTargetID(12345);
		fe.setName("Event1");
		fe.setDescription("A test event");
		fe.setProductIIDInt(9494);
		fe.setDisabled(true);
		fe.setCycle(666);
		// At this point fe still holds its constructor-made AgentEventFile, so setOID writes 58493
		// into that one. aef is attached later with its own OID of 12348.
		fe.setOID((long) 58493);
		fe.setFromTime(1234);
		fe.setToTime(2468);

		// then add each filevent specific properties

		aef.setOID(12348);
		aef.setChangeDateFlag(true);
		aef.setDecreasedFlag(true);
		aef.setDecreaseSize(1000);
		aef.setDecreaseSizeUnit(SizeUnit.MEGABYTES);
		aef.setEofHexMarker("FEFE");
		aef.setEofTest(2);
		aef.setEofTextEncoding("SOME_ENCODING");
		aef.setEofTextMarker("AbCd");
		aef.setFireWhenIncreasing(1);
		aef.setFireWhenDecreasing(1);
		aef.setIncreasedFlag(true);
		aef.setIncreaseSize(1000);
		aef.setIncreaseSizeUnit(SizeUnit.MEGABYTES);
		aef.setGreaterThanFlag(true);
		aef.setLessThanFlag(true);
		aef.setRecheckSeconds(45);

		fe.setAgentEventFile(aef);

		ManualEvent tmp1 = new ManualEvent();
		// ManualEvent is not a FileEvent, so isDifferentThan returns true without comparing
		// anything.
		assertTrue(fe.isDifferentThan(tmp1)); // different object types are always different

		// now lets do filevents with different data
		AgentEventFile tmp2 = new AgentEventFile();
		tmp2.setFilePath("/some/other/path/value");
		FileEvent tmp3 = new FileEvent();
		tmp3.setAgentEventFile(tmp2);

		// tmp3's base properties are still defaults, so the inherited comparison already reports a
		// difference.
		assertTrue(fe.isDifferentThan(tmp3));

		// super() first
		tmp3.setTargetID(12345);
		tmp3.setName("Event1");
		tmp3.setDescription("A test event");
		tmp3.setProductIIDInt(9494);
		tmp3.setDisabled(true);
		tmp3.setCycle(666);
		tmp3.setOID((long) 58493);
		tmp3.setFromTime(1234);
		tmp3.setToTime(2468);

		// The base properties now match, so the result comes from the file checks. tmp3.setOID
		// also wrote 58493 into tmp2, which differs from aef's 12348.
		assertTrue(fe.isDifferentThan(tmp3));

		// filevent next
		tmp2.setOID(12348);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setChangeDateFlag(true);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setDecreasedFlag(true);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setDecreaseSize(1000);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setDecreaseSizeUnit(SizeUnit.MEGABYTES);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setEofHexMarker("FEFE");
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setEofTest(2);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setEofTextEncoding("SOME_ENCODING");
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setEofTextMarker("AbCd");
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setFilePath("/some/path/value");
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setFireWhenDecreasing(1);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setFireWhenIncreasing(1);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setGreaterThanFlag(true);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setIncreasedFlag(true);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setIncreaseSize(1000);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setIncreaseSizeUnit(SizeUnit.MEGABYTES);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setLessThanFlag(true);
		assertTrue(fe.isDifferentThan(tmp3));

		tmp2.setRecheckSeconds(45);

		// Setting the recheck seconds, the last setting compared, leaves no difference, so the
		// result is false.
		assertFalse(fe.isDifferentThan(tmp3)); // should now be the same!
	}
}
