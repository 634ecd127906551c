package com.elratia.common.as400.util;

import com.elratia.common.as400.access.CcsidManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Validation routines for OS/400 objects and paths.
 */
public class OS400ObjectNameValidator {

    /**
     * Static utility holder; the private constructor blocks instantiation.
     */
    private OS400ObjectNameValidator() {
    }

    /**
     * Characters allowed as the first character of a name; digits, underscore and dot are excluded
     * here.
     */
    private static final String validFirstChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@";

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectNameValidator.class);

    /**
     * Sorted CCSID 37 bytes of validFirstChars, used by isInArray for binary search.
     */
    private static final byte[] validFirstBytes;

    private static final String validCNAMEChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@0123456789";

    private static final String validSNAMEChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@0123456789_";

    private static final String validNAMEChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@0123456789_.";

    private static final byte[] validNAMEBytes;

    private static final byte[] validSNAMEBytes;

    private static final byte[] validCNAMEBytes;

    static {
        // Each set is converted to CCSID 37 bytes and then sorted, because isInArray uses
        // Arrays.binarySearch and gives wrong answers on an unsorted array.
        validFirstBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validFirstChars);
        Arrays.sort(validFirstBytes);

        validNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validNAMEChars);
        Arrays.sort(validNAMEBytes);

        validSNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validSNAMEChars);
        Arrays.sort(validSNAMEBytes);

        validCNAMEBytes = CcsidManager.charConverterCcsid37().stringToByteArray(validCNAMEChars);
        Arrays.sort(validCNAMEBytes);
    }

    /**
     * Filled lazily by getAllValidObjectNameCharacters; stays null until the first call.
     */
    private static Set<Character> validCharsForGui = null;

    private static CcsidManager ccsidManager;

    static {
        ccsidManager = new CcsidManager();

    }

    /**
     * Validates an object name of up to 10 characters, using "The name" as the message prefix.
     *
     * @param objectName
     * @param allowWildcard
     * @return
     */
    public static String validateName(String objectName,
                                      boolean allowWildcard) {
        // Same as the three-argument form, with "The name" as the message prefix.
        return validateName(objectName, allowWildcard, "The name");
    }

    /**
     * Validates an object name of up to 10 characters.
     *
     * @param objectName
     * @param allowWildcard
     * @param name
     * @return
     */
    public static String validateName(String objectName,
                                      boolean allowWildcard,
                                      String name) {
        // A 10-character limit with the NAME character set, so dots are allowed after the first
        // character.
        return doValidation(objectName, allowWildcard, name, 10, validNAMEBytes);

    }


    /**
     * Validation routine for <b>NAME</b> objects (objects that can contain a dot) and may have up to 256 characters.
     *
     * @param objectName
     * @param allowWildcard
     * @return
     */
    public static String validateNAME(String objectName,
                                      boolean allowWildcard,
                                      String name) {
        // Same character set as validateName, but the length limit is 256.
        return doValidation(objectName, allowWildcard, name, 256, validNAMEBytes);

    }

    /**
     * Validation routine for <b>SNAME/SQL_IDENTIFIER</b> objects (objects that cannot contain a dot) and may have up to 256 characters.
     *
     * @param objectName
     * @param allowWildcard
     * @return
     */
    public static String validateSNAME(String objectName,
                                       boolean allowWildcard,
                                       String name) {
        // SNAME allows underscore but not dot after the first character.
        return doValidation(objectName, allowWildcard, name, 256, validSNAMEBytes);

    }

    /**
     * Validation routine for <b>CNAME (catalog name)</b> objects (objects that cannot contain a dot) and may have up to 256 characters.
     *
     * @param objectName
     * @param allowWildcard
     * @return
     */
    public static String validateCNAME(String objectName,
                                       boolean allowWildcard,
                                       String name) {
        // CNAME allows neither underscore nor dot after the first character.
        return doValidation(objectName, allowWildcard, name, 256, validCNAMEBytes);

    }

    /**
     * Performs validation of OS/400 object names.
     *
     * @param rawName
     * @param allowWildcard
     * @param prefix
     * @return
     */
    private static String doValidation(String rawName, boolean allowWildcard, String prefix, int maxLength, byte[] validBytes) {
        // Trims, checks the length, removes one trailing wildcard and any surrounding quotes, then
        // checks each byte. Returns the uppercased name, with "*" added back if one was removed.
        boolean hasWildcard = false;

        if (rawName == null)
            throw new NullPointerException(rbh.getText("name_parameter_is_null"));

        // The length checks use the trimmed name, but error messages show rawName.
        String name = rawName.trim();

        if (name.length() < 1)
            throw new IllegalArgumentException(prefix + " " + rbh.getText("cannot_be_blank"));

        // The limit counts the quotes and the wildcard; for example, a quoted 10-character name is
        // 12 long and fails a limit of 10.
        if (name.length() > maxLength)
            throw new IllegalArgumentException(prefix + " (" + rawName + ") " + rbh.getMsg("exceeds_n_characters", maxLength));

        // Names longer than 3 characters in double quotes are returned as they are, with no
        // character check. Shorter quoted names fall through to the checks below.
        if (name.length() > 3 && name.startsWith("\"") && name.endsWith("\""))
            return name;

        // A lone "*" is kept, so it fails the first-character check instead of becoming empty.
        if (allowWildcard && name.endsWith("*") && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
            hasWildcard = true;
        }

        // If the name is a quoted string, pull out the value
        // for edits; otherwise uppercase it.
        if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 2)
            name = name.substring(1, name.length() - 1);
        else
            name = name.toUpperCase();


        // The name is converted with the GUI converter, but the valid sets are CCSID 37 bytes, so
        // the two encodings must agree for these characters.
        byte[] nameBytes = ccsidManager.charConverterForGui().stringToByteArray(name);

        // The first byte uses the narrower first-character set; the loop below starts at index 1
        // for the rest.
        byte firstByte = nameBytes[0];

        if (!isInArray(validFirstBytes, firstByte)) {
            // The message lists the allowed first characters, decoded back from the sorted bytes.
            String message = rbh.getMsg("is_invalid", prefix, rawName, ccsidManager.charConverterForGui().byteArrayToString(validFirstBytes));
            throw new IllegalArgumentException(message);
        }

        for (int i = 1; i < nameBytes.length; i++) {
            if (!isInArray(validBytes, nameBytes[i])) {
                String message = rbh.getMsg("contains_an", prefix, rawName, ccsidManager.charConverterForGui().byteArrayToString(validBytes));
                throw new IllegalArgumentException(message);
            }
        }

        if (hasWildcard)
            return name + "*";
        else
            return name;
    }

    /**
     * Validates a QSYS qualified name (LIBRARY/Object format) where the
     * library name can be from a list or a *SPECIAL-value-style name.
     * <p>
     * If library is expected to be a special value (like *CURLIB) and isn't in the library list, an error will result.
     *
     * @param qualifiedName
     * @param libraryNames
     * @param allowWildcard
     */
    public static String validateQualifiedName(String qualifiedName, String[] libraryNames,
                                               boolean allowWildcard) {

        // Same as the four-argument form, with "The qualified name" as the message prefix.
        return validateQualifiedName(qualifiedName, libraryNames, allowWildcard, "The qualified name");
    }

    /**
     * Validates a QSYS qualified name (LIBRARY/Object format) where the
     * library name can be from a list or a *SPECIAL-value-style name.
     * <p>
     * If library is expected to be a special value (like *CURLIB) and isn't in the library list, an error will result.
     *
     * @param qualifiedName
     * @param libraryNames
     * @param allowWildcard
     */
    public static String validateQualifiedName(String qualifiedName, String[] libraryNames,
                                               boolean allowWildcard, String name) {
        // Expects exactly one "/", as LIBRARY/OBJECT. A library found in libraryNames is returned
        // unchanged; any other library must be a plain name.
        String library = null;
        String object = null;

        if (qualifiedName == null)
            throw new NullPointerException(rbh.getText("qualified_name_parameter_cannot_be_null"));

        String trimmedName = qualifiedName.trim();

        if (trimmedName.length() < 1)
            throw new IllegalArgumentException(name + " " + rbh.getText("cannot_be_blank"));

        // 21 is a 10-character library, a slash, and a 10-character object.
        if (trimmedName.length() > 21)
            throw new IllegalArgumentException(name + " (" + trimmedName + rbh.getText("exceeds_21_characters"));

        // The split uses the untrimmed string, so spaces around the input end up in the parts;
        // validateName trims each part later.
        String[] split = qualifiedName.split("/");

        // split drops trailing empty strings, so "LIB/" gives one part and is rejected here, as is
        // "A/B/C".
        if (split.length != 2)
            throw new IllegalArgumentException(name + " (" + qualifiedName + rbh.getText("does_not_contain"));

        library = split[0];
        object = split[1];

        boolean foundLibrary = false;

        if (libraryNames != null) {
            for (int i = 0; i < libraryNames.length; i++) {
                // The match is exact and case-sensitive against the untrimmed library text.
                if (library.equals(libraryNames[i])) {
                    // We have a winner.
                    foundLibrary = true;
                    break;
                }
            }
        }

        if (!foundLibrary) {
            // A special value such as *CURLIB is accepted only when it appears in libraryNames.
            if (library.startsWith("*")) {
                throw new IllegalArgumentException(library + " " + rbh.getText("is_not_a_supported"));
            } else if (library.length() > 3 && library.startsWith("\"") && library.endsWith("\"")) {
                throw new IllegalArgumentException(rbh.getText("library_name_cannot"));
            } else {
                library = OS400ObjectNameValidator.validateName(library, false);
            }
        }

        // The object part may end with a wildcard when allowWildcard is set.
        object = OS400ObjectNameValidator.validateName(object, allowWildcard);

        qualifiedName = library + "/" + object;

        return qualifiedName;
    }


    /**
     * Returns a read-only Set, containing all possible object name and library name characters.
     *
     * @return
     */
    public static Set<Character> getAllPossibleValidObjectOrLibraryNameCharacters() {
        // Copies the cached read-only set so that "/" and "*" can be added without changing the
        // shared cache.
        Set<Character> set = getAllValidObjectNameCharacters();
        set = new HashSet<Character>(set);

        set.add(new Character('/'));
        set.add(new Character('*'));

        return Collections.unmodifiableSet(set);
    }


    /**
     * Returns a read-only Set of all valid object name characters
     *
     * @return
     */
    public static Set<Character> getAllValidObjectNameCharacters() {
        // The lazy initialization is not synchronized; a race only builds the same set twice.
        if (validCharsForGui == null) {
            char[] chars = ccsidManager.charConverterForGui().byteArrayToString(validNAMEBytes).toCharArray();
            Set<Character> set = new HashSet<Character>();

            for (int i = 0; i < chars.length; i++) {
                set.add(new Character(chars[i]));
            }

            Set<Character> readOnlySet = Collections.unmodifiableSet(set);

            validCharsForGui = readOnlySet;
        }

        return validCharsForGui;
    }

    private static boolean isInArray(byte[] searchArray, byte value) {
        int pos = Arrays.binarySearch(searchArray, value);
        // binarySearch returns a negative value when the value is absent, so only 0 or higher
        // means found.
        return (pos > -1);
    }

}
