/*
 * Inserts a role with an empty permission string, builds the Security Report's data for that role
 * alone, and checks that the role is listed. setUp creates a uniquely named row and keeps its id.
 * tearDown then deletes exactly that row, even when the test fails.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.access.ServerManagersFixture;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.framework.TestCase;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * The Security Report of a role that was given no permissions (an empty permission string) lists
 * the role.
 */
public class SecurityReportTest extends TestCase {

    private String name;
    private long roleID;

    protected void setUp() throws Exception {
        ServerManagersFixture.startServerManagers();
        name = ServerManagersFixture.unique("ROLE");
        // "returning id" yields the new row's key from the insert itself; casting through Number
        // turns whatever integral type the driver returns into a long.
        roleID = ((Number) ServerManagersFixture.value("insert into roles (admin_role, description, name, permissions)"
                + " values (false, '', ?, '') returning id", name)).longValue();
    }

    protected void tearDown() throws Exception {
        ServerManagersFixture.update("delete from roles where id = ?", roleID);
    }

    public void testRoleWithoutPermissionsListed() throws Exception {
        SecurityReport report = new SecurityReport(Locale.US, ReportOutput.OutputType.PDF, "admin",
                new Object[] { "-securityRoles", name });
        // as renderReport does before it builds the data
        report.parseParameters(report.getParams());
        List<Object> listed = new ArrayList<Object>();
        for (Object row : ((JRMapCollectionDataSource) report.buildReportData().getData()).getData()) {
            Map<?, ?> fields = (Map<?, ?>) row;
            // Only rows of the GENERAL grouping are collected, so other groupings of the same role
            // don't add repeated names.
            if ("GENERAL".equals(fields.get(SecurityReport.FIELD_GROUPING))) {
                listed.add(fields.get("ROLE_NAME"));
            }
        }
        // Exactly one entry: the role appears once, and no other role is selected.
        assertEquals(Arrays.asList(name), listed);
    }
}
