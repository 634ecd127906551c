/*
 * Turns file-name wildcards into regular expressions with WildCardUtils. The result is used both
 * for direct String.matches checks and for a recursive directory search.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * Wildcards of file names turned into regular expressions, and the file search with them.
 */
public class WildCardUtilsTest extends TestCase {

    public void testBracketsAndCaretInWildcardMatchLiterally() {
        // "[", "]" and "^" are regex metacharacters. The asserts show they must match literally
        // while "*" still matches any run, here "a". "report1a.txt" fails because the brackets and
        // caret are required text.
        String regExp = WildCardUtils.wildcardToRegexpForFileSystem("report[1]^*.txt");
        assertTrue("report[1]^a.txt".matches(regExp));
        assertFalse("report1a.txt".matches(regExp));
    }

    public void testRecursiveSearchForFilesFindsNestedFiles() throws Exception {
        File dir = Files.createTempDirectory("wildcard").toFile();
        new File(dir, "sub").mkdir();
        File nested = new File(dir, "sub/a.txt");
        nested.createNewFile();
        ArrayList<File> found = new ArrayList<File>();
        WildCardUtils.getFileListByRegExp(dir, WildCardUtils.wildcardToRegexpForFileSystem("*.txt"), false, true, true, found);
        // Only the nested file exists, so finding exactly that one shows the search descends into
        // "sub".
        assertEquals(1, found.size());
        assertEquals(nested, found.get(0));
        // Files are deleted before their directories because File.delete fails on a non-empty
        // directory. The cleanup is reached only if the asserts pass.
        nested.delete();
        new File(dir, "sub").delete();
        dir.delete();
    }
}
