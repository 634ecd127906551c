/*
 * Tests for AgentJobInfo. Each test uses a default instance from setUp to round-trip every
 * property through its setter. A separate test builds real JobTimer, ScheduleJob and ExecutableJob
 * objects to check that the constructor copies each value.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.exec.JobTimer;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

import junit.framework.TestCase;

public class AgentJobInfoTest extends TestCase {

    private AgentJobInfo info;
    
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        info = new AgentJobInfo();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        info = null;
        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentJobInfo.getStartTime()'
     */
    public void testGetStartTime() {
        info.setStartTime(12345L);
        assertEquals(12345L, info.getStartTime());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentJobInfo.isTerminating()'
     */
    public void testIsTerminating() {
        // Sets false and then true so that both directions of the flag are checked.
        info.setTerminating(false);
        assertFalse(info.isTerminating());
        info.setTerminating(true);
        assertTrue(info.isTerminating());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentJobInfo.getScheduleJobName()'
     */
    public void testGetScheduleJobName() {
        info.setScheduleJobName("SOMENAME");
        assertEquals("SOMENAME", info.getScheduleJobName());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentJobInfo.getJobUser()'
     */
    public void testGetJobUser() {
        info.setJobUser("SOMEUSER");
        assertEquals("SOMEUSER", info.getJobUser());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.cmdlineobj.AgentJobInfo.AgentJobInfo(JobTimer, ExecutableJob)'
     */
    public void testConstructorWithParms() {
        // The ExecutableJob needs a ScheduleJob attached, because the constructor calls
        // getScheduleJob().getName().
        JobTimer timer = new JobTimer();
        timer.setWhenStarted(12345L);
        timer.setTerminating(false);
        
        ScheduleJob job = new ScheduleJob();
        job.setName("JOB_NAME");
        
        ExecutableJob job1 = new ExecutableJob();
        job1.setScheduleJob(job);
        job1.setJobUser("JOB_USER");
        
        // This local variable shadows the field from setUp, so the assertions check only the newly
        // constructed object.
        AgentJobInfo info = new AgentJobInfo(timer, job1);
        
        assertEquals(12345L, info.getStartTime());
        assertFalse(info.isTerminating());
        assertEquals("JOB_NAME", info.getScheduleJobName());
        assertEquals("JOB_USER", info.getJobUser());
    }
}
