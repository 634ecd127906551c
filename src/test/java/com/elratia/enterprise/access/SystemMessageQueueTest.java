/*
 * Checks that writing a system message produces exactly one stored row. The agent's unique name is
 * the message variable and also the LIKE key that every query and tearDown use to find that row.
 * The row's message id, acknowledged flag and UTC timestamp are then compared with the message and
 * the time the test ran.
 */
package com.elratia.enterprise.access;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;

import junit.framework.TestCase;

/**
 * System messages: SystemMessageQueue.write stores the message in system_messages through the
 * registered SystemMessageDM, with its key, variables and time, unacknowledged.
 */
public class SystemMessageQueueTest extends TestCase {

    private String agentName;

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
        // The unique name keeps rows from other runs out of the LIKE matches.
        agentName = ServerManagersFixture.unique("SYSMSG");
    }

    protected void tearDown() throws Exception {
        // Only rows whose variables contain this run's name are removed.
        ServerManagersFixture.update("delete from system_messages where message_vars_string like ?", "%" + agentName + "%");
    }

    public void testWriteStoresRow() throws Exception {
        // The time is taken before the message is built, so a correct timestamp falls between this
        // value and the time checked at the end.
        long before = System.currentTimeMillis();
        SystemMessage msg = new SystemMessage(RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_AGENT_STOPPED_BY_USER, agentName);

        SystemMessageQueue.write(msg);

        String like = "%" + agentName + "%";
        // A count of exactly 1 shows that the write stored a single row.
        assertEquals(1L, ((Number) ServerManagersFixture.value(
                "select count(*) from system_messages where message_vars_string like ?", like)).longValue());
        assertEquals(msg.getMessageID(), ServerManagersFixture.value(
                "select message_id from system_messages where message_vars_string like ?", like));
        // The boolean column comes back from JDBC as a Boolean, so it is compared with
        // Boolean.FALSE.
        assertEquals(Boolean.FALSE, ServerManagersFixture.value(
                "select acknowledged from system_messages where message_vars_string like ?", like));
        long stamp = ((Number) ServerManagersFixture.value(
                "select timestamp_utc from system_messages where message_vars_string like ?", like)).longValue();
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
    }
}
