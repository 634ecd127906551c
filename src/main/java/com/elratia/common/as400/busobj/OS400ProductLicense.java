package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

public class OS400ProductLicense extends CommonVersionedObject {

	private static final long serialVersionUID = -6270377773550172275L;

	public static final int TYPE_INVALID = 0;
	public static final int TYPE_PERMANENT = 1;
	public static final int TYPE_TEMPORARY = 2;

	public static final String PROCESSORTYPE_SYSTEM = "1"; //$NON-NLS-1$
	public static final String PROCESSORTYPE_LOCAL = "2"; //$NON-NLS-1$
	public static final String PROCESSORTYPE_LOCAL_REAL = "3"; //$NON-NLS-1$

	private String productCode = ""; //$NON-NLS-1$
	private String licenseCode = ""; //$NON-NLS-1$
	private String message = ""; //$NON-NLS-1$
	private String countMessage = ""; //$NON-NLS-1$
	private int codeType = TYPE_INVALID;
	private int licenseCount = 0;
	private int daysToExpire = 0;
	private String expirationDate = ""; //$NON-NLS-1$
	private boolean useLicenseCount = false;
    private int processorLimit = 0;
    private String processorType = ""; //$NON-NLS-1$
    private int daysOverPrcLimit = 0;
    private int lastDateOverPrcLimit = 0;
    private boolean systemSpecificTempCode = false;

	public OS400ProductLicense() { }

	public OS400ProductLicense(String productCode) {
		// This constructor skips the null check that setProductCode makes, so a null product code
		// can be stored this way.
		this.productCode = productCode;
	}

	public void setProductCode(String productCode) {
		ValidationHelper.checkForNull("Product Code", productCode); //$NON-NLS-1$
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setLicenseCode(String code) {
		// translates the letter "O" in a code to a "+"
		licenseCode = code.trim().replaceAll("O", "+"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getLicenseCode() {
		return licenseCode;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setDaysToExpire(int daysToExpire) {
		this.daysToExpire = daysToExpire;
	}

	public int getDaysToExpire() {
		return daysToExpire;
	}

	public void setUseLicenseCount(boolean useLicenseCount) {
		this.useLicenseCount = useLicenseCount;
	}

	public boolean useLicenseCount() {
		return useLicenseCount;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setCountMessage(String countMessage) {
		this.countMessage = countMessage;
	}

	public String getCountMessage() {
		return countMessage;
	}

	/**
	 * Only the three TYPE_ constants are accepted; TYPE_INVALID is a legal value and is also the
	 * default.
	 */
	public void setCodeType(int codeType) {
		if (codeType != TYPE_INVALID && codeType != TYPE_PERMANENT && codeType != TYPE_TEMPORARY)
			throw new IllegalArgumentException("Invalid license code type: " + codeType); //$NON-NLS-1$
		this.codeType = codeType;
	}

	public int getCodeType() {
		return codeType;
	}

	public void setLicenseCount(int licenseCount) {
		this.licenseCount = licenseCount;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public int getProcessorLimit() {
		return processorLimit;
	}

	public void setProcessorLimit(int processorLimit) {
		this.processorLimit = processorLimit;
	}

	public String getProcessorType() {
		return processorType;
	}

	public void setProcessorType(String type) {
		ValidationHelper.checkForNull("Processor Type", type); //$NON-NLS-1$
		// The value is trimmed before the check, so blank input is stored as "" and means no
		// processor type; any other value must be "1", "2" or "3".
		type = type.trim();
		if (type.length() > 0 &&
			!type.equals(PROCESSORTYPE_LOCAL) &&
			!type.equals(PROCESSORTYPE_LOCAL_REAL) &&
			!type.equals(PROCESSORTYPE_SYSTEM)
		) {
			throw new IllegalArgumentException("Invalid processor type: " + type); //$NON-NLS-1$
		}
		this.processorType= type;
	}

	public int getDaysOverPrcLimit() {
		return daysOverPrcLimit;
	}

	public void setDaysOverPrcLimit(int daysOverPrcLimit) {
		this.daysOverPrcLimit = daysOverPrcLimit;
	}

	public int getLastDateOverPrcLimit() {
		return lastDateOverPrcLimit;
	}

	public void setLastDateOverPrcLimit(int lastDateOverPrcLimit) {
		this.lastDateOverPrcLimit = lastDateOverPrcLimit;
	}

	/**
	 * Sets whether the temporary license code specifies that a
	 * permanent code can only be applied to this system.
	 * @param b true if the temporary code is system specific
	 */
	public void setSystemSpecificTempCode(boolean b) {
		this.systemSpecificTempCode = b;
	}

	/**
	 * Gets whether the temporary license code specifies that a
	 * permanent code can only be applied to this system.
	 * @return true if the temporary code is system specific
	 */
	public boolean isSystemSpecificTempCode() {
		return this.systemSpecificTempCode;
	}

	/**
	 * @see #isSystemSpecificTempCode()
	 * @return true if the temporary code is system specific
	 */
	public boolean getSystemSpecificTempCode() {
		return isSystemSpecificTempCode();
	}

}
