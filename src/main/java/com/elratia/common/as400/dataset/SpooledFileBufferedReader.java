package com.elratia.common.as400.dataset;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A special version of BufferedReader that has special support for AFP (or EBCDIC) Control Characters. 
 * 
 */
public class SpooledFileBufferedReader {
	
	private BufferedReader bufferedReader;
	
	private final String flag = "\u0007";

	
	/**
	 * Creates a new SpooledFileBufferedReader that has special support for AFP (or EBCDIC) Control Characters. 
	 */
	public SpooledFileBufferedReader(BufferedReader bufferedReader) {

		this.bufferedReader = bufferedReader;
	}
	
	
	/**
	 * This method reads lines from the underlying BufferedReader (the source of the spooled file data). 
	 * It takes into account that in a spooled file, a line can span multiple lines (because of the 
	 * AFP Control Characters), and will add all lines that should be displayed on the same line into a 
	 * single String array.
	 * <p>
	 * So while a typical BufferedReader would return one line for every line it encounters, this 
	 * special version will return all of the lines that go into a single printed line. So assume this 
	 * data came from a spooled file:
	 * <pre>
	 * Line is one of many
	 * Line is two of many
	 * Line is three of many
	 * Line is four of many
	 * </pre>
	 * The third of which is encoded AFP Control Characters:
	 * <pre>
	 * Line is three of *some invisible data*line is four of *other invisible data*
	 * </pre>
	 * Calling readLine repeatedly on a <code>BufferedReader</code> would return 
	 * <pre>
	 * "Line is one of many"
	 * "Line is two of many"
	 * "Line is three of "
	 * "line is four of "
	 * </pre>
	 * Calling readLine repeatedly on a <code>SpooledFileBufferedReader</code> would return 
	 * a String array with this data:
	 * <tt>array[0] = "Line is one of many"</tt><br>
	 * <tt>array[0] = "Line is two of many"</tt><br>
	 * <tt>array[0] = "Line is three of ", array[1] = "line is four of "</tt><br>
	 * 
	 */
	public String[] readLine() throws IOException {

		Vector lines = new Vector();
		String curLine = bufferedReader.readLine();

		if (curLine == null)
			return null;
		
		if (curLine.endsWith(flag))
			lines.addElement(curLine.substring(0, curLine.length() - 1));
		else
			lines.addElement(curLine);
		
		while ((curLine != null) && (curLine.endsWith(flag))) {
			curLine = bufferedReader.readLine();
			if (curLine == null)
				break;
			if (curLine.endsWith(flag))
				lines.addElement(curLine.substring(0, curLine.length() - 1));
			else
				lines.addElement(curLine);
		}

		String[] stringArray = new String[lines.size()];
		lines.copyInto(stringArray);

		return stringArray;
	}
}
