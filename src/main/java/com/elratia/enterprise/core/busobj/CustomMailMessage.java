/*
 * Holds mail data for a notification list: subject, body, email target attachments and attachment
 * names, plus a type flag and whether to delete the message when finished. The ID defaults to the
 * construction time in milliseconds and can be replaced with setMailId. Type starts at 0, which
 * equals JOB_LOG_TYPE.
 */
package com.elratia.enterprise.core.busobj;

public class CustomMailMessage
{
	/**
	 * These are the values for the type field; setType does not check that it receives one of
	 * them.
	 */
	public static final int JOB_LOG_TYPE = 0;
	public static final int ATTACHMENT_TYPE = 1;

	private long mailId;
	private long notificationListId;
	private String subject;
	private String body;
	private EmailTargetAttachment[] etaList;
	private int type;
	private String[] attachmentNameList;
	private boolean deleteWhenFinished;

	public CustomMailMessage(long notificationListId, String subject, String body, EmailTargetAttachment[] etaList)
	{
		this.setNotificationListId(notificationListId);
		this.setSubject(subject);
		this.setBody(body);
		this.etaList = etaList;
		// Two messages built in the same millisecond get the same ID.
		this.mailId = System.currentTimeMillis();
	}

	public EmailTargetAttachment[] getEtaList()
	{
		return etaList;
	}

	public void setNotificationListId(long notificationListId)
	{
		this.notificationListId = notificationListId;
	}

	public long getNotificationListId()
	{
		return notificationListId;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getBody()
	{
		return body;
	}

	public void setMailId(long mailId)
	{
		this.mailId = mailId;
	}

	public long getMailId()
	{
		return mailId;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public void setAttachmentNameList(String[] attachmentNameList)
	{
		this.attachmentNameList = attachmentNameList;
	}

	public String[] getAttachmentNameList()
	{
		return attachmentNameList;
	}

	public void setDeleteWhenFinished(boolean deleteWhenFinished)
	{
		this.deleteWhenFinished = deleteWhenFinished;
	}

	public boolean isDeleteWhenFinished()
	{
		return deleteWhenFinished;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The text leaves out the mail ID, the attachment array and the attachment names.
		sb.append("CustomMailMessage={type:").append(type).append(" notificationListId:").append(notificationListId)
			.append(" subject:").append(subject).append(" body:").append(body).append(" deleteWhenFinished:")
			.append(deleteWhenFinished).append('}');
		return sb.toString();
	}
}
