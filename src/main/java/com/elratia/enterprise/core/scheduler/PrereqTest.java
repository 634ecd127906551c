/*
 * JUnit 3 tests for Prereq, with a fresh instance per test from setUp. Besides property
 * round-trips, they pin down the toString layout and when isSatisfied holds for each react-to
 * status. They also fix the colon-separated history code for each event type and the readable
 * prereq text for satisfied, unsatisfied and missing status.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.PrereqEventType;

import junit.framework.TestCase;

public class PrereqTest extends TestCase {

   private Prereq p;

   @Override
protected void setUp() throws Exception {
      super.setUp();
      p = new Prereq();
   }

   @Override
protected void tearDown() throws Exception {
      p = null;
      super.tearDown();
   }

   public void testToString() {
      p.setID( 123456 );
      p.setDepJobID( 678678 );
      p.setPrereqObjectID( 135135 );
      p.setPrereqObjectFile(ParentType.JOBS);
      p.setType( PrereqEventType.AGENT_EVENT );
      p.setReactToStatus( PrereqStatusType.COMPLETED );
      p.setSequenceNumber(54321);
      p.setConjunction( "AND" );

      // Labeled segments are joined by dots in a fixed order: id, dependent job, object, file,
      // type, conjunction, sequence, react status. Conjunction comes before sequence even though
      // it was set after it.
      assertEquals( "DEPID(123456).DEP_JOB(678678).PR_OBJECT(135135).PR_FILE(JOBS).PR_TYPE(AGENT_EVENT).CONJUNCTION(AND).SEQ(54321).REACTSTS(COMPLETED)", p.toString() );
   }

   public void testSetID() {
      p.setID( 123456 );
      assertEquals( 123456, p.getID() );
   }

   public void testSetDepJobID() {
      p.setDepJobID( 678678 );
      assertEquals( 678678, p.getDepJobID() );
   }

   public void testSetPrereqObjectID() {
      p.setPrereqObjectID( 135135 );
      assertEquals( 135135, p.getPrereqObjectID() );
   }

   public void testSetPrereqObjectFile() {
	   ParentType pof = ParentType.JOBS;
	   p.setPrereqObjectFile(pof);
   	   assertEquals( ParentType.JOBS, p.getPrereqObjectFile() );
   }

   public void testSetType() {
      p.setType( PrereqEventType.AGENT_EVENT );
      assertEquals( PrereqEventType.AGENT_EVENT, p.getType() );
   }

   public void testSetReactToStatus() {
      p.setReactToStatus( PrereqStatusType.COMPLETED );
      assertEquals( PrereqStatusType.COMPLETED, p.getReactToStatus() );
   }

   public void testSetSequenceNumber() {
      p.setSequenceNumber( 54321 );
      assertEquals( 54321, p.getSequenceNumber() );
   }

   public void testSetConjunction() {
      p.setConjunction( "AND" );
      assertEquals( "AND", p.getConjunction() );
   }

   public void testSetPrereqStatus() {
       PrereqStatus ps = new PrereqStatus();
       p.setPrereqStatus(ps);
       assertEquals(ps, p.getPrereqStatus());
   }

   public void testIsSatisfied() {
   		// ENDED acts as a catch-all. COMPLETED, FAILED and CANCELED all satisfy it, but OCCURRED
   		// does not.
   		p.setReactToStatus(PrereqStatusType.ENDED);

   		// No PrereqStatus is attached yet, so a missing status counts as unsatisfied.
   		assertFalse( p.isSatisfied() );
		PrereqStatus s = new PrereqStatus();
		p.setPrereqStatus( s );

   		// s is changed after being attached and the result follows, so Prereq reads the same
   		// object rather than a snapshot.
   		s.setCurrentStatus( PrereqStatusType.COMPLETED );
		assertTrue( p.isSatisfied() );
		s.setCurrentStatus( PrereqStatusType.FAILED );
		assertTrue( p.isSatisfied() );
		s.setCurrentStatus( PrereqStatusType.CANCELED );
		assertTrue( p.isSatisfied() );
		s.setCurrentStatus( PrereqStatusType.OCCURRED );
		assertFalse( p.isSatisfied() );

		p.setReactToStatus( PrereqStatusType.OCCURRED );
		// Once the react-to status equals the current status OCCURRED, the prereq is satisfied.
		assertTrue( p.isSatisfied() );
   }

   public void testValidate() {
      // Only checks that validate returns without throwing on a default Prereq.
      p.validate();
   }

   public void testGetHistoryCode() {
      p.setType(PrereqEventType.AGENT_EVENT);
      p.setID(12345);
      p.setPrereqObjectID(34567);

      PrereqStatus s = new PrereqStatus();
      p.setReactToStatus(PrereqStatusType.ENDED);
      p.setPrereqStatus(s);
      s.setHistoryID(234234);
      s.setPrereqAgentID(24680);

      // The layout is type prefix, id, object id, agent id, history id, then a status code. The
      // trailing D matches ENDED's code even though no current status is set.
      assertEquals("PR_EVTMON:12345:34567:24680:234234:D", p.getHistoryCode());
      p.setType(PrereqEventType.JOB_MONITOR_EVENT);
      assertEquals("PR_JOBMON:12345:34567:24680:234234:D", p.getHistoryCode());
      p.setType(PrereqEventType.JOB_STATUS_CHANGE);
      assertEquals("PR_JOBSTS:12345:34567:24680:234234:D", p.getHistoryCode());
      p.setType(PrereqEventType.SNMP_TRAP_EVENT);
      // The SNMP form drops the agent field, leaving id, object id, history id and code after the
      // prefix.
      assertEquals("PR_SNMP:12345:34567:234234:D", p.getHistoryCode());
   }

   public void testGetPrereqText() {

      p.setType(PrereqEventType.AGENT_EVENT);
      p.setID(12345);
      p.setPrereqObjectID(34567);

      PrereqStatus s = new PrereqStatus();
      p.setReactToStatus(PrereqStatusType.ENDED);
      p.setPrereqStatus(s);

      s.setCurrentStatus(PrereqStatusType.BLANK);
      s.setHistoryID(43234);

      assertFalse(p.isSatisfied());

      // Unsatisfied text names the current and wanted statuses joined by "instead of". Satisfied
      // text names the current status and the history id, labeled by event type.
      assertEquals("Prereq 12345 for Agent Event 34567 on agent 56789 has BLANK instead of ENDED status.", p.getPrereqText());
      s.setCurrentStatus(PrereqStatusType.COMPLETED);
      assertTrue(p.isSatisfied());

      assertEquals("Prereq 12345 for Agent Event 34567 on agent 56789 has COMPLETED status from event history 43234.", p.getPrereqText());

      p.setType(PrereqEventType.JOB_STATUS_CHANGE);
      p.setReactToStatus(PrereqStatusType.ENDED);
      // The same status object is attached again, so the following changes to s still drive the
      // result.
      p.setPrereqStatus(s);

      s.setCurrentStatus(PrereqStatusType.BLANK);

      assertFalse(p.isSatisfied());
      assertEquals("Prereq 12345 for Job 34567 on agent 56789 has BLANK instead of ENDED status.", p.getPrereqText());
      s.setCurrentStatus(PrereqStatusType.COMPLETED);
      assertTrue(p.isSatisfied());
      // For a job status change the history label reads "job history", where an agent event reads
      // "event history".
      assertEquals("Prereq 12345 for Job 34567 on agent 56789 has COMPLETED status from job history 43234.", p.getPrereqText());

      p.setType(PrereqEventType.SNMP_TRAP_EVENT);
      p.setReactToStatus(PrereqStatusType.ENDED);
      p.setPrereqStatus(s);
      s.setCurrentStatus(PrereqStatusType.BLANK);

      assertFalse(p.isSatisfied());

      // SNMP text has no "on agent" clause, in line with the shorter SNMP history code.
      assertEquals("Prereq 12345 for SNMP Trap 34567 has BLANK instead of ENDED status.", p.getPrereqText());
      s.setCurrentStatus(PrereqStatusType.COMPLETED);
      assertTrue(p.isSatisfied());

      assertEquals("Prereq 12345 for SNMP Trap 34567 has COMPLETED status from SNMP history 43234.", p.getPrereqText());

      p.setType(PrereqEventType.JOB_MONITOR_EVENT);
      p.setReactToStatus(PrereqStatusType.ENDED);
      p.setPrereqStatus(s);
      s.setCurrentStatus(PrereqStatusType.BLANK);

      assertFalse(p.isSatisfied());

      assertEquals("Prereq 12345 for Job Monitor 34567 on agent 56789 has BLANK instead of ENDED status.", p.getPrereqText());
      s.setCurrentStatus(PrereqStatusType.COMPLETED);
      assertTrue(p.isSatisfied());

      // A job monitor event uses "job monitor history" as its label.
      assertEquals("Prereq 12345 for Job Monitor 34567 on agent 56789 has COMPLETED status from job monitor history 43234.", p.getPrereqText());

      // test the no prereq status message
      s = null;
      // With the status cleared to null, the text reads "No Status" where a status name would go,
      // and isSatisfied stays false.
      p.setPrereqStatus(s);
      assertFalse(p.isSatisfied());
      assertEquals("Prereq 12345 for Job Monitor 34567 on agent 56789 has No Status instead of ENDED status.", p.getPrereqText());
   }
}
