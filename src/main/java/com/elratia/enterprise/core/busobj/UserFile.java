package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;

/**
 * UserFile is a BusinessObject supporting the XMLEncode/XMLDecode
 * mechanisms.
 */
public class UserFile extends AbstractBusinessObject implements XMLSerializable {

	private static final long serialVersionUID = 65859119086232875L;

	/**
	 * The status of the file being shared is running.
	 */
	public static final int RUNNING = 1;

	/**
	 * The status of the file being shared is finished.
	 */
	public static final int FINISHED = 2;

	/**
	 * The status of the file being shared has failed.
	 */
	public static final int FAILED = 3;

	/**
	 * The status of the file being shared is submitted.
	 */
	public static final int SUBMITTED = 4;

	private long oid;
	private String fileName;
	private int status;
	private String storedLocation;
	/**
	 * Zero means the file has not yet been copied to the server; the time is in UTC milliseconds.
	 */
	private long copiedToServerTimeUTC = 0;
	private long fileSize;
	private String fileType;
	private long userId;
	
	/**
	 * @param oid the oid to set
	 */
	public void setOid(long oid) {
		this.oid = oid;
	}

	/**
	 * @return the oid
	 */
	public long getOid() {
		return oid;
	}
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param storedLocation the storedLocation to set
	 */
	public void setStoredLocation(String storedLocation) {
		this.storedLocation = storedLocation;
	}

	/**
	 * @return the storedLocation
	 */
	public String getStoredLocation() {
		return storedLocation;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setCopiedToServerTimeUTC(long copiedToServerTimeUTC) {
		this.copiedToServerTimeUTC = copiedToServerTimeUTC;
	}

	public long getCopiedToServerTimeUTC() {
		return copiedToServerTimeUTC;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}

}
