/*
 * Builds one JUnit 3 suite from the scheduler package's test classes, so a runner calling the
 * static suite() method runs them all together.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests
{

	/**
	 * JUnit 3 runners find a public static suite() method by reflection, so renaming it or
	 * changing its signature stops them from finding these tests.
	 */
	public static Test suite()
	{
		// The name given here is the label runners show for the suite.
		TestSuite suite = new TestSuite("Test for com.elratia.enterprise.core.scheduler");
		//$JUnit-BEGIN$
		suite.addTestSuite(AbstractBusinessObjectTest.class);
		// addTestSuite runs each public test-prefixed method of a class as its own test with a
		// fresh instance; a class left off this list is not run from here.
		suite.addTestSuite(CalendarObjectTest.class);
		suite.addTestSuite(CalendarObjectRangeExceptionTest.class);
		suite.addTestSuite(DateObjectTest.class);
		suite.addTestSuite(DateRangeTest.class);
		suite.addTestSuite(FiscalCalendarTest.class);
		suite.addTestSuite(FiscalYearTest.class);
		suite.addTestSuite(JobDateObjectsTypeTest.class);
		suite.addTestSuite(JobHoldFlagTest.class);
		suite.addTestSuite(JobInfoTest.class);
		suite.addTestSuite(LocalHHMMTest.class);
		suite.addTestSuite(MissedJobActionTest.class);
		suite.addTestSuite(ModelDependencyTypeTest.class);
		suite.addTestSuite(MovedNSTTest.class);
		suite.addTestSuite(PersistanceCodeToEnumMapTest.class);
		suite.addTestSuite(PrereqTest.class);
		suite.addTestSuite(PrereqGroupTest.class);
		suite.addTestSuite(PrereqSetTest.class);
		suite.addTestSuite(PrereqStateTest.class);
		suite.addTestSuite(PrereqStatusTest.class);
		suite.addTestSuite(PrereqStatusTypeTest.class);
		suite.addTestSuite(PrerequisiteEntryTest.class);
		suite.addTestSuite(Runtimes_BasicTest.class);
		suite.addTestSuite(Runtimes_DayOfWeekTest.class);
		suite.addTestSuite(Runtimes_WeekOfPeriodTest.class);
		suite.addTestSuite(RuntimeRanges_BasicTest.class);
		suite.addTestSuite(RuntimeRanges_DayOfWeekTest.class);
		suite.addTestSuite(RuntimeRanges_WeekOfPeriodTest.class);
		suite.addTestSuite(ScheduleInfo_DateListTest.class);
		suite.addTestSuite(ScheduleInfo_DayCountTest.class);
		suite.addTestSuite(ScheduleInfo_DayOfPeriodTest.class);
		suite.addTestSuite(ScheduleInfo_DayOfWeekTest.class);
		suite.addTestSuite(ScheduleInfo_TimedIntervalTest.class);
		suite.addTestSuite(ScheduleJobTest.class);
		suite.addTestSuite(ScheduleJobBigProxyTest.class);
		suite.addTestSuite(ScheduleJobProxyTest.class);
		suite.addTestSuite(ScheduleJobMonitorProxyTest.class);
		suite.addTestSuite(ScheduledTimeTest.class);
		suite.addTestSuite(SpecificInstanceTest.class);
		suite.addTestSuite(TimeRangeTest.class);
		// Classes run in the order added, and a new test class has to go between the JUnit markers
		// to be included.
		suite.addTestSuite(UpdateCounterExceptionTest.class);
		//$JUnit-END$
		return suite;
	}

}
