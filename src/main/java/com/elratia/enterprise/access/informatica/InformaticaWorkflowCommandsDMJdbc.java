/*
 * Loads Informatica workflow command records and their parameters from two schema-qualified tables
 * over JDBC. get returns one command by row id and throws NoDataException when there is none,
 * while getByCmdID gathers every row that shares a command_id into a list that may be empty.
 * getParameterListByCmdID builds Parameter objects from the parameter table, keyed on the workflow
 * command row id. SQL errors are wrapped in ResourceUnavailableException with the id in the
 * message and passed to the caller. Each method gets its own connection and frees the connection,
 * statement and result set in a finally block through closeEm.
 */
package com.elratia.enterprise.access.informatica;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.informatica.InformaticaWorkflowCommand;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.Parameter;
import com.elratia.enterprise.core.dm.informatica.InformaticaWorkflowCommandsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InformaticaWorkflowCommandsDMJdbc extends AbstractHelpingDatabaseManager implements InformaticaWorkflowCommandsDM {

    public InformaticaWorkflowCommandsDMJdbc(String dataSourceJndiName, String schema, SQLManagerHelper helper) {

        super(dataSourceJndiName, schema, helper);
        setName("ENTERPRISE.InformaticaCommandsDM");

        // The fields are declared further down, but their "= null" initializers run right after
        // super(...) and before this body, so these assignments are not overwritten. Schema "ent"
        // gives "ent.informatica_workflow_commands".
        informaticaWorkflowCommandsTable = schema + "." + INFORMATICA_WORLFLOW_COMMANDS_TABLE;
        workflowParameterTable = schema + "." + WORKFLOW_PARAMETER_TABLE;

    }

    //Fields
    private static Logger LOGGER = Logger.getLogger(InformaticaWorkflowCommandsDMJdbc.class);
    /**
     * Used in every error message, including those from the parameter query.
     */
    private static final String OBJ_DESC = "Informatica Workflow Command";
    private static final String INFORMATICA_WORLFLOW_COMMANDS_TABLE = "informatica_workflow_commands";
    private String informaticaWorkflowCommandsTable = null;

    private static final String WORKFLOW_PARAMETER_TABLE = "informatica_workflow_command_parameters";
    /**
     * Qualified in the constructor in the same way as the commands table.
     */
    private String workflowParameterTable = null;










    /**
     * Either returns a mapped command or throws: NoDataException when no row has this id,
     * ResourceUnavailableException when the SQL fails.
     */
    @Override
    public InformaticaWorkflowCommand get(long objectID) throws NoDataException, BadDataException,
            ResourceUnavailableException{

        // This call and getDefaultPreparedStmt sit outside the try, so their exceptions go
        // straight to the caller without passing through the catch or finally.
        AbstractDatabaseManager.WrappedConnection wcon = super.getConnectionOrFail();

        String sql = "SELECT id, command_id, informatica_repository_id, integration_service_name,folder_name,workflow_name, run_instance_name, task_instance_path,run_task,os_user,parameter_file,retrieve_log"
                + " FROM " + informaticaWorkflowCommandsTable + " WHERE id=?";

        // The 12 matches the twelve selected columns and the cases 1 to 12 in getDataFromRS.
        BusinessObjectGenerator generator = new InformaticaWorkflowCommandGenerator(12);

        PreparedStatement selectStmt = super.getDefaultPreparedStmt(sql, wcon);
        ResultSet rs = null;
        try {
            selectStmt.setLong(1, objectID);

            // run the query
            rs = selectStmt.executeQuery();

            // Process the record retrieved from the database
            if (rs.next()) {
                //we found a row.
                return (InformaticaWorkflowCommand) generator.generateObject(rs);
            } else {
                // Thrown inside the try but not caught by the SQLException branch, so it reaches
                // the caller; the finally block still closes the resources.
                throw new NoDataException("Informatica Workflow Command not found.");
            }

        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg(
                    "SQL error while retrieving the {0} for id {1}.",
                    new Object[]{OBJ_DESC, Long.toString(objectID)});
            // For id 42 the message reads "SQL error while retrieving the Informatica Workflow
            // Command for id 42."
            throw new ResourceUnavailableException(msg, e);

        } finally {
            closeEm(wcon, selectStmt, rs);
        }
    }

    /**
     * objectID is matched against command_id, not the row id. When no row matches, the method
     * returns an empty list instead of throwing.
     */
    @Override
    public List<InformaticaWorkflowCommand> getByCmdID(long objectID) throws NoDataException, BadDataException,
            ResourceUnavailableException{
        List<InformaticaWorkflowCommand> list_of_InformaticaWorkflowCommands = new ArrayList<InformaticaWorkflowCommand>();

        AbstractDatabaseManager.WrappedConnection wcon = super.getConnectionOrFail();

        // Has the same column list as get, because the shared generator expects all twelve
        // columns.
        String sql = "SELECT id, command_id, informatica_repository_id, integration_service_name,folder_name,workflow_name, run_instance_name, task_instance_path,run_task,os_user,parameter_file,retrieve_log"
                + " FROM " + informaticaWorkflowCommandsTable + " WHERE command_id=?";

        // A single generator maps every row in the loop below.
        BusinessObjectGenerator generator = new InformaticaWorkflowCommandGenerator(12);

        PreparedStatement selectStmt = super.getDefaultPreparedStmt(sql, wcon);
        ResultSet rs = null;
        try {
            selectStmt.setLong(1, objectID);

            // run the query
            rs = selectStmt.executeQuery();

            // Process the record retrieved from the database
            while (rs.next()) {
                //we found a row.
                list_of_InformaticaWorkflowCommands.add((InformaticaWorkflowCommand) generator.generateObject(rs));

            }

        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg(
                    "SQL error while retrieving the {0} for command id {1}.",
                    new Object[]{OBJ_DESC, Long.toString(objectID)});
            throw new ResourceUnavailableException(msg, e);

        } finally {
            closeEm(wcon, selectStmt, rs);
        }

        // Returned after finally has closed the resources; by then the list holds every row read.
        return list_of_InformaticaWorkflowCommands;
    }

    /**
     * The id is bound to informatica_workflow_command_id, so it is the row id of a workflow
     * command (the id that get takes), not its command_id. No rows gives an empty list.
     */
    @Override
    public List<Parameter> getParameterListByCmdID(long objectID) throws NoDataException, BadDataException,
            ResourceUnavailableException{
        List<Parameter> list_of_parameters = new ArrayList<Parameter>();
        AbstractDatabaseManager.WrappedConnection wcon = super.getConnectionOrFail();

        // There is no ORDER BY, so parameters arrive in whatever order the database returns them.
        // Each Parameter is built as (scope, name, value), a different order from the SELECT list;
        // the columns are read by name.
        String sql = "SELECT name, value,scope FROM " + workflowParameterTable + " WHERE informatica_workflow_command_id=?";

        PreparedStatement selectStmt = super.getDefaultPreparedStmt(sql, wcon);
        ResultSet rs = null;
        try {
            selectStmt.setLong(1, objectID);

            // run the query
            rs = selectStmt.executeQuery();

            // Process the record retrieved from the database
            while (rs.next()) {
                //we found a row.
                list_of_parameters.add(new Parameter(rs.getString("scope"), rs.getString("name"), rs.getString("value")));

            }

        } catch (SQLException e) {
            String msg = MessageUtil.formatMsg(
                    "SQL error while retrieving the {0} for command id {1}.",
                    new Object[]{OBJ_DESC, Long.toString(objectID)});
            // Uses the workflow command description and the "command id" wording for parameter
            // failures too.
            throw new ResourceUnavailableException(msg, e);

        } finally {
            closeEm(wcon, selectStmt, rs);
        }
        return list_of_parameters;
    }



    private class InformaticaWorkflowCommandGenerator extends AbstractBusObjGenerator {


        public InformaticaWorkflowCommandGenerator(int fieldCount) {
            super(fieldCount, OBJ_DESC);

        }

        @Override
        protected Object constructObject() {
            // This method is used to create the object.
            return new InformaticaWorkflowCommand();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object obj, int columnNumber)
                throws SQLException, ResourceUnavailableException {
            // The cast relies on obj being the InformaticaWorkflowCommand created by
            // constructObject.
            InformaticaWorkflowCommand informaticaWF = (InformaticaWorkflowCommand) obj;

            // This method is used to put each column's value
            // in the ResultSet (rs) into each property in the Business Object (obj).
            // The columnNumber parameter indicates the data to be retrieved;
            // the data retrieved with this call is expected to be placed into the appropriate
            // property on the busObj.
            switch (columnNumber) {
                // Each case reads its column by name and follows the SELECT order.
                case 1:
                    informaticaWF.setOID(rs.getLong("id"));
                    break;
                case 2:
                    // getLong returns 0 for an SQL NULL; the same holds for
                    // informatica_repository_id below.
                    informaticaWF.setCommandID(rs.getLong("command_id"));
                    break;
                case 3:
                    informaticaWF.setInfaRepoID(rs.getLong("informatica_repository_id"));
                    break;
                case 4:
                    // The string columns are stored as returned, so they may be null; this
                    // generator does not replace NULL with an empty string.
                    informaticaWF.setIntegrationSvcName(rs.getString("integration_service_name"));
                    break;
                case 5:
                    informaticaWF.setFolderName(rs.getString("folder_name"));
                    break;
                case 6:

                    informaticaWF.setWorkflowName(rs.getString("workflow_name"));
                    break;
                case 7:
                    informaticaWF.setRunInstanceName(rs.getString("run_instance_name"));
                    break;
                case 8:

                    informaticaWF.setTaskInstancePath(rs.getString("task_instance_path"));
                    break;
                case 9:
                    // getBoolean returns false for an SQL NULL, so a missing flag reads as not
                    // running the task; retrieve_log behaves the same way.
                    informaticaWF.setRunTask(rs.getBoolean("run_task"));
                    break;
                case 10:

                    informaticaWF.setOsUser(rs.getString("os_user"));

                    break;
                case 11:
                    informaticaWF.setParameterFile(rs.getString("parameter_file"));
                    break;
                case 12:
                    informaticaWF.setRetrieveLog(rs.getBoolean("retrieve_log"));
                    break;
                default:
                    // Any column number outside 1 to 12 ends up here.
                    throw new IllegalArgumentException(
                            "Pass number argument exceeds maximum.");
            }

        }
    }

}
