package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Convert;

/**
 * Static helper for checking absolute directory paths; it is never instantiated.
 */
public class AgentServerPath
{
    public static final String PATH_SEPARATOR = "/";
    public static final int MAX_DIR_LENGTH = 255;

    private AgentServerPath()
    {
	// Don't create an instance of this class.
    }

    /**
     * Returns the path with leading blanks removed, or "" for a blank input. A null directory
     * throws NullPointerException from trim().
     */
    public static String validateDirectoryPath(String directory)
    {
	// A blank directory is accepted as is.
	if (directory.trim().length() == 0)
	    return directory.trim(); // Ensure that it is empty with no spaces.

	String trimmedDirectory = Convert.trimL(directory);

	if (!trimmedDirectory.startsWith(PATH_SEPARATOR))
	    throw new IllegalArgumentException("directory_must_be_absolute");

	// The large limit keeps trailing empty strings, so "/a/" splits into "", "a", "".
	String[] parts = trimmedDirectory.split(PATH_SEPARATOR, 3000);

	int maxIndex = parts.length - 1; // Normally, this means the actual location of the filename.
	final int DIR_PART_START = 1; // Ignore the first element, which is blank.

	// A single trailing separator is allowed; for "/a/" the loop checks only "a".
	if (parts[parts.length - 1].length() == 0) // Directory ended with "/".
	    maxIndex--; // So back up the end of the loop another slot to the actual last part.

	for (int i = DIR_PART_START; i < maxIndex + 1; i++)
	{
	    int length = parts[i].length();
	    // An empty part before the end means a doubled separator such as "/a//b", which is
	    // rejected.
	    if (length == 0)
	    {
		// See if this empty element is at the end of the string.
		if (i + 1 < parts.length)
		    throw new IllegalArgumentException("unspecified_ifs_directory");
	    }
	    else if (length > MAX_DIR_LENGTH)
		throw new IllegalArgumentException("ifs_directory_too_long");
	}

	return trimmedDirectory;
    }

}
