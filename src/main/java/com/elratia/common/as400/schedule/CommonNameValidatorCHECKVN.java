/*
 * Checks that a named field's value is acceptable as a name of at most 10 characters: its first
 * character must come from A–Z, $, # or @, and every character from that set plus digits and
 * underscore. validateName runs its checks in a fixed order (arguments, raw length, embedded
 * blank, first byte, all bytes) and throws IllegalArgumentException at the first failure. Allowed
 * characters are held as sorted CCSID 37 byte arrays, built once per class and shared by all
 * instances. Each field byte is looked up by binary search.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

public class CommonNameValidatorCHECKVN implements PlatformSpecificNameValidator
{
	/**
	 * Limit on the raw, untrimmed value's char count, so an 11-character value like "ABCDEFGHIJK"
	 * fails.
	 */
	public static final int MAX_LENGTH_NAME = 10;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorCHECKVN.class);

	private static final String validFirstChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "$#@";
	/**
	 * Encoded once with the CCSID 37 converter, while field values are encoded by the instance's
	 * GUI converter, so both sides are compared as bytes.
	 */
	private static final byte[] validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
	/**
	 * Class initialization follows textual order, so this block runs after the array above is
	 * filled, and isInArray may rely on it being sorted.
	 */
	static
	{
		// Need to sort to ensure binary search will work!
		Arrays.sort(validFirstBytes);
	}

	/**
	 * Built from the character string, not from the sorted first-byte array, so this set is A–Z,
	 * $, #, @, the digits and underscore.
	 */
	private static final String validChars = validFirstChars + "0123456789_";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);
	static
	{
		// Need to sort to ensure binary search will work!
		Arrays.sort(validBytes);
	}

	private CcsidManager ccsidManager;

	public CommonNameValidatorCHECKVN(CcsidManager ccsidManager)
	{
		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;
	}

	@Override
	public void validateName(String fieldName, String fieldValue)
	{
		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0)
			throw new IllegalArgumentException(
					"validateName arguments: fieldName  and fieldValue cannot be null or empty.");

		// Runs before Convert.trimR, so any trailing characters that trimming would drop still
		// count toward the 10-character limit.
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

		byte[] fieldBytes = this.ccsidManager.charConverterForGui().stringToByteArray(fieldValueTrimmed);

		// Check first char
		if (fieldBytes.length == 0 || !isInArray(validFirstBytes, fieldBytes[0]))
		{
			// The list shown to the user is decoded from the sorted bytes, so it appears in byte
			// order rather than in the order written in validFirstChars.
			String sValidChars = filterOutLowercase(this.ccsidManager.charConverterForGui().byteArrayToString(
					validFirstBytes));
			String msg = rbh.getMsg("must_begin_with", fieldName, fieldValue, sValidChars);
			throw new IllegalArgumentException(msg);
		}

		// Check all characters
		for (int i = 0; i < fieldBytes.length; i++)
		{
			if (!isInArray(validBytes, fieldBytes[i]))
			{
				String sValidChars = filterOutLowercase(this.ccsidManager.charConverterForGui()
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
		// binarySearch returns an index of 0 or more when found and a negative insertion code
		// otherwise, so the answer is only correct for arrays sorted ascending.
		return Arrays.binarySearch(sortedArray, theByte) > -1;
	}

	/**
	 * Keeps every char for which Character.isLowerCase is false, so any lowercase letters the
	 * decoder produces are dropped from the listed characters.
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
