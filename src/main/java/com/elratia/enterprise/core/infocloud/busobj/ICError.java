package com.elratia.enterprise.core.infocloud.busobj;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The error data structure returned from Informatica Cloud on web service errors. Can be serialized into JSON.
 * 
 */
public class ICError extends ICObject {

	/** The error code when the login token has expired. */
	public static final String CODE_INVALID_SESSION_ID = "UI_13406";

	@SerializedName("@type")
	private String entryType;
	private String code;
	private String description;
	private String statusCode;

	/**
	 * Default empty constructor required for JSON serialization.
	 */
	public ICError() {
	}

	/**
	 * @return the entry type name.
	 */
	public String getEntryType() {
		return this.entryType;
	}

	/**
	 * @param entryType
	 *            the entry type name.
	 */
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	/**
	 * @return the error code.
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @param code
	 *            the error code to set.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the error description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param description
	 *            the error description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the error status code.
	 */
	public String getStatusCode() {
		return this.statusCode;
	}

	/**
	 * @param statusCode
	 *            the error status code to set.
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Builds a full and clear error message for both the log and anyone reviewing the error.
	 * 
	 * @param serviceName
	 *            The Informatica Cloud web service name that returned the error (e.g. Users, Server, UserInfo).
	 * 
	 * @return The complete error string
	 */
	public String getSkybotErrorMsg(String serviceName) {
		// A null code or description is printed as the text "null" rather than failing, so the
		// message can always be built.
		return "Informatica Cloud " + serviceName + " web service error: " + getCode() + " - " + getDescription();
	}

	@Override
	public String[] toStringArray() {
		List<String> properties = new ArrayList<String>();
		properties.add("entryType=" + getEntryType());
		properties.add("code=" + getCode());
		properties.add("description=" + getDescription());
		properties.add("statusCode=" + getStatusCode());

		// A zero-length array lets toArray allocate a correctly sized String array, so the cast is
		// redundant but harmless.
		return ((String[]) properties.toArray(new String[0]));
	}

}
