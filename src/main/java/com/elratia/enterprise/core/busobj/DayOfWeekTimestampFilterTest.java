/*
 * Abstract JUnit 3 base that names the setter tests every concrete day-of-week filter test must
 * implement: one per weekday option, the start and end times, and the start and end options. setUp
 * and tearDown only delegate to TestCase.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public abstract class DayOfWeekTimestampFilterTest extends TestCase
{
	public DayOfWeekTimestampFilterTest(String name)
	{
		super(name);
	}

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public abstract void testSetDayOption_Mon();
	public abstract void testSetDayOption_Tue();
	public abstract void testSetDayOption_Wed();
	public abstract void testSetDayOption_Thu();
	public abstract void testSetDayOption_Fri();
	public abstract void testSetDayOption_Sat();
	public abstract void testSetDayOption_Sun();

	public abstract void testSetEndTime();
	public abstract void testSetStartTime();

	public abstract void testSetEndOption();
	public abstract void testSetStartOption();
}
