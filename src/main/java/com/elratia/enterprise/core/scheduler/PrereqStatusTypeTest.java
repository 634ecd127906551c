/*
 * Checks three paths through persistanceCodeToEnum: null and whitespace give BLANK, the known code
 * "D" gives ENDED, and an unknown code throws IllegalStateException.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class PrereqStatusTypeTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPersistanceCodeToEnum() {
		
		assertEquals( PrereqStatusType.BLANK, PrereqStatusType.persistanceCodeToEnum( null ));
		assertEquals( PrereqStatusType.BLANK, PrereqStatusType.persistanceCodeToEnum( "  " ));
		
		assertEquals( PrereqStatusType.ENDED, PrereqStatusType.persistanceCodeToEnum( "D" ));
		
		try {
			// If the call returns normally, fail reports it. The empty catch is the passing path.
			PrereqStatusType.persistanceCodeToEnum( "QYV" );
			fail( "Should have thrown IllegalStateException" );
		} catch( IllegalStateException mue ) {}
		
	}

}
