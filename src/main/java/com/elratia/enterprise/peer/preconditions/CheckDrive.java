/*
 * Tells whether a mount point or drive named by the condition data appears in Sigar's file-system
 * list, negated when the choice flag is false; a Sigar error gives false either way.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import org.apache.log4j.Logger;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.SigarException;

public class CheckDrive extends AbstractJobConditionValidator {
    private static final Logger logger = Logger.getLogger(CheckDrive.class);

    @Override
    public boolean checkCondition(JobCondition jobCondition) {
	try {
	    return jobCondition.isConditionChoice() ? existsDrive(jobCondition) : !existsDrive(jobCondition);
	} catch (SigarException e) {
	    logger.debug("SigarException from existDrive() method", e);
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Checks whether a drive exists or not.
     * 
     * @param jobCondition
     * @return
     * @throws SigarException
     */
    public boolean existsDrive(JobCondition jobCondition) throws SigarException {

	FileSystem[] fileSystemLis = getSigarObject().getFileSystemList();

	for (FileSystem fileSystem : fileSystemLis) {
	    // Exact, case-sensitive match of each entry's directory name against the trimmed data; an
	    // empty list or no match gives false.
	    if (fileSystem.getDirName().equals(jobCondition.getConditionData().trim())) {
		return true;
	    }
	}

	return false;

    }

    @Override
    public String toString(JobCondition jobCondition) {
	return "Checking Drive existence.";
    }

}
