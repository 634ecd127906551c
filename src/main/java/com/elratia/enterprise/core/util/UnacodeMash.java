package com.elratia.enterprise.core.util;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.encryption.AESUtils;
import com.elratia.common.core.encryption.EncryptUtil;

public class UnacodeMash
{
	private static AESUtils crypto = null; // AES encryption helper, lazily initialized

	// Lazily initialize the AES encryption helper the first time it is needed.
	
	private static AESUtils getAESUtil() throws ResourceUnavailableException
	{
		if(crypto == null)
		{
			try
			{
				// If init fails, crypto stays null and the next call tries again.
				crypto = AESUtils.init("CHANGE_ME_PASSPHRASE");
			}
			catch(Exception e)
			{
				throw new ResourceUnavailableException("Unable to initialize the encrpytion.", e);
			}
		}
		
		return crypto;
	}
	
	// Return the shared EncryptUtil instance used by the data managers.
	
	public static EncryptUtil getForDataManagers() throws ResourceUnavailableException 
	{
		return getAESUtil(); 
	}
	
	// Encode a plaintext password and return its base32 mash.
	
	public static String mash(String toMash) throws ResourceUnavailableException
	{
		// Any failure is wrapped, including a null input.
		try
		{
			byte[] rawEncrypted = toMash.getBytes("utf8");
			String mashedValue = getAESUtil().encodeBinaryToBase32(rawEncrypted);
			return mashedValue;
		}
		catch(Exception e)
		{
			throw new ResourceUnavailableException("Unable to encrypt password", e);
		}
	}
	
	// Decode a base32 mash back into the original plaintext password.
	
	public static String unMash(String mashedValue) throws ResourceUnavailableException
	{
		try
		{
			byte[] mashBytes = getAESUtil().decodeBase32ToBinary(mashedValue);
			// UTF-8 must match mash, or round trips would alter non-ASCII text.
			String decodedValue = new String(mashBytes, "utf8");
			return decodedValue;
		}
		catch(Exception e)
		{
			throw new ResourceUnavailableException("Unable to decrypt password", e);
		}
	}
}
