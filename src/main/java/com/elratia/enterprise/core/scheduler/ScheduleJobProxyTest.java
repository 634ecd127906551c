/*
 * JUnit 3 tests for ScheduleJobProxy that check its setters and getters and its two derived
 * answers, isJobHeld and isScheduleTypeJob. setUp builds a new proxy before each test, so every
 * test starts from the field defaults: job number 0, hold flag NOT_HELD and a null schedule type.
 * The job number tests follow the rule in setSkybotJobNumber: an equal value returns early, and
 * any other value throws once the stored number is non-zero.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class ScheduleJobProxyTest extends TestCase {
	private ScheduleJobProxy prox;

	public ScheduleJobProxyTest(String name) {
		super(name);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Construct.
		prox = new ScheduleJobProxy();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// Clean up our references.
		prox = null;

		super.tearDown();
	}

	public void testSetSkybotJobNumber() {
		prox.setSkybotJobNumber(1827364);

		assertEquals(1827364, prox.getSkybotJobNumber());
	}

	/*
	 * Specific method test(s).
	 */
	public void testCanSetSkybotJobNumberToSameValueAgain() {
		prox.setSkybotJobNumber(12345678);
		// The second call equals the stored id, so setSkybotJobNumber returns before its non-zero
		// check and nothing is thrown.
		prox.setSkybotJobNumber(12345678);

		assertEquals(12345678, prox.getSkybotJobNumber());
	}

	/*
	 * Specific method test(s).
	 */
	public void testCannotChangeSkybotJobNumberOnceSet() {
		prox.setSkybotJobNumber(12345678);

		// 55555555 differs from the stored 12345678 and the stored id is non-zero, so the setter
		// throws IllegalStateException. The fail call is reached only if no exception is thrown.
		try {
			// We should get an IllegalStateException when we change the job number.
			prox.setSkybotJobNumber(55555555);
			fail("Allowed change to SkybotJobNumber");
		} catch (IllegalStateException e) {
			// No action required, this is the correct behavior.
		}
	}

	/**
	 * These are the first five declared constants, and isScheduleTypeJob counts each of them as
	 * scheduled.
	 */
	public void testSetScheduleType() {
		prox.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_COUNT);

		assertEquals(ScheduleJobProxy.ScheduleType.DAY_COUNT, prox.getScheduleType());

		prox.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD);

		assertEquals(ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD, prox.getScheduleType());

		prox.setScheduleType(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK);

		assertEquals(ScheduleJobProxy.ScheduleType.DAY_OF_WEEK, prox.getScheduleType());

		prox.setScheduleType(ScheduleJobProxy.ScheduleType.DATE_LIST);

		assertEquals(ScheduleJobProxy.ScheduleType.DATE_LIST, prox.getScheduleType());

		prox.setScheduleType(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL);

		assertEquals(ScheduleJobProxy.ScheduleType.TIMED_INTERVAL, prox.getScheduleType());
	}

	public void testSetSystem() {
		prox.setSystem(246246);

		assertEquals(246246, prox.getSystem());
	}

	public void testSetModel() {
		prox.setModel(252525);

		assertEquals(252525, prox.getModel());
	}

	public void testSetJobHoldFlag() {
		// NOT_HELD is also the field's initial value, so this first check would pass even if the
		// setter did nothing. The two checks that follow would catch that.
		prox.setJobHoldFlag(JobHoldFlag.NOT_HELD);

		assertEquals(JobHoldFlag.NOT_HELD, prox.getJobHoldFlag());

		prox.setJobHoldFlag(JobHoldFlag.HELD_FOR_X_TIMES);

		assertEquals(JobHoldFlag.HELD_FOR_X_TIMES, prox.getJobHoldFlag());

		prox.setJobHoldFlag(JobHoldFlag.HELD);

		assertEquals(JobHoldFlag.HELD, prox.getJobHoldFlag());
	}

	public void testIsJobHeld() {
		prox.setJobHoldFlag(JobHoldFlag.NOT_HELD);

		assertFalse(prox.isJobHeld());

		prox.setJobHoldFlag(JobHoldFlag.HELD);

		assertTrue(prox.isJobHeld());

		// With HELD_FOR_X_TIMES, the job is held while holdTimes > heldCount. Here 4 > 3 is held,
		// while 4 > 4 and 4 > 5 are not.
		prox.setJobHoldFlag(JobHoldFlag.HELD_FOR_X_TIMES);

		prox.setHoldTimes(4);
		prox.setHeldCount(3);

		assertTrue(prox.isJobHeld());

		prox.setHeldCount(4);

		assertFalse(prox.isJobHeld());

		prox.setHeldCount(5);

		assertFalse(prox.isJobHeld());
	}

	public void testIsScheduleTypeJob() {
		// A new proxy has a null schedule type, which matches none of the six constants
		// isScheduleTypeJob compares, so the answer is false. DATE_LIST is one of those six, so
		// the answer becomes true.
		assertFalse(prox.isScheduleTypeJob());

		prox.setScheduleType(ScheduleJobProxy.ScheduleType.DATE_LIST);

		assertTrue(prox.isScheduleTypeJob());
	}

	public void testSetHoldTimes() {
		prox.setHoldTimes(2345);

		assertEquals(2345, prox.getHoldTimes());
	}

	public void testSetHeldCount() {
		prox.setHeldCount(1234);

		assertEquals(1234, prox.getHeldCount());
	}

	public void testSetHoldOnFailure() {
		// Checking both values catches a setter that ignores its argument or a getter fixed at one
		// value.
		prox.setHoldOnFailure(true);

		assertTrue(prox.isHoldOnFailure());

		prox.setHoldOnFailure(false);

		assertFalse(prox.isHoldOnFailure());
	}
}
