/*
 * Compares free space on the file system at the path in the condition data against a minimum in
 * conditionVar2, expressed in the unit chosen by conditionVar1 (codes 1 to 4). The comparison is
 * inverted when the choice flag is false, and a Sigar failure gives false.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import org.apache.log4j.Logger;
import org.hyperic.sigar.SigarException;

public class CheckDriveSpace extends AbstractJobConditionValidator {

    /**
     * The KB divisor is 1, so the raw free value from Sigar is treated as already counted in KB;
     * each larger unit divides by another 1024.
     */
    private static final long KB = 1L;
    private static final long MB = 1024L;
    private static final long GB = 1048576L;
    private static final long TB = 1073741824L;
    private static final int UNIT_KB = 1;
    private static final int UNIT_MB = 2;
    private static final int UNIT_GB = 3;
    private static final int UNIT_TB = 4;
    private static final Logger logger = Logger.getLogger(CheckDriveSpace.class);

    @Override
    public boolean checkCondition(JobCondition jobCondition) {

	try {
	    return jobCondition.isConditionChoice() ? isAvailableDriveSpace(jobCondition) : !isAvailableDriveSpace(jobCondition);
	} catch (SigarException e) {
	    logger.debug("SigarException from isAvailableDriveSpace() method", e);
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Checks whether the given drive has more free space than the minimum. It
     * checks KB, MB, GB, TB according to the conditionVar1.
     * 
     * @param jobCondition
     * @return
     * @throws SigarException
     */
    private boolean isAvailableDriveSpace(JobCondition jobCondition) throws SigarException {

	// Free space equal to the minimum passes.
	if (getDriveFreeSpaceWithUnit(jobCondition) >= jobCondition.getConditionVar2()) {
	    return true;
	}
	return false;
    }

    private long getDriveFreeSpaceWithUnit(JobCondition jobCondition) throws SigarException {

	// Integer division truncates: a raw value of 5,000,000 at unit 3 gives 5000000 / 1048576 = 4,
	// so a minimum of 5 fails. Any other unit code throws IllegalArgumentException, which
	// checkCondition does not catch.
	switch (jobCondition.getConditionVar1()) {
	case UNIT_KB:
	    return getDriveFreeSpace(jobCondition) / KB;
	case UNIT_MB:
	    return getDriveFreeSpace(jobCondition) / MB;
	case UNIT_GB:
	    return getDriveFreeSpace(jobCondition) / GB;
	case UNIT_TB:
	    return getDriveFreeSpace(jobCondition) / TB;

	}
	throw new IllegalArgumentException("job Condition Var type is not valid: " + jobCondition.getConditionVar1());
    }

    private long getDriveFreeSpace(JobCondition jobCondition) throws SigarException {
	return getSigarObject().getFileSystemUsage(jobCondition.getConditionData()).getFree();
    }

    @Override
    public String toString(JobCondition jobCondition) {
	return "Checking Drive Space.";
    }

}
