/*
 * Decides whether combined CPU usage, read through Sigar as a fraction, has reached a
 * whole-percent threshold in conditionVar2, and inverts that answer when the condition's choice
 * flag is false. A Sigar failure yields false whichever way the flag is set.
 */
package com.elratia.enterprise.peer.preconditions;

import com.elratia.enterprise.core.busobj.JobCondition;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.log4j.Logger;
import org.hyperic.sigar.SigarException;

public class CheckCpuUsage extends AbstractJobConditionValidator {

    private static final Logger logger = Logger.getLogger(CheckCpuUsage.class);

    @Override
    public boolean checkCondition(JobCondition jobCondition) {
	try {
	    // A true choice asks "reached" and a false one asks "not reached"; each branch takes a
	    // fresh Sigar reading.
	    return jobCondition.isConditionChoice() ? isReachedCpuUsage(jobCondition) : !isReachedCpuUsage(jobCondition);
	} catch (SigarException e) {
	    logger.debug("SigarException from hasMinCpuUsage() method", e);
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * 
     * The Method isReachedCpuUsage is used to find Whether Given CPU usage
     * Percentage Value is reached or not?
     * 
     * @param jobCondition
     * @return
     * @throws SigarException
     */
    public boolean isReachedCpuUsage(JobCondition jobCondition) throws SigarException {
	// The fraction is scaled to percent and rounded half up to a whole number: 0.425 gives 42.5,
	// which becomes 43, so a threshold of 43 counts as reached.
	BigDecimal bigDecimal = new BigDecimal((getSigarObject().getCpuPerc().getCombined()) * 100);
	BigDecimal roundedBigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
	Long cpuUsage = new Long(roundedBigDecimal.toString());

	// Equality with the threshold counts as reached.
	if (cpuUsage >= jobCondition.getConditionVar2()) {
	    return true;
	}

	return false;
    }

    @Override
    public String toString(JobCondition jobCondition) {
	StringBuffer sb = new StringBuffer("Checking CPU usage has ");

	if (!jobCondition.isConditionChoice()) {
	    sb.append(" not ");
	}

	sb.append(" reached the threshold of ");
	sb.append(jobCondition.getConditionVar1());
	sb.append(".");
	return sb.toString();
    }

}
