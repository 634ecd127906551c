package com.elratia.enterprise.core.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Matcher;

/**
 * This program will scan for the first file line with text between two text markers.
 * 
 * This program will scan for the first file line with text between two text markers. The first
 * matching text found will be substituted into a return string and printed to STDOUT. All other
 * data lines will be ignored. The return string should contain the substitution marker ('?') so the
 * found text can be substituted into the return string. If no file line is found with
 * the text between markers, then the process exits with an error.
 * 
 * 4 parameters are required:
 * 
 * - {file} File to scan for text between markers. 
 * - {begin_marker} Begining text
 * marker for text scan. 
 * - {end_marker} Ending text marker for text scan.
 * Empty string value means End-Of-Line
 * 
 * - {return_string} String containing Substitution
 * Marker '?' to replace with found text.
 * 
 * Example: java -cp {classpath} com.elratia.enterprise.core.util.ExtractVariable {file}
 * {begin_marker} {end_marker} {return_string}
 */
public class ExtractVariable {

	/**
	 * The return string must contain this marker. Every occurrence is replaced with the found
	 * text.
	 */
	public static final String SUBSTITUTION_MARKER = "?";
	private static final String REGEX_ESCAPE = "\\";
	/**
	 * Escaped because '?' is a regex quantifier in replaceAll.
	 */
	private static final String SUBSTITUTION_MARKER_REGEX = REGEX_ESCAPE + SUBSTITUTION_MARKER;

	/**
	 * Exit code 0 means a match was printed to STDOUT. Exit code 1 means bad arguments, a missing
	 * file, no match, or an exception; in those cases the message and help are written to STDERR.
	 */
	public static void main(String[] args) {

		BufferedReader reader = null;
		try {

			// Make sure there were enough parameters.
			int paramCount = 4;
			if(args.length != paramCount) {
				String m = paramCount + " parameters are required. " + args.length
						+ " were specified:";
				for(int i = 0; i < args.length; i++) {
					m += "\n  Parameter #" + (i + 1) + ": " + args[i];
				}

				// failTheProcess calls System.exit, so execution never continues with too few
				// arguments.
				failTheProcess(m, 1);
			}

			// Get the parameters that have been passed in
			String fileName = args[0];
			String beginMarker = args[1];
			String endMarker = args[2];
			String substituteString = args[3];

			// Make sure the return string contains the substitution marker...
			if(substituteString.indexOf(SUBSTITUTION_MARKER) == -1)
				failTheProcess("The return string does not contain "
						+ "the substitution marker '" + SUBSTITUTION_MARKER + "': " + substituteString, 1);

			// Verify the file to scan exists...
			File scanFile = new File(fileName);
			if(!scanFile.exists())
				failTheProcess("The file to scan does not exist: " + scanFile.getAbsolutePath() + "': " + substituteString, 1);

			// Open the file to scan
			FileReader fr = new FileReader(fileName);
			reader = new BufferedReader(fr);

			// Process the file looking for the beginning and ending markers.
			String line;
			while((line = reader.readLine()) != null) {
				// Extract the text from the line
				String foundText = extract(line, beginMarker, endMarker);

				// Substitute the found text into the return string if text was found...
				if(foundText != null) {
					// The found text is quoted before use as a replaceAll replacement, so '$' or '\'
					// inside it is kept as literal text.
					line = substituteString.replaceAll(SUBSTITUTION_MARKER_REGEX, Matcher.quoteReplacement(foundText));
					System.out.println(line);
					// Exits on the first matching line. Later lines are never read.
					System.exit(0);
				}

			}

			close(reader);

			// Reached only when no line matched.
			failTheProcess("The text markers were not found in the file. "
					+ "Begin Marker: " + beginMarker + " End Marker: " + endMarker + "", 1);
		}
		catch(Exception e) {

			e.printStackTrace();
			close(reader);
			failTheProcess(e.getMessage(), 1);
		}
		finally {
			close(reader);
		}

		System.exit(0);
	}

	private static void close(Closeable closee) {

		if(closee != null)
			try {
				closee.close();
			}
			catch(Exception e) {
				// Purposely do nothing...
			}

	}

	/**
	 * Returns the text after the first begin marker and up to the next end marker after it. For
	 * example, line "a=[x]" with markers "[" and "]" gives "x". An empty end marker takes the rest
	 * of the line. Returns null if a marker is missing.
	 */
	private static String extract(String line, String beginMarker, String endMarker) {

		int beginIndex = line.indexOf(beginMarker);
		if(beginIndex == -1) // Begin marker not found...
			return null;

		// The end marker is searched only after the begin marker, so the same text can serve as
		// both markers.
		int intendIndex = beginIndex + beginMarker.length();

		// If the end marker is not specified, just return the rest of the line...
		if(endMarker.length() == 0)
			return line.substring(intendIndex);

		int endIndex = line.indexOf(endMarker, intendIndex);
		if(endIndex == -1) // End marker not found...
			return null;

		return line.substring(intendIndex, endIndex);

	}

	/**
	 * Never returns, because it always terminates the JVM.
	 */
	private static void failTheProcess(String m, int exitCode) {

		System.err.println("--- ERROR ---------------------------------------------------------");
		System.err.println(m);
		System.err.println("-------------------------------------------------------------------");

		printHelp();

		System.exit(exitCode);

	}

	private static void printHelp() {

		System.err.println("");
		System.err.println("This program will scan for the first file line with "
				+ "text between two text markers.");
		System.err.println("The first matching text found will be substituted into "
				+ "a return string and printed to STDOUT.");
		System.err.println("");
		System.err.println("4 parameters are required: ");
		System.err.println("  - {file}           File to scan for text between markers.");
		System.err.println("  - {begin_marker}   Begining text marker for text scan.");
		System.err.println("  - {end_marker}     Ending text marker for text scan.  "
				+ "Empty string value means End-Of-Line");
		System.err.println("  - {return_string}  String containing "
				+ "Substitution Marker '" + SUBSTITUTION_MARKER + "' to replace with found text.");

		System.err.println("");
		System.err.println("Example: ");
		System.err.println("");
		System.err.println("    java -cp {classpath} "
				+ ExtractVariable.class.getName()
				+ " {file} {begin_marker} {end_marker} {return_string}");
		System.err.println("");

	}

}
