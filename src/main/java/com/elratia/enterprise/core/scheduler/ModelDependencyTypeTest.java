/*
 * Checks both directions of the ModelDependencyType persistence mapping. Codes 0 and 1 must
 * resolve to their constants, an unknown code must raise IllegalStateException, and each constant
 * must report its expected code.
 */
package com.elratia.enterprise.core.scheduler;

import junit.framework.TestCase;

public class ModelDependencyTypeTest extends TestCase {

	private ModelDependencyType type;
	
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPersistanceCodeToEnum() {
		assertEquals(ModelDependencyType.REACT_AS_DEFINED, 
					 ModelDependencyType.persistanceCodeToEnum(Integer.valueOf(0)));
		assertEquals(ModelDependencyType.TO_BE_DETERMINED, 
				     ModelDependencyType.persistanceCodeToEnum(Integer.valueOf(1)));
		// Negative test - expect failure
		try {
			// The int literal autoboxes to Integer; no constant has code 234, so reaching the fail
			// call means the lookup returned a value.
			ModelDependencyType.persistanceCodeToEnum(234);
			fail("persistanceCodeToEnum() accepted bogus value");
		}
		catch(IllegalStateException isx) {
			// Expected failure
		}
	}

	public void testPersistanceCodeValue() {
		type = ModelDependencyType.REACT_AS_DEFINED;
		assertEquals(0, type.persistanceCode().intValue());
		type = ModelDependencyType.TO_BE_DETERMINED;
		assertEquals(1, type.persistanceCode().intValue());
	}
}
