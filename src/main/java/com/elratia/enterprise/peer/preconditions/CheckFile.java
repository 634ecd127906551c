/*
 * Checks that a regular file exists at the path in the condition data, negated when the choice
 * flag is false. A path containing '*' is treated as a wildcard over the entries of its parent
 * directory and passes if any entry matches.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.util.WildCardUtils;
import com.elratia.enterprise.peer.FileTransterUtils;

import java.io.File;

public class CheckFile extends AbstractJobConditionValidator {

    public boolean checkCondition(JobCondition jobCondition) {
	return jobCondition.isConditionChoice() ? existsFile(jobCondition) : !existsFile(jobCondition);
    }

    /**
     * Checks whether a file exists or not at the specified path.
     * 
     * @param jobCondition
     * @return
     */
    public boolean existsFile(JobCondition jobCondition) {
	String filePath = jobCondition.getConditionData().trim();

	// Without '*', a directory at the path gives false because isFile is required.
	if (filePath.indexOf('*') == -1) {
	    File file = new File(filePath);

	    if (file.exists() && file.isFile()) {
		return true;
	    }
	    return false;

	} else {
	    // The pattern is built from the whole path text while the parent directory is the one
	    // listed; the two boolean flags are false, true here, the reverse of the directory
	    // check's.
	    String patternStr = WildCardUtils.wildcardToRegexpForFileSystem(FileTransterUtils.getSystemWildCardFromSystemFileName(filePath));

	    File file = new File(filePath);
	    File path = file.getParentFile();
	    if (!path.exists()) {
		return false;
	    }
	    // Get a list of files that match the regular expression
	    if (WildCardUtils.getFileListByRegExp(path, patternStr, false, true).isEmpty()) {
		return false;
	    }
	    return true;
	}
    }

    @Override
    public String toString(JobCondition jobCondition) {
	StringBuffer sb = new StringBuffer("Checking Existence of File Or Directory ");
	sb.append(jobCondition.getConditionData().trim());
	sb.append(".");
	return sb.toString();
    }
}
