/*
 * Abstract JUnit base for DM tests that calls the subclass's populateDB before each test and its
 * unpopulateDB after each test.
 */
package com.elratia.enterprise.core.dm;

import junit.framework.TestCase;

public abstract class DMTestCase extends TestCase
{
    public DMTestCase(String s)
    {
        super(s);
    }

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception
	{
		populateDB();
		super.setUp();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception
	{
		unpopulateDB();
		super.tearDown();
	}



	protected abstract void populateDB();

    protected abstract void unpopulateDB();

}
