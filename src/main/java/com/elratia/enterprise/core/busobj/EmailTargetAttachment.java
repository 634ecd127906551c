/*
 * Holds one email attachment's file name, notification list, status and resend flag, with ids
 * tying it to a record and a job history; equality looks only at file, list and resend.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

public class EmailTargetAttachment {

	private String fileName;
	private long notificationListId;
	private int emailStatus;				// Set to one of the email status values below
	private boolean resend;					// A flag used to track resending of attachments
	private long oid;
	private long jobHistoryId;
	private boolean deleteOnSent;
	
	/**
	 * Values for emailStatus; a new instance starts at 0, which is STATUS_PENDING.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_COMPLETED = 3;
	
	public void setFileName(String fileName) {
		// Hands the value to ValidationHelper under the label File Name before storing it.
		ValidationHelper.checkForNullAndBlank("File Name", fileName);
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setNotificationListId(long notificationListId) {
		this.notificationListId = notificationListId;
	}
	
	public long getNotificationListId() {
		return notificationListId;
	}
	
	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}
	
	public int getEmailStatus() {
		return emailStatus;
	}

	public void setResend(boolean resend) {
		this.resend = resend;
	}
	
	public boolean getResend() {
		return resend;
	}
	
	public void setOid (long oid) {
		this.oid = oid;
	}
	
	public long getOid() {
		return oid;
	}
	
	public long getJobHistoryId() {
		return jobHistoryId;
	}

	public void setJobHistoryId(long jobHistoryId) {
		this.jobHistoryId = jobHistoryId;
	}

	/**
	 * @return the deleteOnSent
	 */
	public boolean isDeleteOnSent() {
		return deleteOnSent;
	}

	/**
	 * @param deleteOnSent the deleteOnSent to set
	 */
	public void setDeleteOnSent(boolean deleteOnSent) {
		this.deleteOnSent = deleteOnSent;
	}

	/**
	 * Requires the exact same class, so a subclass instance never equals this one. Only fileName,
	 * notificationListId and resend are compared: two attachments for report.pdf on list 7 with
	 * resend false are equal even if their oid, emailStatus, jobHistoryId or deleteOnSent differ.
	 */
	public boolean equals(Object obj) {
		boolean retVal = false;
		if(obj != null && getClass().equals(obj.getClass())) {
			EmailTargetAttachment eta = (EmailTargetAttachment)obj;
			retVal = true;
			retVal = retVal && Equal.isEqual(fileName, eta.fileName);
			retVal = retVal && Equal.isEqual(notificationListId, eta.notificationListId);
			retVal = retVal && Equal.isEqual(resend, eta.resend);
		}
		return retVal;
	}
	
}
