/*
 * Turns identifier-like text, such as upper-case names separated by underscores, into title-cased
 * words separated by single spaces, and prints sample conversions from main.
 */
package com.elratia.enterprise.core.util;

public class StringUtilities
{
	/**
	 * Returns null for null; otherwise upper-cases the first character, collapses each run of
	 * underscores or spaces to one space, upper-cases the character after a run and lower-cases
	 * the rest, so "THIS__IS_A" gives "This Is A".
	 */
	public static String getHumanizedText(String originalText)
	{
		if (originalText != null)
		{
			StringBuffer builder = new StringBuffer(originalText.length());

			if (originalText != null)
			{
				int nonStartIdx = 0;

				for (int currentIdx = 0; currentIdx < originalText.length(); currentIdx++)
				{
					char ch = originalText.charAt(currentIdx);

					if (currentIdx == 0)
					{
						builder.append(Character.toUpperCase(ch));
					}
					else if (ch == '_' || ch == ' ')
					{
						// nonStartIdx counts the separators in the current run, so only the first
						// one emits a space.
						if (nonStartIdx == 0)
						{
							builder.append(" ");
						}

						nonStartIdx++;

						if (currentIdx + 1 < originalText.length())
						{
							char next = originalText.charAt(currentIdx + 1);

							if (next != ' ' && next != '_')
							{
								builder.append(Character.toUpperCase(next));
								// Consumes the upper-cased next character so the loop does not
								// append it again.
								currentIdx++;
								nonStartIdx = 0;
							}
						}
					}
					else
					{
						nonStartIdx = 0;
						builder.append(Character.toLowerCase(ch));
					}
				}
			}

			originalText = builder.toString();
		}

		return originalText;
	}

	public static void main(String argv[])
	{
		System.out.println(StringUtilities.getHumanizedText("THIS_IS_A_TEST_REPORT_"));
		System.out.println(StringUtilities.getHumanizedText("THIS_IS_A_COOL_TEST_REPORT"));
		System.out.println(StringUtilities.getHumanizedText("THIS IS ALSO A TEST REPORT "));
		System.out.println(StringUtilities.getHumanizedText("THIS__IS_A_TEST_REPORT_"));
		System.out.println(StringUtilities.getHumanizedText("THIS  IS ALSO A COOL  TEST REPORT "));
		System.out.println(StringUtilities.getHumanizedText("THIS___has____inCREASING_____underlines_______in_______the________name"));
		System.out.println(StringUtilities.getHumanizedText("THIS   has    SPACES     underlines       in       the_  _ _ _name"));
		System.out.println(StringUtilities.getHumanizedText("THIS_IS_A_COOL_TEST_REPORT_WITH-HYPHENS"));
	}
}
