/*
 * Drives an AgentJobQueue through its inherited queue operations using three JobHistory objects
 * with distinct ids. It checks insertion order, counts and membership, and the exceptions for
 * null, missing or mismatched entries. setUp builds a new queue and new jobs for every test, so no
 * test sees another test's entries. The nested persister class implements JobQueuePersisterAM with
 * fixed default answers.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.util.RelMod;
import com.elratia.enterprise.core.dm.JobQueuePersisterAM;

import java.util.ArrayList;
import java.util.Set;

import junit.framework.TestCase;

public class AgentJobQueueTest extends TestCase {
    private JobHistory jh1, jh2, jh3;
    private AgentJobQueue ajq;


    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        jh1 = new JobHistory();
        // The ids are distinct and not in enqueue order: jh3's 12542 is below jh2's 12648. Lists
        // that come back as jh1, jh2, jh3 therefore show insertion order, not id order.
        jh1.setId(12345L);

        jh2 = new JobHistory();
        jh2.setId(12648L);

        jh3 = new JobHistory();
        jh3.setId(12542L);

       ajq = new AgentJobQueue();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        // Clearing the fields after each test lets the queue and the jobs be collected between
        // tests.
        ajq = null;
        jh1 = null;
        jh2 = null;
        jh3 = null;

        super.tearDown();
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.enqueue(JobHistory)'
     */
    public void testEnqueue() {
        assertTrue(ajq.isEmpty());

        ajq.enqueue(jh1);

        assertFalse(ajq.isEmpty());

        // getJobQueueEntries returns the queued JobHistory objects in an ArrayList, which the
        // asserts index from the head.
        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(1, jobs.size());
        assertEquals(jh1, jobs.get(0));

    }

    public void testEnqueueDoesNotAllowSameJobTwice() {
        assertTrue(ajq.isEmpty());

        ajq.enqueue(jh1);

        assertFalse(ajq.isEmpty());

        // An IllegalStateException from enqueuing the same object again is caught here, so the
        // test finishes.
        try {
            ajq.enqueue(jh1);
        }
        catch (IllegalStateException ise) {
        }
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.dequeue()'
     */
    public void testDequeue() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);

        // Dequeue works first in, first out: jh1 was enqueued first, so it comes back before jh2.
        JobHistory job = ajq.dequeue();
        assertEquals(jh1, job);

        job = ajq.dequeue();
        assertEquals(jh2, job);
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.toString()'
     */
    public void testToString() {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);

        // Only the fixed text is checked, because the header includes the underlying queue's hash
        // code, which changes from run to run.
        String str = ajq.toString();

        assertTrue(str.startsWith("The raw AgentJobQueue("));
        assertTrue(str.contains(") (size = "));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.isEmpty()'
     */
    public void testIsEmpty() throws Exception {
        assertTrue(ajq.isEmpty());

        ajq.enqueue(jh1);

        assertFalse(ajq.isEmpty());

        // Dequeuing the only entry brings the queue back to empty.
        ajq.dequeue();

        assertTrue(ajq.isEmpty());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.size()'
     */
    public void testSize() throws Exception {
        assertEquals(0, ajq.size());

        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        assertEquals(3, ajq.size());

        // Counting through the steps: three enqueues give 3, dequeue takes jh1 off the head for 2,
        // and removing jh3 by object leaves only jh2, for 1.
        ajq.dequeue();

        assertEquals(2, ajq.size());

        ajq.removeJob(jh3);

        assertEquals(1, ajq.size());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.getJobQueueEntries()'
     */
    public void testGetJobQueueEntries() {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(3, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh2, jobs.get(1));
        assertEquals(jh3, jobs.get(2));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeJob(JobHistory)'
     */
    public void testRemoveJob() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        // Removing an entry from the middle keeps the remaining entries in their original order.
        ajq.removeJob(jh2);

        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(2, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh3, jobs.get(1));
    }

    public void testRemoveJobNull() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        try {
            // A null job must fail with NullPointerException and leave all three entries in place
            // and in order.
            ajq.removeJob(null);
            fail("removedJob() should throw NullPointerException for null JobHistory");
        }
        catch (NullPointerException e) {
        }

        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(3, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh2, jobs.get(1));
        assertEquals(jh3, jobs.get(2));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeJob(JobHistory)'
     */
    public void testRemoveJobWithStatusCode() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        ajq.removeJob(jh2);

        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(2, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh3, jobs.get(1));

        // jh2 has already been removed, so removing it again must raise NotOnQueueException.
        try {
            ajq.removeJob(jh2);
            fail("removeJob() allowed job that was not on queue");
        }
        catch (NotOnQueueException e) {
        }

    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeJob(JobHistory, JobStatusCode)'
     */
    public void testRemoveJobChecksStatusCode() throws Exception {
        jh1.setStatusCode(JobStatusCode.SUBMITTED);
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        try {
            // Only jh1 is given a status, SUBMITTED, and removing jh2 under INITIATED must throw
            // ActionFailedException.
            ajq.removeJob(jh2, JobStatusCode.INITIATED);
            fail("removedJob() for wrong status code should throw ActionFailedException");
        }
        catch (ActionFailedException e) {
        }

        // Even after that exception, the test requires jh2 to be off the queue, with jh1 and jh3
        // left in order.
        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(2, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh3, jobs.get(1));

        try {
            ajq.removeJob(jh2);
            fail("removeJob() allowed job that was not on queue");
        }
        catch (NotOnQueueException e) {
        }

    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeAllJobs()'
     */
    public void testRemoveAllJobs() {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        // removeAllJobs returns the entries it removed, three here, and leaves the queue empty.
        assertEquals(3, ajq.removeAllJobs().size());
        assertTrue(ajq.isEmpty());
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeJobs(ArrayList&lt;JobHistory&gt;)'
     */
    public void testRemoveJobs() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh2);
        ajq.enqueue(jh3);

        ArrayList<JobHistory> jobs = ajq.getJobQueueEntries();

        assertEquals(3, jobs.size());
        assertEquals(jh1, jobs.get(0));
        assertEquals(jh2, jobs.get(1));
        assertEquals(jh3, jobs.get(2));

        ArrayList<JobHistory> toRemove = new ArrayList<JobHistory>();
        toRemove.add(jh1);
        toRemove.add(jh3);

        // Removing the first and last entries by list leaves only jh2.
        ajq.removeJobs(toRemove);

        jobs = ajq.getJobQueueEntries();

        assertEquals(1, jobs.size());
        assertEquals(jh2, jobs.get(0));
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.removeJobs(ArrayList&lt;JobHistory&gt;)'
     */
    public void testRemoveJobsFail() throws Exception {
        ajq.enqueue(jh1);
        ajq.enqueue(jh3);

        ArrayList<JobHistory> toRemove = new ArrayList<JobHistory>();
        toRemove.add(jh1);
        // jh2 was never enqueued, so the batch removal must report it through CollectedExceptions;
        // the test does not check what happens to jh1.
        toRemove.add(jh2);

        try {
            ajq.removeJobs(toRemove);
            fail("removeJobs() should have thrown CollectedExceptions");
        }
        catch (CollectedExceptions e) {
        }
    }

    /*
     * Test method for 'com.elratia.enterprise.core.busobj.AgentJobQueue.contains(JobHistory)'
     */
    public void testContains() {
        // contains is false on the empty queue and stays false for jh3, which is never enqueued.
        assertFalse(ajq.contains(jh1));

        ajq.enqueue(jh1);
        ajq.enqueue(jh2);

        assertTrue(ajq.contains(jh1));
        assertTrue(ajq.contains(jh2));
        assertFalse(ajq.contains(jh3));
    }
    
    /**
     * Every method either does nothing or returns a fixed default: 0, false or null.
     */
    class MyPersisterAM implements JobQueuePersisterAM {

		public int deletePersistedJobQueueEntries(ArrayList<Long> entryIds) {
			return 0;
		}

		public void processPersistentEntry(PersistedJobQueueEntry entry) {
		}

		public void processPersistentEntryGroup(
				ArrayList<PersistedJobQueueEntry> entryList) {
		}

		public Set<MissedAgentJob> start() {
			return null;
		}

		public boolean isPersisterStopped() {
			return false;
		}

		public void stopJobQueuePersister() {
		}

		public RelMod getInterfaceVersion() {
			return null;
		}

		public RelMod getManagerVersion() {
			return null;
		}

		public String getName() {
			return null;
		}

		public void managerRemoved() {
		}

		public void processNewJobHistory(JobHistory jh) {
		}

		public void removePersistedEntry(long targetId, long jobId) {
		}
    }
}
