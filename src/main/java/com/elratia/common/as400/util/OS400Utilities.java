package com.elratia.common.as400.util;

import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.Calendar;

/**
 * Usual random junk used to convert to/from OS400 things &amp; stuff
 */
public class OS400Utilities {
    /**
     * Pads to two digits for values below 10; for example 5 gives "05". Negative values are also
     * prefixed with "0", for example -3 gives "0-3".
     */
    public static String convertIntToString(int theInt) {
        String tempString = null;

        if (theInt < 10)
            tempString = "0" + Integer.toString(theInt);
        else
            tempString = Integer.toString(theInt);

        return tempString;
    }


    /**
     * Converts an object to int. Note that object must be in fact an Integer value. Otherwise this method throws an excpetion.
     *
     * @param val
     * @return
     */
    public static int convertObjectToInt(Object val) {
        // Parses the trimmed toString(), so any object whose text is an integer works; a null
        // value throws NullPointerException.
        Integer intVal = new Integer(val.toString().trim());
        return intVal.intValue();
    }

    /**
     * Converts an object to long. Note that object must be in fact a Long value. Otherwise this method throws an excpetion.
     *
     * @param val
     * @return
     */
    public static long convertObjectToLong(Object val) {
        Long longVal = new Long(val.toString().trim());
        return longVal.longValue();
    }

    /**
     * Expects a 20-character object-then-library layout, for example "PGM       LIB       " gives
     * "LIB/PGM". Input of 10 characters or fewer after trimming is returned as is.
     */
    public static String formatQualifiedName(String toFormat) {
        toFormat = toFormat.trim();

        String programName;

        if (toFormat.length() > 10) {
            programName = toFormat.substring(0, 10);
            String library = toFormat.substring(10);
            toFormat = new String(library.trim() + "/" + programName.trim());
        }

        return toFormat;
    }

    public static String formatQualifiedNameFromIFSPath(String toFormat) {
        // Input with no dot is treated as the fixed-width object-and-library form, not as an IFS
        // path.
        if (toFormat.lastIndexOf(".") == -1)
            return OS400Utilities.formatQualifiedName(toFormat);

        QSYSObjectPathName path = new QSYSObjectPathName(toFormat);

        String library = path.getLibraryName().trim();
        String programName = path.getObjectName().trim();

        toFormat = library + "/" + programName;

        return toFormat;
    }

    public static String buildIFSPath(String library, String objectName,
                                      String type) {
        String pathType = null;
        // An empty type throws StringIndexOutOfBoundsException here. A leading "*" or "." is
        // removed, so "*PGM" and ".PGM" both become "PGM".
        String firstChar = type.substring(0, 1);

        if (firstChar.equals("*") || firstChar.equals("."))
            pathType = type.substring(1);
        else
            pathType = type;

        QSYSObjectPathName path = new QSYSObjectPathName(library, objectName, pathType);

        return path.getPath();
    }


    public static String[] parseLibraryList(String list, int maxLength) {
        String[] fix = null;
        // Each entry takes 10 plus maxLength characters; for example, maxLength 10 on a
        // 45-character string gives two full entries and a trimmed 5-character third one.
        int section = 10 + maxLength;
        int length = list.length();
        int arrayLength = length / section;
        int mod = length % section;

        if (mod > 0)
            fix = new String[arrayLength + 1];
        else
            fix = new String[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            int start = i * section;
            int end = (i * section) + section;

            String temp = list.substring(start, end);
            temp = temp.trim();

            fix[i] = temp;
        }

        if (mod > 0) {
            String temp = list.substring(arrayLength * section);
            temp = temp.trim();
            fix[arrayLength] = temp;
        }

        return fix;
    }

    /**
     * Convert a date string of the form CYYMMDD or CYYMMDDhhmmss to a long. Returns 0 for null or unparsable input.
     */
    public static long convertDateStringToLong(String dateString) {
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (dateString == null)
            return 0;

        Calendar cal = Calendar.getInstance();
        cal.clear();

        try {
            // Date only (CYYMMDD)
            if (dateString.trim().length() == 7) {
                // The century-and-year part counts years from 1900.
                cal.set(Integer.parseInt(dateString.substring(0, 3)) + 1900, Integer.parseInt(dateString.substring(3, 5)) - 1, Integer.parseInt(dateString.substring(5, 7)));
            } else if (dateString.trim().length() == 13) {
                // The fields are read from the untrimmed string, so leading spaces shift them and
                // usually cause a parse failure, which returns 0.
                cal.set(Integer.parseInt(dateString.substring(0, 3)) + 1900, Integer.parseInt(dateString.substring(3, 5)) - 1, Integer.parseInt(dateString.substring(5, 7)),
                        Integer.parseInt(dateString.substring(7, 9)), Integer.parseInt(dateString.substring(9, 11)), Integer.parseInt(dateString.substring(11, 13)));
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any parse error returns 0, the same result as null input or a wrong length.
            return 0;
        }

        // Fields that are not set, such as milliseconds and, for the 7-character form, the time of
        // day, are zero.
        return cal.getTimeInMillis();
    }

    public static String convertAS400ExceptionToString(AS400Exception ex) {
        AS400Message[] msgs = ex.getAS400MessageList();

        // With no message list, this falls back to the exception's own message.
        if (msgs == null)
            return ex.getMessage();

        StringBuffer buf = new StringBuffer();

        String lineSep = System.getProperty("line.separator");

        for (int i = 0; i < msgs.length; i++) {
            String id = msgs[i].getID();
            String text = msgs[i].getText();

            if (i > 0)
                buf.append(lineSep);

            // One "ID - text" line per message, joined with the platform line separator.
            buf.append(id + " - " + text);
        }

        return buf.toString();
    }


}
