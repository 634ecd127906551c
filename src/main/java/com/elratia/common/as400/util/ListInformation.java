package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.BinaryConverter;
import com.ibm.as400.access.CharConverter;

import org.apache.log4j.Logger;

/**
 * Holds the list header that an API returns, decoded from a byte array in one call to setList.
 * Most setters are private so that the fields stay consistent with each other.
 */
public class ListInformation {

	private static final Logger logger = Logger.getLogger(ListInformation.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ListInformation.class);

	public static final String MISSING_SYSTEM = rbh.getText("the_system_is_null");
	public static final String NULL_LIST = rbh.getText("the_list_info_is_null");

	public static final String CHAR_CONV_ERROR = rbh.getText("character_converter_error");

	private int totalRecords;
	private int recordsReturned;
	private byte[] requestHandle;
	private int recordLength;
	private int lengthReturned;
	private int firstRecordNumber;
	private String infoCompleteIndicator;
	private String listStatus;
	private String dateReturned;

	private byte[] listData;

	public int getTotalRecords() {
		return totalRecords;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public int getRecordsReturned() {
		return recordsReturned;
	}

	/**
	 * Sets the recordsReturned.
	 * 
	 * @param recordsReturned
	 *            The recordsReturned to set
	 */
	public void setRecordsReturned(int recordsReturned) {
		this.recordsReturned = recordsReturned;
	}

	public byte[] getRequestHandle() {
		return requestHandle;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setRequestHandle(byte[] requestHandle) {
		this.requestHandle = requestHandle;
	}

	public int getRecordLength() {
		return recordLength;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setRecordLength(int recordLength) {
		this.recordLength = recordLength;
	}

	public int getLengthReturned() {
		return lengthReturned;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setLengthReturned(int lengthReturned) {
		this.lengthReturned = lengthReturned;
	}

	public int getFirstRecordNumber() {
		return firstRecordNumber;
	}

	/**
	 * Sets the firstRecordNumber.
	 * 
	 * @param firstRecordNumber
	 *            The firstRecordNumber to set
	 */
	public void setFirstRecordNumber(int firstRecordNumber) {
		this.firstRecordNumber = firstRecordNumber;
	}

	public String getInfoCompleteIndicator() {
		return infoCompleteIndicator;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setInfoCompleteIndicator(String infoCompleteIndicator) {
		this.infoCompleteIndicator = infoCompleteIndicator;
	}

	public String getListStatus() {
		return listStatus;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setListStatus(String listStatus) {
		this.listStatus = listStatus;
	}

	public String getDateReturned() {
		return dateReturned;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setDateReturned(String dateReturned) {
		this.dateReturned = dateReturned;
	}

	public byte[] getListData() {
		return listData;
	}

	// This is private since it's meant to be set directly from a byte array
	// when filled in by AS/400 API. So listInfo is filled in all at once.
	protected void setListData(byte[] listData) {
		this.listData = listData;
	}

	/**
	 * listInfo must hold at least 40 bytes, since the last field read is the int at offset 36.
	 * newListData is stored as given and may be null.
	 */
	public void setList(AS400 as400, byte[] listInfo, byte[] newListData) {
		CharConverter converter;

		if (as400 == null) {
			throw new NullPointerException(MISSING_SYSTEM);
		}

		if (listInfo == null) {
			throw new NullPointerException(NULL_LIST);
		}

		try {
			// Text fields are decoded with the system's CCSID. A null system or header throws
			// before any field is set.
			converter = new CharConverter(as400.getCcsid(), as400);
		} catch (Exception e) {
			logger.debug(CHAR_CONV_ERROR, e);
			throw new RuntimeException(CHAR_CONV_ERROR);
		}

		// Ints are 4-byte big-endian values at offsets 0, 4, 12, 32 and 36. Text is read at
		// offsets 16 (1 byte), 17 (13 bytes) and 30 (1 byte).
		setTotalRecords(BinaryConverter.byteArrayToInt(listInfo, 0));

		setRecordsReturned(BinaryConverter.byteArrayToInt(listInfo, 4));

		byte[] tempRequestHandle = new byte[4];
		// The request handle is copied as raw bytes and is never converted, so it can be passed
		// back unchanged.
		System.arraycopy(listInfo, 8, tempRequestHandle, 0, 4);
		setRequestHandle(tempRequestHandle);

		setRecordLength(BinaryConverter.byteArrayToInt(listInfo, 12));

		setInfoCompleteIndicator(converter.byteArrayToString(listInfo, 16, 1));

		setDateReturned(converter.byteArrayToString(listInfo, 17, 13));

		setListStatus(converter.byteArrayToString(listInfo, 30, 1));

		// Offset 31 is skipped; the bytes between the list status at 30 and this int at 32 are not
		// read.
		setLengthReturned(BinaryConverter.byteArrayToInt(listInfo, 32));

		setFirstRecordNumber(BinaryConverter.byteArrayToInt(listInfo, 36));

		setListData(newListData);
	}
}
