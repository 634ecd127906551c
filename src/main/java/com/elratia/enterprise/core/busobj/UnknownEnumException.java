package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.ValidationHelper;

/**
 * Thrown when an enum cannot determine which value to return based on an integer
 * or String or whatever, the default case in a typed switch.
 *
 */
public class UnknownEnumException extends Exception {
	
	private static final long serialVersionUID = 1207635655807014407L;
	private String enumTypeName;
	private Object unknownCode;
	
	/**
	 * Instantiates the exception with the given enum type name and object.
	 * @param message		The exception message.
	 * @param enumTypeName	The name of the enum.
	 * @param unknownCode	The unmatchable code.
	 */
	public UnknownEnumException(String message, String enumTypeName, Object unknownCode) {
		super(message);
		// Both the type name and the code must not be null; this check runs after super() because
		// super() must come first.
		ValidationHelper.checkForNull("Enum type name", enumTypeName);
		ValidationHelper.checkForNull("Unknown code", unknownCode);
		this.enumTypeName = enumTypeName;
		this.unknownCode = unknownCode;
	}
	
	/**
	 * Instantiates the exception with the given enum type name and object.
	 * @param message		The exception message.
	 * @param cause			The cause of the original thrown exception.
	 * @param enumTypeName	The name of the enum.
	 * @param unknownCode	The unmatchable code.
	 */
	public UnknownEnumException(String message, Throwable cause, String enumTypeName, Object unknownCode) {
		super(message, cause);
		ValidationHelper.checkForNull("Enum type name", enumTypeName);
		ValidationHelper.checkForNull("Unknown code", unknownCode);
		this.enumTypeName = enumTypeName;
		this.unknownCode = unknownCode;
	}
	
	/**
	 * @return	The name of the enum where the unmatchable code occurred.
	 */
	public String getEnumTypeName() {
		return enumTypeName;
	}
	
	/**
	 * @return	The unmatchable code. This could be an Enum value, a String, or an Integer.
	 */
	public Object getUnknownCode() {
		return unknownCode;
	}

	/**
	 * Unlike the constructors, the setters do not check for null.
	 */
	public void setEnumTypeName(String enumTypeName) {
		this.enumTypeName = enumTypeName;
	}

	public void setUnknownCode(Object unknownCode) {
		this.unknownCode = unknownCode;
	}
	
}
