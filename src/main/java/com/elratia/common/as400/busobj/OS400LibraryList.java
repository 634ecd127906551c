/*
 * Keeps an ordered list of library names: addLibrary rejects null, blank or over-long names and
 * quietly skips duplicates and *NONE. appendLibraryList merges another list through the same
 * checks. setLibraries replaces the backing list directly without those checks, so validate
 * re-checks the count and duplicates.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;

public class OS400LibraryList extends CommonVersionedObject {
    private static final long serialVersionUID = 560399756847892762L;

    public static final int MAX_LENGTH_NAME = 10;
    public static final int MAX_NUMBER_OF_LIBRARIES = 255;
    public static final int MAX_NUMBER_OF_USER_LIBRARIES = 250;
    private ArrayList<String> libraries = new ArrayList<String>();

    public void addLibrary(String libraryName) {
        ValidationHelper.checkForNullAndBlank("Library Name", libraryName);
        ValidationHelper.validateLength("Library Name", MAX_LENGTH_NAME, libraryName);
        // ArrayList.contains compares with equals, so the duplicate test is exact and
        // case-sensitive.
        if (libraries.contains(libraryName)) {
            return;
        }
        // *NONE never enters the list, and an empty list is rendered as *NONE by
        // getLibrariesAsParameter.
        if (libraryName.equals("*NONE")) {
            return;
        }
        libraries.add(libraryName);
    }

    public void appendLibraryList(OS400LibraryList libraryList) {
        String[] libs = libraryList.getLibraries();
        for (int i = 0; i < libs.length; i++) {
            this.addLibrary(libs[i]);
        }
    }

    public String[] getLibraries() {
        // Returns a new array, so changes a caller makes to it do not reach the list.
        return libraries.toArray(new String[0]);
    }

    /**
     * Returns the library names as a space delineated string which can be used as a command parameter.
     * @return the library names, or *NONE if the list is empty
     */
    public String getLibrariesAsParameter() {
        if (libraries.size() == 0) {
            return "*NONE";
        }
        // Each name is followed by a space, so the list [A, B] gives "A B " with a trailing space.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < libraries.size(); i++) {
            sb.append(libraries.get(i));
            sb.append(" ");
        }
        return sb.toString();
    }

    public int getSize() {
        return libraries.size();
    }

    public void setLibraries(ArrayList<String> libraries) {
        ValidationHelper.checkForNull("Libraries", libraries);
        // The caller's list is stored as given, so no per-name checks run here.
        this.libraries = libraries;
    }

    public void validate() {
        // With 256 names this throws, since the limit is MAX_NUMBER_OF_LIBRARIES (255).
        if (libraries.size() > getMaxLibraries()) {
            throw new IllegalStateException(MessageUtil.formatMsg("The number of libraries specified ({0}) exceeds the maximum of {1}.",
                    new Object[] { new Integer(libraries.size()), new Integer(getMaxLibraries()) }));
        }
        String dup = getFirstDupIn(libraries);
        if (dup.length() > 0) {
            throw new IllegalStateException(MessageUtil.formatMsg("Library {0} already exists in this library list. Duplicates are not allowed.",
                    new Object[] { dup }));
        }

    }

    public static int getMaxLibraries() {
        return MAX_NUMBER_OF_LIBRARIES;
    }

    /**
     * Returns the first name seen a second time, so [A, B, A] gives A, or "" when there is none,
     * which validate tests by length.
     */
    private String getFirstDupIn(ArrayList<String> libraries) {
        ArrayList checked = new ArrayList(libraries.size());
        for (int i = 0; i < libraries.size(); i++) {
            String library = libraries.get(i);
            if (checked.contains(library)) {
                return library;
            }
            checked.add(library);
        }

        return "";
    }
}
