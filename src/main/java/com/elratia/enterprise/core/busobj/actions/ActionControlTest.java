package com.elratia.enterprise.core.busobj.actions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class ActionControlTest extends TestCase {

	/** An action event is dispatched by its code, so no two actions may share one. */
	public void testActionCodesAreUnique() throws Exception {
		Map<Integer, String> seen = new HashMap<Integer, String>();
		for (Field field : ActionControl.class.getFields()) {
			// Only static int fields are compared, so constants of other types are ignored.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				String other = seen.put(Integer.valueOf(field.getInt(null)), field.getName());
				assertNull(field.getName() + " has the same code as " + other, other);
			}
		}
		// This fails if reflection finds fewer than two codes, so the uniqueness check cannot pass
		// with nothing to compare.
		assertTrue(seen.size() > 1);
	}
}
