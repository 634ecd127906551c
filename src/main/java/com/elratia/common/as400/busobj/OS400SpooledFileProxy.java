/*
 * Holds the attributes of one spooled file as a Proxy subclass. The spooled file's name is not a
 * field here; it is kept in the Proxy's own name through super.getName and super.setName. Every
 * setter stores its value as given, except setMessage, which first passes the message to
 * ValidationHelper.checkForNull. getStatusAsString turns the numeric status into display text
 * using the STATUS_ constants, and getDescription builds its text from the user data.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Business Object (Proxy) for OS/400 SpooledFiles
 */
public class OS400SpooledFileProxy
		extends Proxy {
	private static final long	serialVersionUID			= 577363110784629461L;
	/**
	 * Sort-key codes numbered 1 to 13, one per attribute. This class never reads them itself.
	 */
	public static final int			SORT_DATE_OPENED			= 1;
	public static final int			SORT_JOB_NAME				= 2;
	public static final int			SORT_JOB_NUMBER				= 3;
	public static final int			SORT_JOB_USER				= 4;
	public static final int			SORT_SPOOLED_FILE_NAME		= 5;
	public static final int			SORT_SPOOLED_FILE_NUMBER	= 6;
	public static final int			SORT_OUTQ_LIB				= 7;
	public static final int			SORT_OUTQ					= 8;
	public static final int			SORT_PRIORITY				= 9;
	public static final int			SORT_SIZE					= 10;
	public static final int			SORT_STATUS					= 11;
	public static final int			SORT_TOTAL_PAGES			= 12;
	public static final int			SORT_USER_DATA				= 13;
	/**
	 * Status codes 0 to 11, each of which getStatusAsString maps to its own text. setStatus does
	 * not check the range, so any other int can be stored and reads back as STATUS_UNKNOWN_STRING.
	 */
	public static final int			STATUS_CLOSED				= 0;
	public static final int			STATUS_DEFERRED				= 1;
	public static final int			STATUS_HELD					= 2;
	public static final int			STATUS_MESSAGE_WAITING		= 3;
	public static final int			STATUS_OPEN					= 4;
	public static final int			STATUS_PENDING				= 5;
	public static final int			STATUS_PRINTING				= 6;
	public static final int			STATUS_READY				= 7;
	public static final int			STATUS_SAVED				= 8;
	public static final int			STATUS_SENDING				= 9;
	public static final int			STATUS_WRITING				= 10;
	public static final int			STATUS_FINISHED				= 11;
	/**
	 * Display text for each status code. The texts do not all match the constant names:
	 * STATUS_MESSAGE_WAITING yields "*MESSAGE" and STATUS_PRINTING yields "*PRINTER".
	 */
	public static final String		STATUS_CLOSED_STRING		= "*CLOSED";
	public static final String		STATUS_DEFERRED_STRING		= "*DEFERRED";
	public static final String		STATUS_HELD_STRING			= "*HELD";
	public static final String		STATUS_MESSAGE_WAIT_STRING	= "*MESSAGE";
	public static final String		STATUS_OPEN_STRING			= "*OPEN";
	public static final String		STATUS_PENDING_STRING		= "*PENDING";
	public static final String		STATUS_PRINTING_STRING		= "*PRINTER";
	public static final String		STATUS_READY_STRING			= "*READY";
	public static final String		STATUS_SAVED_STRING			= "*SAVED";
	public static final String		STATUS_SENDING_STRING		= "*SENDING";
	public static final String		STATUS_WRITING_STRING		= "*WRITING";
	public static final String		STATUS_FINISHED_STRING		= "*FINISHED";
	/**
	 * Returned by the default branch for any status outside 0 to 11, for example 12 or -1.
	 */
	public static final String		STATUS_UNKNOWN_STRING		= "Unknown";
	private int						auxiliaryStoragePool;
	private int						copiesLeftToPrint;
	private java.util.Date			dateFileOpened;
	private String					formType;
	private String					jobName;
	private String					jobNumber;
	private String					jobUser;
	/**
	 * Null until setMessage is called, so getMessage can return null on a fresh proxy.
	 */
	private OS400Message			os400message;
	private int						outputPriority;
	private String					outputQueue;
	private String					outputQueueLibrary;
	/**
	 * Held as a long, unlike the other numeric attributes, which are ints.
	 */
	private long					size;
	/**
	 * Defaults to 0, which equals STATUS_CLOSED, so a proxy whose status was never set reports
	 * "*CLOSED" rather than "Unknown".
	 */
	private int						status;
	private int						spooledFileNumber;
	private int						totalPages;
	private String					userData;

	/**
	 * @see Proxy#Proxy()
	 */
	public OS400SpooledFileProxy() {
		super();
	}

	public int getAuxiliaryStoragePool() {
		return auxiliaryStoragePool;
	}

	public void setAuxiliaryStoragePool(int auxiliaryStoragePool) {
		this.auxiliaryStoragePool = auxiliaryStoragePool;
	}

	public int getCopiesLeftToPrint() {
		return copiesLeftToPrint;
	}

	public void setCopiesLeftToPrint(int copiesLeftToPrint) {
		this.copiesLeftToPrint = copiesLeftToPrint;
	}

	/**
	 * Built by string concatenation, so a proxy whose user data was never set describes itself as
	 * "User Data: null".
	 */
	public String getDescription() {
		return "User Data: " + this.getUserData();
	}

	public java.util.Date getDateFileOpened() {
		return dateFileOpened;
	}

	public void setDateFileOpened(java.util.Date dateFileOpened) {
		this.dateFileOpened = dateFileOpened;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getJobUser() {
		return jobUser;
	}

	public void setJobUser(String jobUser) {
		this.jobUser = jobUser;
	}

	public OS400Message getMessage() {
		return os400message;
	}

	public void setMessage(OS400Message os400message) {
		// The check runs before the assignment, so if the helper throws, the field keeps its
		// previous message.
		ValidationHelper.checkForNull("OS400 Message", os400message);
		this.os400message = os400message;
	}

	public int getOutputPriority() {
		return outputPriority;
	}

	public void setOutputPriority(int outputPriority) {
		this.outputPriority = outputPriority;
	}

	public String getOutputQueue() {
		return outputQueue;
	}

	public void setOutputQueue(String outputQueue) {
		this.outputQueue = outputQueue;
	}

	public String getOutputQueueLibrary() {
		return outputQueueLibrary;
	}

	public void setOutputQueueLibrary(String outputQueueLibrary) {
		this.outputQueueLibrary = outputQueueLibrary;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Each case assigns one constant string. The cases are not in numeric order, which is harmless
	 * because every code is distinct. Example: status 6 returns "*PRINTER", status 11 returns
	 * "*FINISHED", and status 12 falls to default and returns "Unknown".
	 */
	public String getStatusAsString() {
		String statusString = null;

		switch (status) {
			case STATUS_CLOSED: {
				statusString = STATUS_CLOSED_STRING;
				break;
			}
			case STATUS_DEFERRED: {
				statusString = STATUS_DEFERRED_STRING;
				break;
			}
			case STATUS_FINISHED: {
				statusString = STATUS_FINISHED_STRING;
				break;
			}
			case STATUS_HELD: {
				statusString = STATUS_HELD_STRING;
				break;
			}
			case STATUS_MESSAGE_WAITING: {
				statusString = STATUS_MESSAGE_WAIT_STRING;
				break;
			}
			case STATUS_OPEN: {
				statusString = STATUS_OPEN_STRING;
				break;
			}
			case STATUS_PENDING: {
				statusString = STATUS_PENDING_STRING;
				break;
			}
			case STATUS_PRINTING: {
				statusString = STATUS_PRINTING_STRING;
				break;
			}
			case STATUS_READY: {
				statusString = STATUS_READY_STRING;
				break;
			}
			case STATUS_SAVED: {
				statusString = STATUS_SAVED_STRING;
				break;
			}
			case STATUS_SENDING: {
				statusString = STATUS_SENDING_STRING;
				break;
			}
			case STATUS_WRITING: {
				statusString = STATUS_WRITING_STRING;
				break;
			}
			default:
				statusString = STATUS_UNKNOWN_STRING;
		}

		return statusString;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @see Proxy#getName()
	 */
	public String getSpooledFileName() {
		// The name is stored in Proxy, so this returns whatever setName or setSpooledFileName last
		// stored.
		return super.getName();
	}

	/**
	 * @see Proxy#setName(String)
	 */
	public void setSpooledFileName(String spooledFileName) {
		// Writes the same Proxy field that setName does, so a later setName call replaces this
		// value.
		super.setName(spooledFileName);
	}

	public int getSpooledFileNumber() {
		return spooledFileNumber;
	}

	public void setSpooledFileNumber(int spooledFileNumber) {
		this.spooledFileNumber = spooledFileNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
