package com.elratia.enterprise.core.busobj;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.TestCase;

public class InvalidStateExceptionTest extends TestCase {

	/** An empty name gives no IBM i job name and is refused; the job then keeps the name as it is. */
	public void testEmptyNameGivesNoIBMiJobName() throws Exception {
		Constructor<?> c = Class.forName("com.elratia.enterprise.module.IBMiExecutableJobHelper").getDeclaredConstructor();
		c.setAccessible(true);
		// getMethod finds public methods only; setAccessible still permits the call when the
		// declaring class is not public.
		Method m = c.getDeclaringClass().getMethod("getValidIBMiJobName", String.class);
		m.setAccessible(true);
		try {
			// If invoke returns, fail throws an AssertionFailedError, which the catch does not
			// take, so the test fails.
			fail("Job name made of nothing: " + m.invoke(c.newInstance(), ""));
		} catch (InvocationTargetException e) {
			// Reflection wraps what the method throws, so only the cause can show the refusal.
			assertTrue(e.getCause() instanceof InvalidStateException);
		}
	}
}
