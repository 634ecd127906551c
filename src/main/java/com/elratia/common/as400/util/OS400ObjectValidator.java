/*
 * Checks OS/400 object names and LIBRARY/OBJECT qualified names against two fixed character sets.
 * Each check returns the normalized name or throws IllegalArgumentException with a localized
 * message. validateName trims and length-checks the name, may strip a trailing wildcard, then
 * unquotes or uppercases it before testing the first character against primaryCharSet and the rest
 * against secondaryCharSet. validateQualifiedName splits on the slash and sends each part that is
 * not an accepted library-list entry through validateName. Both sets are filled once by the static
 * initializer and only read afterwards.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.HashSet;

/**
 * Validation routines for OS/400 objects.
 */
public class OS400ObjectValidator {

    private OS400ObjectValidator() {
    }

    /**
     * Supplies the default prefixes "the_name" and "the_qual_name" and the text of every exception
     * message.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectValidator.class.getName());

    /**
     * Characters allowed in the first position: A to Z, $, # and @. They are stored as
     * one-character strings so substrings can be looked up directly.
     */
    private static HashSet<String> primaryCharSet = new HashSet<String>(50);

    /**
     * Characters allowed after the first position: the same letters and $, # and @, plus the
     * digits, '.' and '_'. A leading digit, as in "1ABC", is therefore rejected.
     */
    private static HashSet<String> secondaryCharSet = new HashSet<String>(50);

    static {
        primaryCharSet.add("A");
        primaryCharSet.add("B");
        primaryCharSet.add("C");
        primaryCharSet.add("D");
        primaryCharSet.add("E");
        primaryCharSet.add("F");
        primaryCharSet.add("G");
        primaryCharSet.add("H");
        primaryCharSet.add("I");
        primaryCharSet.add("J");
        primaryCharSet.add("K");
        primaryCharSet.add("L");
        primaryCharSet.add("M");
        primaryCharSet.add("N");
        primaryCharSet.add("O");
        primaryCharSet.add("P");
        primaryCharSet.add("Q");
        primaryCharSet.add("R");
        primaryCharSet.add("S");
        primaryCharSet.add("T");
        primaryCharSet.add("U");
        primaryCharSet.add("V");
        primaryCharSet.add("W");
        primaryCharSet.add("X");
        primaryCharSet.add("Y");
        primaryCharSet.add("Z");
        primaryCharSet.add("$");
        primaryCharSet.add("#");
        primaryCharSet.add("@");

        secondaryCharSet.add("A");
        secondaryCharSet.add("B");
        secondaryCharSet.add("C");
        secondaryCharSet.add("D");
        secondaryCharSet.add("E");
        secondaryCharSet.add("F");
        secondaryCharSet.add("G");
        secondaryCharSet.add("H");
        secondaryCharSet.add("I");
        secondaryCharSet.add("J");
        secondaryCharSet.add("K");
        secondaryCharSet.add("L");
        secondaryCharSet.add("M");
        secondaryCharSet.add("N");
        secondaryCharSet.add("O");
        secondaryCharSet.add("P");
        secondaryCharSet.add("Q");
        secondaryCharSet.add("R");
        secondaryCharSet.add("S");
        secondaryCharSet.add("T");
        secondaryCharSet.add("U");
        secondaryCharSet.add("V");
        secondaryCharSet.add("W");
        secondaryCharSet.add("X");
        secondaryCharSet.add("Y");
        secondaryCharSet.add("Z");
        secondaryCharSet.add("0");
        secondaryCharSet.add("1");
        secondaryCharSet.add("2");
        secondaryCharSet.add("3");
        secondaryCharSet.add("4");
        secondaryCharSet.add("5");
        secondaryCharSet.add("6");
        secondaryCharSet.add("7");
        secondaryCharSet.add("8");
        secondaryCharSet.add("9");
        secondaryCharSet.add("$");
        secondaryCharSet.add("#");
        secondaryCharSet.add("@");
        secondaryCharSet.add(".");
        secondaryCharSet.add("_");
    }

    /**
     * Delegates with the localized default prefix; isQualified only decides whether a trailing '*'
     * is accepted.
     */
    public static String validateName(String name, boolean isQualified) {
        return validateName(name, isQualified, rbh.getText("the_name"));
    }

    /**
     * The argument s is the label that starts every error message.
     */
    public static String validateName(String name, boolean isQualified, String s) {
        boolean m_isGeneric = false;

        if (name == null)
            throw new NullPointerException(rbh.getText("name_null"));

        String namex = name.trim();

        if (namex.length() < 1)
            throw new IllegalArgumentException(rbh.getMsg("name_blank", s));

        // The limit counts the trimmed text including any quotes or trailing '*'. So "ABCDEFGHIJ*"
        // (11 characters) fails, although the name without the wildcard would fit.
        if (namex.length() > 10)
            throw new IllegalArgumentException(rbh.getMsg("name_too_long", s, name, new Integer(10)));

        // Quoted names longer than three characters are returned as given, with no character
        // checks or uppercasing. "\"AB\"*" is not returned here because it ends with '*'.
        if (namex.length() > 3 && namex.startsWith("\"") && namex.endsWith("\""))
            return namex;

        // The length test keeps a lone "*" from being stripped to nothing; it fails the
        // first-character check instead. Example: "prd*" becomes "prd", is uppercased to "PRD" and
        // is returned as "PRD*".
        if (isQualified && namex.endsWith("*") && namex.length() > 1) {
            namex = namex.substring(0, namex.length() - 1);
            m_isGeneric = true;
        }

        // If the name is a quoted string, pull out the value
        // for edits; otherwise uppercase it.
        if (namex.startsWith("\"") && namex.endsWith("\"") && namex.length() > 2)
            namex = namex.substring(1, namex.length() - 1);
        else
            namex = namex.toUpperCase();

        // At least one character is left here: the wildcard strip needs a length above 1 and the
        // unquote needs a length above 2. "\"\"" stays as is and fails on its first character.
        String firstLetter = namex.substring(0, 1);

        // Only the first character is uppercased for this lookup. So the three-character quoted
        // input "\"a\"" passes here and is returned as "a".
        if (!primaryCharSet.contains(firstLetter.toUpperCase()))
            throw new IllegalArgumentException(rbh.getMsg("invalid_letter", s, name));

        for (int i = 1; i < namex.length(); i++) {
            String checkMe = namex.substring(i, i + 1);

            // The reported position is 1-based: in "AB%C" the '%' is at index 2 and is reported as
            // position 3.
            if (!secondaryCharSet.contains(checkMe))
                throw new IllegalArgumentException(rbh.getMsg("invalid_letter_at", s, name, checkMe, new Integer(i + 1)));
        }

        // A stripped wildcard is put back after the checks, so the caller gets the uppercased name
        // with its trailing '*'.
        if (m_isGeneric)
            return namex + "*";
        else
            return namex;
    }


    /**
     * Validates a QSYS qualified name (LIBRARY/Object format) where the
     * library name can be from a list or a *SPECIAL-value-style name.
     * <p>
     * If library is expected to be a special value (like *CURLIB) and isn't in the library list, an error will result.
     *
     * @param pgmName
     * @param libList
     * @param isQualified
     */
    public static String validateQualifiedName(String pgmName, String[] libList,
                                               boolean isQualified) {
        return validateQualifiedName(pgmName, libList, isQualified, rbh.getText("the_qual_name"));
    }

    /**
     * Validates a QSYS qualified name (LIBRARY/Object format) where the
     * library name can be from a list or a *SPECIAL-value-style name.
     * <p>
     * If library is expected to be a special value (like *CURLIB) and isn't in the library list, an error will result.
     *
     * @param pgmName
     * @param libList
     * @param isQualified
     */
    public static String validateQualifiedName(String pgmName, String[] libList,
                                               boolean isQualified, String s) {
        String library = null;
        String name = null;

        if (pgmName == null)
            throw new NullPointerException(rbh.getText("qual_name_null"));

        String pgmNamex = pgmName.trim();

        if (pgmNamex.length() < 1)
            throw new IllegalArgumentException(rbh.getMsg("name_blank", s));

        // 21 fits two 10-character names and the slash between them.
        if (pgmNamex.length() > 21)
            throw new IllegalArgumentException(rbh.getMsg("name_too_long", s, pgmName, new Integer(21)));

        // The split runs on the untrimmed input, and String.split drops trailing empty parts. So
        // "LIB/" yields one part and fails the count check, "A/B/C" yields three, and "/PGM"
        // yields an empty library that later fails as blank.
        String[] split = pgmName.split("/");

        if (split.length != 2)
            throw new IllegalArgumentException(rbh.getMsg("invalid_format", s, pgmName));

        library = split[0];
        name = split[1];

        boolean foundLibrary = false;

        // A library that exactly matches a libList entry (case-sensitive) is kept as written, with
        // no character checks. This is how special values such as *CURLIB get through.
        if (libList != null) {
            for (int i = 0; i < libList.length; i++) {
                if (library.equals(libList[i])) {
                    // We have a winner.
                    foundLibrary = true;
                    break;
                }
            }
        }

        // Otherwise a library starting with '*' is an unlisted special value and a quoted library
        // name is refused. Any other library goes through validateName without wildcard and comes
        // back uppercased.
        if (!foundLibrary) {
            if (library.startsWith("*")) {
                // isQualified only chooses which message is thrown here.
                if (isQualified)
                    throw new IllegalArgumentException(rbh.getText("no_generics"));
                else
                    throw new IllegalArgumentException(rbh.getMsg("invalid_special_value", library));
            } else if (library.length() > 3 && library.startsWith("\"") && library.endsWith("\"")) {
                throw new IllegalArgumentException(rbh.getText("no_quotes"));
            } else {
                library = OS400ObjectValidator.validateName(library, false);
            }
        }

        // The object part is validated with wildcards off, so "PGM*" fails because '*' is not in
        // secondaryCharSet.
        name = OS400ObjectValidator.validateName(name, false);

        // Example: "mylib/pgm" with no list returns "MYLIB/PGM"; "*CURLIB/pgm" with the list
        // {"*CURLIB"} returns "*CURLIB/PGM".
        pgmName = library + "/" + name;

        return pgmName;
    }
}
