package com.elratia.common.as400.busobj;

import junit.framework.TestCase;

/**
 * A job's end reason shown as the text its code stands for.
 */
public class OS400JobTest extends TestCase {

    public void testEndReasonShowsItsText() {
        OS400Job job = new OS400Job();
        // The code constant maps to fixed English text, so changing that text breaks this check.
        job.setJobEndReason(OS400Job.JOB_END_ENDED_ABNORMALLY);
        assertEquals("Ended abnormally", job.getJobEndReasonAsString());
    }
}
