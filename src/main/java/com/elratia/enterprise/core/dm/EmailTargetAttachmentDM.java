/*
 * Declares storage for EmailTargetAttachment records. It offers lookups by ID, email status,
 * notification list, resend flag or job history, and a save that returns an EmailTargetAttachment.
 * It also offers updates to status and resend flags by ID, purges of attachment directories and
 * records, and a mass delete by job history IDs that returns an int. Several calls take a
 * java.sql.Connection, letting the caller run them on its own connection.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.EmailTargetAttachment;

import java.sql.Connection;
import java.util.List;

public interface EmailTargetAttachmentDM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.EmailTargetAttachmentDM";
    
	public EmailTargetAttachment get(long id) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment get(long id, Connection conn) throws ResourceUnavailableException, DataException;
	
	public EmailTargetAttachment[] getByEmailStatus(int emailStatus) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment[] getByNotificationListId(int listId) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment[] getByResend(boolean resend) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment[] getByJobHistoryId(long jobHistoryId) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment[] getByJobHistoryAndNotificationListId(long jobHistoryId, long notificationListId) throws DataException, ResourceUnavailableException;
	
	public List<Long> getNotificationListByJobHistoryId(long jobHistoryId) throws DataException, ResourceUnavailableException;
	
	public EmailTargetAttachment save(EmailTargetAttachment emailTargetAttachment) throws ResourceUnavailableException, DataException;
	
	/**
	 * updateEmailStatus and updateResend declare no exceptions in their signatures, unlike every
	 * other call here.
	 */
	public void updateEmailStatus (long id, int status, boolean sent);
	
    public void updateResend(long id, boolean isResend);
    
    public void purgeAttachmentsDir(EmailTargetAttachment[] emailTargetAttachments) throws DataException;
    
    public void purgeEmailTargetAttachment() throws DataException, ResourceUnavailableException;
    
    /**
     * The no-argument purge takes no cutoff at all, while this form takes the caller's connection
     * and an endDate given as a long.
     */
    public void purgeEmailTargetAttachment(Connection conn, long endDate) throws DataException, ResourceUnavailableException;
    
    public int massDelete(Connection conn, List<Long> jobHistoryIds) throws DataException, ResourceUnavailableException;
}
