/*
 * Validates a named field's value as a name of at most 10 characters drawn from A–Z, digits, @, #,
 * $, underscore and period, with no separate rule for the first character. validateName checks the
 * arguments, the raw length and embedded blanks, then encodes the value and looks up every byte in
 * one sorted CCSID 37 array shared by all instances. It throws IllegalArgumentException at the
 * first failure.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

public class CommonNameValidatorRsvCmdVar implements PlatformSpecificNameValidator
{
	public static final int MAX_LENGTH_NAME = 10;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorRsvCmdVar.class);

	/**
	 * One set covers every position, so "1ABC", "_X" and ".A" are accepted here.
	 */
	private static final String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@#$_.";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);
	/**
	 * Binary search in isInArray needs this ascending order, and this block runs after the array
	 * is created above.
	 */
	static
	{
		// Need to sort to ensure binary search will work!
		Arrays.sort(validBytes);
	}

	private CcsidManager ccsidManager;

	public CommonNameValidatorRsvCmdVar(CcsidManager ccsidManager)
	{
		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;
	}

	@Override
	public void validateName(String fieldName, String fieldValue)
	{
		// Null and empty are rejected with a fixed message before any bundle lookup.
		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0)
			throw new IllegalArgumentException(
					"validateName arguments: fieldName  and fieldValue cannot be null or empty.");

		// Applies to the raw value, so an 11-character input fails even if Convert.trimR would
		// shorten it.
		if (fieldValue.length() > MAX_LENGTH_NAME)
		{
			throw new IllegalArgumentException(rbh.getMsg("exceeds_max_length", fieldName, fieldValue));
		}

		String nonTrimmedName = fieldValue;
		String fieldValueTrimmed = Convert.trimR(nonTrimmedName);

		// No embedded blank characters allowed.
		if (-1 != fieldValueTrimmed.indexOf(' '))
		{
			throw new IllegalArgumentException(rbh.getMsg("cannot_contain_an_embedded_blank", fieldName, fieldValue));
		}

		// If the value returned by Convert.trimR encodes to no bytes, the loop below never runs
		// and the name is accepted.
		byte[] fieldBytes = ccsidManager.charConverterForGui().stringToByteArray(fieldValueTrimmed);

		// Check all characters
		for (int i = 0; i < fieldBytes.length; i++)
		{
			if (!isInArray(validBytes, fieldBytes[i]))
			{
				// The message lists the allowed set decoded from sorted bytes and stripped of
				// lowercase characters.
				String sValidChars = filterOutLowercase(ccsidManager.charConverterForGui()
						.byteArrayToString(validBytes));
				String msg = rbh.getMsg("contains_an_invalid_character", fieldName, fieldValue, sValidChars);
				throw new IllegalArgumentException(msg);
			}
		}
	}

	// The sorted array is used with binary search which works much faster than
	// a naive search,
	// especially for a large number of valid characters.
	private boolean isInArray(byte[] sortedArray, byte theByte)
	{
		// A found byte yields an index of 0 or more, and a missing one yields a negative code.
		return Arrays.binarySearch(sortedArray, theByte) > -1;
	}

	/**
	 * Drops each char for which Character.isLowerCase is true and keeps the rest in order.
	 */
	private String filterOutLowercase(String errMsg)
	{
		StringBuffer sb = new StringBuffer(errMsg.length());
		for (int i = 0; i < errMsg.length(); i++)
		{
			char c = errMsg.charAt(i);
			if (!Character.isLowerCase(c))
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
