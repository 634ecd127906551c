/*
 * Tests JobConditionDM.fillJobConditionFromFTS against the database started by
 * ServerManagersFixture. Each test inserts a file_transfer_systems row with a unique name, points
 * the condition's conditionVar1 at its id and calls the manager. With the row present, its user
 * column must land in conditionData1. With the row already deleted, a DataException must be thrown
 * and the condition must keep the fields it had.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.core.access.DataException;
import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.dm.JobConditionDM;

import junit.framework.TestCase;

/**
 * A file transfer system condition is filled from the file_transfer_systems row its condition_var1 names.
 */
public class JobConditionDMJdbcTest extends TestCase {

    protected void setUp() throws Exception {
        ServerManagersFixture.start();
    }

    public void testFillCopiesUser() throws Exception {
        // user is quoted because it is a reserved word in PostgreSQL; the generated id comes back
        // through returning id.
        long ftsID = ((Number) ServerManagersFixture.value("insert into file_transfer_systems (name, description, system_name, port, \"user\")"
                + " values (?, '', 'ftphost', 21, 'ftpuser') returning id", ServerManagersFixture.unique("fts"))).longValue();
        JobConditionR02M03 jobCondition = new JobConditionR02M03();
        // conditionVar1 is an int, so the long id is narrowed.
        jobCondition.setConditionVar1((int) ftsID);
        try {
            ((JobConditionDM) ServerManagersFixture.manager(JobConditionDM.NAME)).fillJobConditionFromFTS(jobCondition);
        } finally {
            // Deleted in finally so the row goes even if the fill throws.
            ServerManagersFixture.update("delete from file_transfer_systems where id = ?", ftsID);
        }
        assertEquals("ftpuser", jobCondition.getConditionData1());
    }

    public void testDeletedTransferSystemLeavesConditionAsLoaded() throws Exception {
        long ftsID = ((Number) ServerManagersFixture.value("insert into file_transfer_systems (name) values (?) returning id",
                ServerManagersFixture.unique("fts"))).longValue();
        ServerManagersFixture.update("delete from file_transfer_systems where id = ?", ftsID);
        JobConditionR02M03 jobCondition = new JobConditionR02M03();
        jobCondition.setConditionData("ftphost");
        jobCondition.setConditionVar1((int) ftsID);

        try {
            ((JobConditionDM) ServerManagersFixture.manager(JobConditionDM.NAME)).fillJobConditionFromFTS(jobCondition);
            fail("No error for a missing file transfer system");
        } catch (DataException expected) {
        }
        // Both fields must be as set before the call, unchanged by the failed fill.
        assertEquals("ftphost", jobCondition.getConditionData());
        assertEquals((int) ftsID, jobCondition.getConditionVar1());
    }
}
