/*
 * JUnit checks that UnacodeMash round-trips text: mash followed by unMash, and encode followed by
 * decode on the EncryptUtil it hands out, must return the original string.
 */
package com.elratia.enterprise.core.util;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.EncryptUtil;

import junit.framework.TestCase;

public class UnacodeMashTest extends TestCase
{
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

	public void testDecodeReversesEncode()
	{
		String plainText = "bobo";
		String mashed = null;
		String output = null;
		try
		{
			mashed = UnacodeMash.mash(plainText);
		}
		catch(ResourceUnavailableException re)
		{
			fail("Unable to mash");
		}
		try
		{
			// mashed stays null if mashing failed, but fail has already ended the test by then.
			output = UnacodeMash.unMash(mashed);
			assertEquals("Unmash did not reverse mash", plainText, output);
		}
		catch(ResourceUnavailableException rr)
		{
			fail("Unable to unMash");
			rr.printStackTrace();
		}
	}
	
	public void testGetForDataManagers() throws Exception
	{
		EncryptUtil util = UnacodeMash.getForDataManagers();
		String something = "bobo";
		String output = null;
		String bytes = null;
		
		// Despite its name, bytes holds the encoded String that decode must reverse.
		bytes = util.encode(something);
		output = util.decode(bytes);
		assertEquals("Decode did not reverse encode", something, output);
	}
}
