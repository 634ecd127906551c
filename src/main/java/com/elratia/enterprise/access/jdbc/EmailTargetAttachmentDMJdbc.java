package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EmailTargetAttachment;
import com.elratia.enterprise.core.dm.EmailTargetAttachmentDM;
import com.elratia.enterprise.core.util.FileHandler;
import com.elratia.enterprise.core.util.SQLUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Maps rows of email_target_attachments and deletes them in batches sized by PURGE_IN_ONE_CYCLE.
 */
public class EmailTargetAttachmentDMJdbc extends AbstractHelpingDatabaseManager implements EmailTargetAttachmentDM {

    private final static Logger logger = Logger.getLogger(EmailTargetAttachmentDMJdbc.class);
    private static final String objDesc = "EmailTargetAttachment";
    private static final String TABLE_NAME = "email_target_attachments";

    // Maximum number of ids deleted in one statement
    private static final int PURGE_IN_ONE_CYCLE = 1000;

    /**
     * Creates a new instance of EmailTargetAttachmentDMJdbc.
     */
    public EmailTargetAttachmentDMJdbc(String dataSourceName, String schemaName, SQLManagerHelper helper) {
        super(dataSourceName, schemaName, helper);

        setName("ENTERPRISE.EmailTargetAttachmentDM");
    }

    /**
     * Get an email target attachment based on the attachment id.
     *
     * @param attachmentId - the attachment id.
     * @return the email target attachment object.
     * @throws ResourceUnavailableException
     * @throws DataException - if the email target attachment could not be found.
     */
    public EmailTargetAttachment get(long attachmentId) throws ResourceUnavailableException, DataException {
        return get(attachmentId, null);
    }

    /**
     * Get an email target attachment based on the attachment id.
     *
     * @param attachmentId - the attachment id.
     * @param providedConnection - database connection to use, null if one is not provided.
     * @return the email target attachment object.
     * @throws ResourceUnavailableException
     * @throws DataException - if the email target attachment could not be found.
     */
    public EmailTargetAttachment get(long attachmentId, Connection providedConnection) throws ResourceUnavailableException, DataException {
        // Only the oid is set on the template, so the generic get looks up by id alone.
        EmailTargetAttachment template = new EmailTargetAttachment();
        template.setOid(attachmentId);
        EmailTargetAttachment object;
        if (providedConnection == null) {
            object = (EmailTargetAttachment) super.get(template);
        } else {
            object = (EmailTargetAttachment) super.get(providedConnection, template);
        }

        if (object == null) {
            throw new NoDataException("The requested EmailTargetAttachment was not found.");
        }

        return object;
    }

    /**
     * Get all email target objects with the given email status.
     *
     * @param emailStatus - the email status of the voted email target attachments.
     * @return the voted email target attachments array.
     */
    public EmailTargetAttachment[] getByEmailStatus (int emailStatus) throws DataException, ResourceUnavailableException {

        // The key names the getter on EmailTargetAttachment that the generic search matches
        // against.
        Map params = new HashMap();
        params.put("getEmailStatus", emailStatus);
        return (EmailTargetAttachment[]) super.search(new EmailTargetAttachment(), params);
    }

    /**
     * Get all email target attachments with the given notification list id.
     *
     * @param notificationListId - the notification list id of the voted email target attachments.
     * @return an array of email target attachments.
     */
    public EmailTargetAttachment[] getByNotificationListId(int notificationListId) throws DataException, ResourceUnavailableException {

        Map params = new HashMap();
        params.put("getNotificationListId", notificationListId);
        return (EmailTargetAttachment[]) super.search(new EmailTargetAttachment(), params);
    }

    /**
     * Get all email target attachments with the given resend flag.
     *
     * @param resend - the resend flag of the voted email target attachments.
     * @return the voted email target attachments array.
     */
    public EmailTargetAttachment[] getByResend(boolean resend) throws DataException, ResourceUnavailableException {

        Map params = new HashMap();
        params.put("getResend", resend);
        return (EmailTargetAttachment[]) super.search(new EmailTargetAttachment(), params);
    }

    /**
     * Returns an array of email target attachments whose job history id is
     * equal to the given value.
     *
     * @param jobHistoryId - the job history id in which the target
     * attachment is a part of
     * @return the array of email target attachments with the given
     * job history id
     * @throws ResourceUnavailableException
     * @throws DataException - when unable to find specified email
     * target attachments
     */
    public EmailTargetAttachment[] getByJobHistoryId(long jobHistoryId) throws DataException, ResourceUnavailableException {
        // Starts as an empty array, so a query failure returns no rows rather than null.
        EmailTargetAttachment[] result = new EmailTargetAttachment[0];
        BusinessObjectGenerator generator = new EmailTargetAttachmentGenerator();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * ");
        sb.append("FROM ").append(TABLE_NAME).append(" ");
        sb.append("WHERE job_history_id = ?");

        String sql = sb.toString();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setLong(1, jobHistoryId);
            rs = preparedStatement.executeQuery();

            List<EmailTargetAttachment> emailList = new ArrayList<EmailTargetAttachment>();
            while (rs.next()) {
                emailList.add((EmailTargetAttachment) generator.generateObject(rs));
            }
            result = emailList.toArray(new EmailTargetAttachment[emailList.size()]);

        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error getting output distribution history.", e);
            }
        } finally {
            closeEm(connection, preparedStatement, rs);
        }

        return result;
    }

    /**
     * Inner class used to generate EmailTargetAttachment objects from ResultSet
     * objects.
     */
    private class EmailTargetAttachmentGenerator extends AbstractBusObjGenerator {

        public EmailTargetAttachmentGenerator() {
            super(7, objDesc);
        }

        @Override
        protected Object constructObject() {
            return new EmailTargetAttachment();
        }

        @Override
        protected void getDataFromRS(ResultSet rs, Object bo, int passNumber) throws SQLException, ResourceUnavailableException {
            EmailTargetAttachment ota = (EmailTargetAttachment) bo;

            switch (passNumber) {
                case 1:
                    ota.setOid(rs.getLong("id"));
                    break;
                case 2:
                    ota.setJobHistoryId(rs.getLong("job_history_id"));
                    break;
                case 3:
                    ota.setFileName(rs.getString("file_name"));
                    break;
                case 4:
                    ota.setNotificationListId(rs.getInt("notification_list_id"));
                    break;
                case 5:
                    ota.setEmailStatus(rs.getInt("email_status"));
                    break;
                case 6:
                    ota.setResend(rs.getBoolean("resend"));
                    break;
                case 7:
                    ota.setDeleteOnSent(rs.getBoolean("delete_on_sent"));
                    break;
                // Any pass above 7 means the pass count and the cases have fallen out of step.
                default:
                    throw new IllegalArgumentException("Pass number argument exceeds maximum.");
            }
        }
    }

    /**
     * Get all email target attachments with the given job history id and notification list id.
     *
     * @param jobHistoryId - the job history id of the voted email target attachments.
     * @param notificationListId - the notification list id of the voted email target attachments.
     * @return the voted email target attachments array.
     */
    public EmailTargetAttachment[] getByJobHistoryAndNotificationListId(long jobHistoryId, long notificationListId)
            throws DataException, ResourceUnavailableException {

        Map params = new HashMap();
        params.put("getJobHistoryId", jobHistoryId);
        params.put("getNotificationListId", notificationListId);
        return (EmailTargetAttachment[]) super.search(new EmailTargetAttachment(), params);
    }

    /**
     * Returns each distinct notification list id for the job history; on failure the list comes
     * back empty or partial.
     */
    @Override
    public List<Long> getNotificationListByJobHistoryId(long jobHistoryId) throws DataException,
            ResourceUnavailableException {
        List<Long> emailTargetList = new ArrayList<Long>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT notification_list_id");
        sql.append(" FROM ").append(TABLE_NAME);
        sql.append(" WHERE job_history_id=?");

        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet set = null;

        try {
            connection = getConnection();

            prepStmt = connection.prepareStatement(sql.toString());
            prepStmt.setLong(1, jobHistoryId);

            set = prepStmt.executeQuery();

            while (set.next()) {
                emailTargetList.add(set.getLong("notification_list_id"));
            }
        } catch (final Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error getting email target attachment.", e);
            }
        } finally {
            // The result set is passed as null here and is left to the statement close.
            closeEm(connection, prepStmt, null);
        }

        return (emailTargetList);
    }

    /**
     * Throws ResourceUnavailableException when the save throws SQLException.
     */
    @Override
    public EmailTargetAttachment save(EmailTargetAttachment ota) throws ResourceUnavailableException, DataException {
        EmailTargetAttachment result = null;

        AbstractDatabaseManager.WrappedConnection conn = null;
        try {
            conn = getConnection();
            result = (EmailTargetAttachment) super.save(conn, ota);
        } catch (SQLException e) {
            logger.debug("Error saving email target attachment", e);
            throw new ResourceUnavailableException("Error saving email target attachment", e);
        } finally {
            closeEm(conn, null, null);
        }
        return result;
    }

    /**
     * Updates the email_status and the resend flag fields of the email target attachment.
     *
     * @param otaId - the id of the email target attachment.
     * @param emailStatus - the email status of the email target attachment.
     * @param resend - the resend flag of the email target attachment.
     */
    public void updateEmailStatus(final long otaId, final int emailStatus, final boolean resend) {

        final StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(TABLE_NAME);
        sql.append(" SET email_status=?, resend=? WHERE id=?");

        Connection connection = null;
        PreparedStatement prepStmt = null;
        try {
            connection = getConnection();

            prepStmt = connection.prepareStatement(sql.toString());
            prepStmt.setInt(1, emailStatus);
            prepStmt.setBoolean(2, resend);
            prepStmt.setLong(3, otaId);

            prepStmt.executeUpdate();

        } catch (final Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error updating the email target attachment's email status.", e);
            }
        } finally {
            closeEm(connection, prepStmt, null);
        }
    }

    /**
     * Updates the resend flag of an email target attachment.
     *
     * @param otaId - the id of the email target attachment.
     * @param resend - the resend flag of the email target attachment.
     */
    public void updateResend(final long otaId, final boolean resend) {

        final StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append(TABLE_NAME);
        sql.append(" SET resend=? WHERE id=?");

        Connection connection = null;
        PreparedStatement prepStmt = null;
        try {
            connection = getConnection();

            prepStmt = connection.prepareStatement(sql.toString());
            prepStmt.setBoolean(1, resend);
            prepStmt.setLong(2, otaId);

            prepStmt.executeUpdate();

        } catch (final Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Error updating the email target attachment's resend flag.", e);
            }
        } finally {
            closeEm(connection, prepStmt, null);
        }
    }

    /**
     * Marks the given email target attachments as purged.
     *
     * @param emailTargetAttachmentArray - the array of email target attachments to be marked as purged.
     */
    public void purgeAttachmentsDir(final EmailTargetAttachment[] emailTargetAttachmentArray) throws DataException {
        int arrayLength = emailTargetAttachmentArray.length;

        for (int i = 0; i < arrayLength; i++) {
            updateEmailStatus(emailTargetAttachmentArray[i].getOid(), 3, false);
        }
    }

    @Override
    public void purgeEmailTargetAttachment() throws DataException, ResourceUnavailableException {
        try {
            // Collects every attachment row with status 3 and deletes them in batches on a fresh
            // connection.
            final EmailTargetAttachment[] emailTargetAttachmentArray = getByEmailStatus(3);
            final int arrayLength = emailTargetAttachmentArray.length;
            final List<Long> targetAttachmentsForDeletion = new ArrayList<Long>();
            for (int i = 0; i < arrayLength; i++) {
                targetAttachmentsForDeletion.add(emailTargetAttachmentArray[i].getOid());
            }
            limitedDelete(null, targetAttachmentsForDeletion);
        } catch (ResourceUnavailableException rue) {

            throw new ResourceUnavailableException("Error while checking if email has been completed.", rue);
        }
    }

    @Override
    public void purgeEmailTargetAttachment(Connection conn, long jobHistoryId) throws DataException, ResourceUnavailableException {
        try {
            final EmailTargetAttachment[] emailTargetAttachmentArray = getByJobHistoryId(jobHistoryId);
            final List<Long> targetAttachmentsForDeletion = new ArrayList<Long>();
            for (EmailTargetAttachment eta : emailTargetAttachmentArray) {
                targetAttachmentsForDeletion.add(eta.getOid());
            }
            // Purge the contents of this files
            purgeAttachmentsWithParentDir(emailTargetAttachmentArray);
            // Purge the EMAIL_TARGET_ATTACHMENT table data
            limitedDelete(conn, targetAttachmentsForDeletion);
        } catch (ResourceUnavailableException rue) {

            throw new ResourceUnavailableException("Error while getting email target attachment with job history id: " + jobHistoryId, rue);
        }
    }

    /**
     * this function will delete the attachments.
     *
     * @param emailTargetAttachmentArray the array of email target attachment files to be purged.
     * @throws DataException
     */
    public void purgeAttachmentsWithParentDir(final EmailTargetAttachment[] emailTargetAttachmentArray) throws DataException {
        int arrayLength = emailTargetAttachmentArray.length;

        for (int i = 0; i < arrayLength; i++) {
            // Get parent folder of the attachments
            File attachmentObject = new File(emailTargetAttachmentArray[i].getFileName());
            File parentFolderObject = attachmentObject.getParentFile();
            boolean isDeleted = true;
            // this check is added here if somehow user deletes the attachment from the file system
            if (attachmentObject.exists()) {
                isDeleted = attachmentObject.delete();
            }
            // Only the parent folder's bare name is passed, not its path, with attachments as the
            // stopping folder.
            FileHandler.deleteEmptyParentFoldersUntilGivenFolder(parentFolderObject.getName(), "attachments");
            // update the status of the attachment, if the files deleted successfully
            // status of the attachment will be change to PURGED
            if (isDeleted) {
                updateEmailStatus(emailTargetAttachmentArray[i].getOid(), 3, false);
            } else {
                String errorMsg = "Error deleting email attachment " + attachmentObject.getPath();
                logger.error(errorMsg);
            }
        }
    }

    /**
     * Mass delete by a list of oids
     *
     * @param conn Database Connection
     * @param oidsForDeletion List of IDs to be deleted
     * @return Number of rows deleted
     */
    @Override
    public int massDelete(Connection conn, List<Long> oidsForDeletion) throws ResourceUnavailableException, DataException {
        Connection connection = conn;
        PreparedStatement ps = null;

        int retVal = 0;
        try {
            // Null or empty input returns 0 without opening a connection.
            if (oidsForDeletion == null || oidsForDeletion.isEmpty()) {
                return retVal;
            }
            if (conn != null) {
                connection = conn;
            } else {
                connection = super.getConnection();
            }
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("DELETE FROM email_target_attachments WHERE  ");
            // One placeholder is expected per id, in list order, matching the binding loop below.
            sqlBuilder.append(SQLUtil.createWhereClauseWithINStatment(oidsForDeletion, "id"));
            logger.trace("Constructed SQL for massDelete: " + sqlBuilder.toString());
            ps = connection.prepareStatement(sqlBuilder.toString());
            int idx = 1;
            for (Long id : oidsForDeletion) {
                ps.setLong(idx++, id);
            }
            retVal = ps.executeUpdate();
        } catch (SQLException ex) {
            String msg = "Error Deleting Email Target Attachments";
            logger.debug(msg, ex);
            throw new ResourceUnavailableException(msg, ex);
        } catch (Throwable ex) {
            String msg = "Error Deleting Email Target Attachments";
            logger.debug(msg, ex);
            throw new ResourceUnavailableException(msg, ex);
        } finally {
            // The statement is always closed, but the connection only when this method opened it;
            // a caller's connection stays open.
            closeEm(null, ps, null);
            if (conn == null) {
                closeEm(connection, null, null);
            }
        }
        return retVal;
    }

    /**
     * Does a multiple mass delete and only deletes a predefined workload
     * currently 1000 ids for deletion
     *
     * @param conn
     * @param oidsForDeletion
     * @return
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public int limitedDelete(Connection conn, List<Long> oidsForDeletion) throws ResourceUnavailableException, DataException {

        int deletedEmailTargetAttachment = 0;
        // A null list throws NullPointerException here.
        int itemCount = oidsForDeletion.size();
        int partialCount = PURGE_IN_ONE_CYCLE;
        // Delete in batches of at most PURGE_IN_ONE_CYCLE ids
        if (itemCount > partialCount) {
            // For example, 2500 ids give ceil(2500 / 1000) = 3 cycles covering ranges 0–999,
            // 1000–1999 and 2000–2499.
            int deletionCycles = (int) Math.ceil(itemCount / (double) partialCount);
            for (int cycleCounter = 0; cycleCounter < deletionCycles; cycleCounter++) {
                int max = ((cycleCounter + 1) * partialCount);
                if (max > itemCount) {
                    max = itemCount;
                }
                int min = cycleCounter * partialCount;
                List<Long> partialIDList = new ArrayList<Long>();
                for (int i = min; i < max; i++) {
                    partialIDList.add(oidsForDeletion.get(i));
                }
                // Each cycle overwrites the count, so the return value is the last batch's
                // deletions, not the total.
                deletedEmailTargetAttachment = massDelete(conn, partialIDList);
            }
        } else {
            deletedEmailTargetAttachment = massDelete(conn, oidsForDeletion);
        }
        return deletedEmailTargetAttachment;
    }

}
