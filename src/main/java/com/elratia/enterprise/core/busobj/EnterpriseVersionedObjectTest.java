/*
 * Checks the do-not-invoke list of EnterpriseVersionedObject: it is empty on a new instance and
 * holds exactly the one name added.
 */
package com.elratia.enterprise.core.busobj;

import junit.framework.TestCase;

public class EnterpriseVersionedObjectTest extends TestCase {

	private EnterpriseVersionedObject obj;

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		obj = new EnterpriseVersionedObject();
	}

	@Override
	protected void tearDown() throws Exception {
		obj = null;

		super.tearDown();
	}

	public void testDoNotInvoke() {
		// doNotInvoke builds a new array sized to the list, so a new object yields an array of
		// length 0 rather than null.
		assertEquals(0, obj.doNotInvoke().length);

		obj.addDoNotInvoke("someName");

		String[] list = obj.doNotInvoke();

		assertEquals(1, list.length);
		assertEquals("someName", list[0]);
	}
}
