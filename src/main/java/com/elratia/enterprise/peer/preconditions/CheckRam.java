/*
 * Compares free physical memory reported by Sigar against a minimum in conditionVar2, in the unit
 * chosen by conditionVar1, and inverts the result when the choice flag is false; a Sigar failure
 * gives false.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import org.apache.log4j.Logger;
import org.hyperic.sigar.SigarException;

public class CheckRam extends AbstractJobConditionValidator {

    /**
     * Byte divisors, each 1024 times the last, so the free value is treated as bytes.
     */
    private static final long KB = 1024L;
    private static final long MB = 1048576L;
    private static final long GB = 1073741824L;
    private static final long TB = 1099511627776L;
    private static final Logger logger = Logger.getLogger(CheckRam.class);

    @Override
    public boolean checkCondition(JobCondition jobCondition) {

	try {
	    return jobCondition.isConditionChoice() ? isAvailableRamSpace(jobCondition) : !isAvailableRamSpace(jobCondition);
	} catch (SigarException e) {
	    logger.debug("SigarException from isAvailableRamSpace() method", e);
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Checks whether the System has more free Ram than the minimum. It checks
     * KB, MB, GB, TB according to the conditionVar1.
     * 
     * @param jobCondition
     * @return
     * @throws SigarException
     */
    private boolean isAvailableRamSpace(JobCondition jobCondition) throws SigarException {

	// Free memory equal to the minimum passes.
	if (getRamFreeSpaceWithUnit(jobCondition) >= jobCondition.getConditionVar2()) {
	    return true;
	}
	return false;
    }

    private long getRamFreeSpaceWithUnit(JobCondition jobCondition) throws SigarException {

	// Codes 1 to 4 select KB, MB, GB or TB; any other throws IllegalArgumentException, which
	// checkCondition does not catch. Integer division truncates: 3,500,000,000 free bytes at code
	// 3 gives 3, so a minimum of 3 passes and 4 fails.
	switch (jobCondition.getConditionVar1()) {
	case 1:
	    return getRamFreeSpace() / KB;
	case 2:
	    return getRamFreeSpace() / MB;
	case 3:
	    return getRamFreeSpace() / GB;
	case 4:
	    return getRamFreeSpace() / TB;
	}
	throw new IllegalArgumentException("job Condition Var type is not valid: " + jobCondition.getConditionVar1());
    }

    private long getRamFreeSpace() throws SigarException {
	return getSigarObject().getMem().getFree();
    }

    @Override
    public String toString(JobCondition jobCondition) {
	return "Checking RAM.";
    }

}
