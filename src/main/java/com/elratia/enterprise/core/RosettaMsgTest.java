/*
 * Tests the RosettaMsg enum with JUnit 3. Each message constant must resolve to defined text with
 * and without variables, round-trip through valueOf, and produce log entries and system messages
 * that carry the constant back. Variable substitution and the agent, job and job-history IDs are
 * checked on one constant, comparing each built object's text with getMsgText called on the same
 * variables.
 */
package com.elratia.enterprise.core;

import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.messages.SystemMessage;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import junit.framework.TestCase;

public class RosettaMsgTest
  extends TestCase
{
  /**
   * Holds every RosettaMsg constant, built fresh for each test instance. EnumSet iterates in
   * declaration order, so a failing loop stops at the first constant in that order that breaks.
   */
  Set<RosettaMsg> s = Collections.synchronizedSet(EnumSet.allOf(RosettaMsg.class));

  /*
   * (non-Javadoc)
   * 
   * @see junit.framework.TestCase#setUp()
   */
  @Override
  protected void setUp()
    throws Exception
  {
    super.setUp();
  }

  /*
   * (non-Javadoc)
   * 
   * @see junit.framework.TestCase#tearDown()
   */
  @Override
  protected void tearDown()
    throws Exception
  {
    super.tearDown();
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#getMsgText(com.elratia.enterprise.core.RosettaMsg, java.lang.String[])}.
   */
  public void testGetMsgText()
  {
    for (RosettaMsg rm : s)
    {
      // Passing null for the variables must still yield real text; a result starting with the
      // not-defined prefix means a constant lacks message text.
      assertFalse(RosettaMsg.getMsgText(rm, null).startsWith("Text is not defined"));
    }
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#valueOf(java.lang.String)}.
   */
  public void testValueOf()
  {
    for (RosettaMsg rm : s)
    {
      assertEquals(rm, RosettaMsg.valueOf(rm.name()));
    }
    try
    {
      // Enum valueOf throws IllegalArgumentException for a name that matches no constant, so
      // reaching fail means a bogus name was accepted.
      RosettaMsg.valueOf("some funky String value");
      fail("RosettaMsg.valueOf(String) accepted bad value");
    }
    catch (IllegalArgumentException iae)
    {
      // Do nothing
    }
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#getMsgText(com.elratia.enterprise.core.RosettaMsg, java.lang.String[])}.
   */
  public void testGetMsgTextWithVars()
  {
    for (RosettaMsg rm : s)
    {
      // Repeats the check with one supplied variable, so substitution must not fall back to the
      // not-defined text.
      assertFalse(RosettaMsg.getMsgText(rm, new String[]
      { "var0" }).startsWith("Text is not defined"));
    }
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newLogEntry()}.
   */
  public void testNewLogEntry()
  {
    for (RosettaMsg rm : s)
    {
      // The entry's message must be the very constant that created it.
      assertEquals(rm, rm.newLogEntry().getMessage());
    }
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newSystemMessage()}.
   */
  public void testNewSystemMessage()
  {
    for (RosettaMsg rm : s)
    {
      assertEquals(rm, rm.newSystemMessage().getMessage());
    }
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newLogEntry(java.lang.String)}.
   */
  public void testNewLogEntryVar()
  {
    RosettaMsg rm;
    ScheduleLogEntry sle;

    // Only this constant is used. The expected text is built by getMsgText from the same single
    // variable, so the check passes only when newLogEntry substitutes exactly as getMsgText does.
    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    sle = rm.newLogEntry("UserName");
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sle.getMessageText());
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newLogEntry(java.lang.String[])}.
   */
  public void testNewLogEntryVars()
  {
    RosettaMsg rm;
    ScheduleLogEntry sle;

    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    // The array form must give the same text as the single-String form tested above.
    sle = rm.newLogEntry(new String[]
    { "UserName" });
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sle.getMessageText());
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newLogEntry(java.lang.String[], long, long)}.
   */
  public void testNewLogEntryVarsAgentJob()
  {
    RosettaMsg rm;
    ScheduleLogEntry sle;

    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    sle = rm.newLogEntry(new String[]
    { "UserName" }, 1234L, 5678L);
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sle.getMessageText());
    // The two longs are stored by position: 1234 as the agent ID and 5678 as the job ID.
    assertEquals(1234L, sle.getAgentID());
    assertEquals(5678L, sle.getJobID());
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newLogEntry(java.lang.String[], long, long, long)}.
   */
  public void testNewLogEntryVarsAgentJobJobHist()
  {
    RosettaMsg rm;
    ScheduleLogEntry sle;

    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    sle = rm.newLogEntry(new String[]
    { "UserName" }, 1234L, 5678L, 91011L);
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sle.getMessageText());
    assertEquals(1234L, sle.getAgentID());
    assertEquals(5678L, sle.getJobID());
    // The fourth argument, 91011, must land in the job-history ID.
    assertEquals(91011L, sle.getJobHistoryID());
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newSystemMessage(java.lang.String)}.
   */
  public void testNewSystemMessageVar()
  {
    RosettaMsg rm;
    SystemMessage sm;

    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    // System messages follow the same substitution rule as log entries.
    sm = rm.newSystemMessage("UserName");
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sm.getMessageText());
  }

  /**
   * Test method for {@link com.elratia.enterprise.core.RosettaMsg#newSystemMessage(java.lang.String[])}.
   */
  public void testNewSystemMessageVars()
  {
    RosettaMsg rm;
    SystemMessage sm;

    rm = RosettaMsg.UNABLE_TO_PROCESS_COMMAND;
    sm = rm.newSystemMessage(new String[]
    { "UserName" });
    assertEquals(RosettaMsg.getMsgText(rm, new String[]
    { "UserName" }), sm.getMessageText());
  }
}
