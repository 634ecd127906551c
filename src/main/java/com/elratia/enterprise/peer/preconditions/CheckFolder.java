/*
 * Directory counterpart of the file check: passes when a directory exists at the path in the
 * condition data, or, for a path containing '*', when any directory in its parent matches the
 * wildcard, negated when the choice flag is false.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.util.WildCardUtils;
import com.elratia.enterprise.peer.FileTransterUtils;

import java.io.File;

public class CheckFolder extends AbstractJobConditionValidator {
    public boolean checkCondition(JobCondition jobCondition) {
	return jobCondition.isConditionChoice() ? existsFile(jobCondition) : !existsFile(jobCondition);
    }

    /**
     * Checks whether a directory exists or not at the specified path.
     * 
     * @param jobCondition
     * @return
     */
    public boolean existsFile(JobCondition jobCondition) {
	String directoryPath = jobCondition.getConditionData().trim();

	// Without '*', an existing regular file at the path gives false because isDirectory is
	// required.
	if (directoryPath.indexOf('*') == -1) {
	    File file = new File(directoryPath);

	    if (file.exists() && file.isDirectory()) {
		return true;
	    }
	    return false;

	} else {
	    // The flags are true, false here, the reverse of the file check's.
	    String patternStr = WildCardUtils.wildcardToRegexpForFileSystem(FileTransterUtils.getSystemWildCardFromSystemFileName(directoryPath));

	    File file = new File(directoryPath);
	    File path = file.getParentFile();
	    // A missing parent directory gives false, so under a false choice flag the whole check
	    // passes.
	    if (!path.exists()) {
		return false;
	    }
	    // Get a list of directories that match the regular expression
	    if (WildCardUtils.getFileListByRegExp(path, patternStr, true, false).isEmpty()) {
		return false;
	    }
	    return true;
	}
    }

    @Override
    public String toString(JobCondition jobCondition) {
	StringBuffer sb = new StringBuffer("Checking Existence of Directory ");
	sb.append(jobCondition.getConditionData().trim());
	sb.append(".");
	return sb.toString();
    }
}
