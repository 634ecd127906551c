/*
 * Validates a named field's value as a name of at most 10 characters that must start with A–Z and
 * may continue with A–Z, digits, @, #, $, underscore or period. validateName checks the arguments,
 * the raw length, embedded blanks, the first byte and then every byte, throwing
 * IllegalArgumentException with a bundle message at the first failure. The allowed sets are sorted
 * CCSID 37 byte arrays shared by all instances and searched with binary search. Encoding uses the
 * CcsidManager passed to the constructor.
 */
package com.elratia.common.as400.schedule;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Arrays;

public class CommonNameValidatorRBTVALNAM implements PlatformSpecificNameValidator
{
	public static final int MAX_LENGTH_NAME = 10;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonNameValidatorRBTVALNAM.class);

	/**
	 * Letters only, so "$ABC" fails the first-character check even though $ is allowed later in
	 * the name.
	 */
	private static final String validFirstChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final byte[] validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
	static
	{
		// Need to sort to ensure binary search will work!
		Arrays.sort(validFirstBytes);
	}

	/**
	 * Appends symbols to the letter string, not to the sorted bytes; "A.B" and "X$1" pass, unlike
	 * in the variant without period.
	 */
	private static final String validChars = validFirstChars + "0123456789@#$_.";
	private static final byte[] validBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validChars);
	
	/**
	 * Runs after the field initializer above by textual order and must precede any isInArray call
	 * on validBytes.
	 */
	static
	{
		// Need to sort to ensure binary search will work!
		Arrays.sort(validBytes);
	}

	private CcsidManager ccsidManager;

	public CommonNameValidatorRBTVALNAM(CcsidManager ccsidManager)
	{
		// Rejects a null manager at construction, since every later encode and decode goes through
		// it.
		ValidationHelper.checkForNull("CCSID Manager", ccsidManager);
		this.ccsidManager = ccsidManager;
	}

	@Override
	public void validateName(String fieldName, String fieldValue)
	{
		if (fieldName == null || fieldName.length() == 0 || fieldValue == null || fieldValue.length() == 0)
			throw new IllegalArgumentException(
					"validateName arguments: fieldName  and fieldValue cannot be null or empty.");

		// Counts chars of the untrimmed input, so trailing characters still count toward the limit
		// before Convert.trimR is applied.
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

		// The field is encoded with the GUI converter and compared byte by byte against CCSID 37
		// bytes.
		byte[] fieldBytes = ccsidManager.charConverterForGui().stringToByteArray(fieldValueTrimmed);

		// Check first char
		if (fieldBytes.length == 0 || !isInArray(validFirstBytes, fieldBytes[0]))
		{
			// The listed characters come from decoding the sorted bytes and are shown in byte
			// order, minus lowercase.
			String sValidChars = filterOutLowercase(ccsidManager.charConverterForGui().byteArrayToString(validFirstBytes));
			String msg = rbh.getMsg("must_begin_with", fieldName, fieldValue, sValidChars);
			throw new IllegalArgumentException(msg);
		}

		// Check all characters
		for (int i = 0; i < fieldBytes.length; i++)
		{
			if (!isInArray(validBytes, fieldBytes[i]))
			{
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
		// Any result of 0 or more is a found index, and negative results encode the insertion
		// point, which is valid only on ascending arrays.
		return Arrays.binarySearch(sortedArray, theByte) > -1;
	}

	/**
	 * Copies the input, keeping only chars that Character.isLowerCase rejects, sized to the input
	 * length.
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
