/*
 * Builds a process condition and checks both texts JobConditionMessageGenerator makes for it: the
 * condition itself, and its failed form, which negates it.
 */
package com.elratia.enterprise.core.util;

import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionType;

import junit.framework.TestCase;

/**
 * The texts of a job condition and of its failure.
 */
public class JobConditionMessageGeneratorTest extends TestCase {

    public void testFailedProcessConditionSaysTheProcessIsNotActive() {
        JobCondition condition = new JobCondition();
        condition.setConditionType(JobConditionType.PROCESS);
        condition.setConditionVar1(2);
        condition.setConditionData("java");
        // With the choice set to true, the condition text reads "is active" and the failed text
        // reads "is not active". The data string appears quoted in both.
        condition.setConditionChoice(true);
        assertEquals("A process that contains 'java' is active", JobConditionMessageGenerator.getConditionMessage(condition));
        assertEquals("A process that contains 'java' is not active", JobConditionMessageGenerator.getConditionFailedMessage(condition));
    }
}
