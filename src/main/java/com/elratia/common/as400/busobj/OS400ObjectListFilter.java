package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Represents a filter that can be used to list objects in the system.
 *
 */
public class OS400ObjectListFilter extends Proxy {

	private static final long serialVersionUID = -2519329066920016119L;
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectListFilter.class.getName());

	/**
	 * Use <code>*ALL</code> to get all libraries in the object list.<br>
	 */
	public static final String LIB_ALL = "*ALL"; //$NON-NLS-1$

	/**
	 * Use <code>*ALLUSR</code> to get all user libraries in the object list.
	 */
	public static final String LIB_ALLUSR = "*ALLUSR"; //$NON-NLS-1$

	/**
	 * Use <code>*CURLIB</code> to get only the library that the user is currently using in the object list.
	 */
	public static final String LIB_CURLIB = "*CURLIB"; //$NON-NLS-1$

	/**
	 * Use <code>*LIBL</code> to get all libraries in the library list of the current thread of the current job in the object list.
	 */
	public static final String LIB_LIBL = "*LIBL"; //$NON-NLS-1$

	/**
	 * Use <code>*USRLIBL</code> to get all libraries in the user portion of the library list of the current thread of the current job in the object list.
	 */
	public static final String LIB_USRLIBL = "*USRLIBL"; //$NON-NLS-1$

	/**
	 * Use <code>*ALL</code> to include all objects.<br>
	 */
	public static final String OBJ_ALL = "*ALL"; //$NON-NLS-1$

	/**
	 * Use <code>*ALLUSR</code> to omit all objects whose name begins with Q unless an object name was specified.
	 */
	public static final String OBJ_ALLUSR = "*ALLUSR"; //$NON-NLS-1$

	/**
	 * Use <code>*IBM</code> to include only those objects with a name beginning with Q unless an object name was specified.
	 */
	public static final String OBJ_IBM = "*IBM"; //$NON-NLS-1$

	public static final String TYPE_ALL = "*ALL"; //$NON-NLS-1$

	private String library;

	private String object;

	private String type;

	/**
	 * Starts as true, although every setASPFilter call that is not an ASPGRP filter sets it to
	 * false.
	 */
	private boolean includeSysbas = true;

	public static final String ASP_TYPE_ASP = "*ASP"; //$NON-NLS-1$
	public static final String ASP_TYPE_ASPGRP = "*ASPGRP"; //$NON-NLS-1$

	private String aspFilterType = ""; //$NON-NLS-1$

	public static final String ASP_DEV_CURRENT = "*"; //$NON-NLS-1$
	public static final String ASP_DEV_CURASPGRP = "*CURASPGRP"; //$NON-NLS-1$
	public static final String ASP_DEV_SYSBAS = "*SYSBAS"; //$NON-NLS-1$
	public static final String ASP_DEV_ALLAVL = "*ALLAVL"; //$NON-NLS-1$

	private String aspFilterDevice = "*"; //$NON-NLS-1$

	public static final String OBJAUT_ALL = "*ALL"; //$NON-NLS-1$
	public static final String OBJAUT_CHANGE = "*CHANGE"; //$NON-NLS-1$
	public static final String OBJAUT_USE = "*USE"; //$NON-NLS-1$
	public static final String OBJAUT_AUTLMGT = "*AUTLMGT"; //$NON-NLS-1$
	public static final String OBJAUT_OBJOPR = "*OBJOPR"; //$NON-NLS-1$
	public static final String OBJAUT_OBJMGT = "*OBJMGT"; //$NON-NLS-1$
	public static final String OBJAUT_OBJEXIST = "*OBJEXIST"; //$NON-NLS-1$
	public static final String OBJAUT_OBJALTER = "*OBJALTER"; //$NON-NLS-1$
	public static final String OBJAUT_OBJREF = "*OBJREF"; //$NON-NLS-1$
	public static final String OBJAUT_READ = "*READ"; //$NON-NLS-1$
	public static final String OBJAUT_ADD = "*ADD"; //$NON-NLS-1$
	public static final String OBJAUT_UPD = "*UPD"; //$NON-NLS-1$
	public static final String OBJAUT_DLT = "*DLT"; //$NON-NLS-1$
	public static final String OBJAUT_EXECUTE = "*EXECUTE"; //$NON-NLS-1$
	public static final String OBJAUT_ANY = "*ANY"; //$NON-NLS-1$

	private String[] objAutList = new String[0];

	public static final String LIBAUT_ALL = "*ALL"; //$NON-NLS-1$
	public static final String LIBAUT_CHANGE = "*CHANGE"; //$NON-NLS-1$
	public static final String LIBAUT_USE = "*USE"; //$NON-NLS-1$
	public static final String LIBAUT_OBJOPR = "*OBJOPR"; //$NON-NLS-1$
	public static final String LIBAUT_OBJMGT = "*OBJMGT"; //$NON-NLS-1$
	public static final String LIBAUT_OBJEXIST = "*OBJEXIST"; //$NON-NLS-1$
	public static final String LIBAUT_OBJALTER = "*OBJALTER"; //$NON-NLS-1$
	public static final String LIBAUT_OBJREF = "*OBJREF"; //$NON-NLS-1$
	public static final String LIBAUT_READ = "*READ"; //$NON-NLS-1$
	public static final String LIBAUT_ADD = "*ADD"; //$NON-NLS-1$
	public static final String LIBAUT_UPD = "*UPD"; //$NON-NLS-1$
	public static final String LIBAUT_DLT = "*DLT"; //$NON-NLS-1$
	public static final String LIBAUT_EXECUTE = "*EXECUTE"; //$NON-NLS-1$

	private String[] libAutList = new String[0];

	/**
	 * @return the library and object filters, separated by a slash
	 */
	@Override
	public String getName() {
		// Before setLibrary and setObject are called both fields are null, and this returns
		// "null/null".
		return library + '/' + object;
	}

	/**
	 * @return the object type filter
	 */
	@Override
	public String getDescription() {
		return type;
	}


	/**
	 * Gets the library name.
	 *
	 * @return the library name, a specific library name, or a special value specified by the constants <code>LIB_*</code>
	 * @see #LIB_ALL
	 * @see #LIB_ALLUSR
	 * @see #LIB_CURLIB
	 * @see #LIB_LIBL
	 * @see #LIB_USRLIBL
	 */
	public String getLibrary() {
		return library;
	}

	/**
	 * Sets the library name or one of the special values.  The
	 * special values are <code>*ALL</code>, <code>*ALLUSR</code>,
	 * <code>*CURLIB</code>, <code>*LIBL</code>, or <code>*USRLIBL</code>.
	 * These special values are also available as constants
	 * {@link #LIB_ALL LIB_ALL}, {@link #LIB_ALLUSR LIB_ALLUSR}, and
	 * {@link #LIB_CURLIB LIB_CURLIB}, etc.
	 * A name ending in '*' is rejected.  The
	 * library name will be converted to all upper case.
	 *
	 * @param value the library name, or a special value.
	 */
	public void setLibrary(String value) {
		if (value == null)
			throw new NullPointerException("The library filter is null."); //$NON-NLS-1$
		// Trimming and upper-casing happen before every check, so " *libl " passes as LIB_LIBL and
		// a value of only blanks fails as blank rather than as a name.
		value = value.trim().toUpperCase();

		if (value.length() == 0)
			throw new IllegalArgumentException(rbh.getMsg("LFBlank")); //$NON-NLS-1$

		// Any trailing '*' is refused, which also covers a lone "*", so generic names such as
		// "ABC*" can never be stored as the library filter.
		if (value.endsWith("*")) //$NON-NLS-1$
			throw new IllegalArgumentException(rbh.getMsg("LFGeneric")); //$NON-NLS-1$

		// A leading '*' marks a special value, and only the five LIB_ constants are accepted; any
		// other starred value is rejected with its text in the message.
		if (value.startsWith("*") && //$NON-NLS-1$
				!value.equals(LIB_ALL) &&
				!value.equals(LIB_ALLUSR) &&
				!value.equals(LIB_CURLIB) &&
				!value.equals(LIB_LIBL) &&
				!value.equals(LIB_USRLIBL)
		) {
			throw new IllegalArgumentException(rbh.getMsg("LFSpecial", value)); //$NON-NLS-1$
		}
		this.library = value;
	}

	/**
	 * Gets the object name.
	 *
	 * @return the object name
	 */
	public String getObject() {
		return object;
	}

	/**
	 * Sets the object name or one of the special values.  The
	 * special values are <code>*ALL</code>, <code>*ALLUSR</code>,
	 * <code>*IBM</code> These special values are also available as
	 * constants {@link #OBJ_ALL OBJ_ALL}, {@link #OBJ_ALLUSR OBJ_ALLUSR}, etc.
	 * The object name will be converted to all upper case.
	 *
	 * @param value the object name, or a special value.
	 */
	public void setObject(String value) {
		if (value == null)
			throw new NullPointerException("The object filter is null."); //$NON-NLS-1$

		value = value.trim().toUpperCase();

		if (value.length() == 0)
			throw new IllegalArgumentException(rbh.getMsg("OFBlank")); //$NON-NLS-1$

		// Unlike setLibrary, a trailing '*' is not rejected here, so a generic name such as "ABC*"
		// is stored as given; only values starting with '*' must match an OBJ_ constant.
		if (value.startsWith("*") && //$NON-NLS-1$
				!value.equals(OBJ_ALL) &&
				!value.equals(OBJ_ALLUSR) &&
				!value.equals(OBJ_IBM)
		) {
			throw new IllegalArgumentException(rbh.getMsg("OFSpecial", value)); //$NON-NLS-1$
		}

		this.object = value;
	}

	/**
	 * Gets the object type.
	 *
	 * @return the object type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type to be used as a filter for the object list.
	 * A blank type is not allowed, and the type must begin with '*'.
	 * Setting the type also resets the library and object authority
	 * lists to their defaults for that type.
	 *
	 * @param value the object type
	 */
	public void setType(String value) {

		if (value == null)
			throw new NullPointerException("The object type value for the filter is null."); //$NON-NLS-1$

		value = value.trim().toUpperCase();

		if (value.length() == 0)
			throw new IllegalArgumentException(rbh.getMsg("TFBlank")); //$NON-NLS-1$

		// The TYPE_ALL test is already covered by the startsWith check; any value beginning with
		// '*' is accepted, and nothing else is.
		if (value.equals(TYPE_ALL) || value.startsWith("*")) { //$NON-NLS-1$
			this.type = value;
			// Every accepted type replaces both authority lists, so lists set earlier are lost;
			// set the type first, then any custom authority lists.
			this.defaultAuthLists(this.type);
		}
		else
			throw new IllegalArgumentException(rbh.getMsg("TFStartWith")); //$NON-NLS-1$

	}

	/**
	 * Sets the filter values that indicate whether the
	 * object list will be restricted to a particular
	 * Auxiliary Storage Pool (ASP) or Auxiliary Storage
	 * Pool Group (ASPGRP) or left open.
	 *
	 * @param type	the type of ASP filter to use.  Use {@link #ASP_TYPE_ASP ASP_TYPE_ASP} or
	 *				{@link #ASP_TYPE_ASPGRP ASP_TYPE_ASPGRP} or "" (empty string).
	 * @param device the name of ASP or ASP Group to filter on,
	 *				or use one of the special values.  These special
	 *				values are available with the constants
	 *				{@link #ASP_DEV_CURRENT ASP_DEV_CURRENT},
	 *				{@link #ASP_DEV_ALLAVL ASP_DEV_ALLAVL},
	 *				{@link #ASP_DEV_CURASPGRP ASP_DEV_CURASPGRP},
	 *				{@link #ASP_DEV_SYSBAS ASP_DEV_SYSBAS}
	 *
	 * @param includeSysbas - true indicates that the SYSBAS device should be included
	 *				when type is set to ASP group; this
	 *				parameter is ignored for any other type
	 */
	public void setASPFilter(String type, String device, boolean includeSysbas) {

		if (type == null)
			throw new NullPointerException("The ASP type value is null."); //$NON-NLS-1$
		if (device == null)
			throw new NullPointerException("The ASP device value is null."); //$NON-NLS-1$

		type = type.trim().toUpperCase();
		device = device.trim().toUpperCase();

		// Both the type and the device are trimmed and upper-cased before matching, so lower-case
		// input is accepted.
		if (type.equals(ASP_TYPE_ASP)) {
			if (device.length() == 0) {
				throw new IllegalArgumentException(rbh.getMsg("ASPDevBlank")); //$NON-NLS-1$
			}
			// Device names longer than 10 characters are rejected; a 10-character name is still
			// allowed.
			if (device.length() > 10) {
				throw new IllegalArgumentException(rbh.getMsg("ASPDevTooLong")); //$NON-NLS-1$
			}
			this.aspFilterType = ASP_TYPE_ASP;
			this.aspFilterDevice = device;
			// includeSysbas is honoured only for ASPGRP; the other branches always store false
			// whatever the caller passed.
			this.includeSysbas = false;
		}
		else if (type.equals(ASP_TYPE_ASPGRP)) {
			if (device.length() == 0) {
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpBlank")); //$NON-NLS-1$
			}
			if (device.length() > 10) {
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpTooLong")); //$NON-NLS-1$
			}
			this.aspFilterType = ASP_TYPE_ASPGRP;
			this.aspFilterDevice = device;
			this.includeSysbas = includeSysbas;
		}
		else if (type.length() == 0) {
			if (device.equals(ASP_DEV_CURRENT) ||
				device.equals(ASP_DEV_SYSBAS) ||
				device.equals(ASP_DEV_CURASPGRP) ||
				device.equals(ASP_DEV_ALLAVL)
			) {
				this.aspFilterType = ""; //$NON-NLS-1$
				this.aspFilterDevice = device;
				this.includeSysbas = false;
			}
			else {
				throw new IllegalArgumentException(rbh.getMsg("ASPGrpSpecial", device)); //$NON-NLS-1$
			}
		}
		else {
			throw new IllegalArgumentException(rbh.getMsg("ASPTypeInvalid", type)); //$NON-NLS-1$
		}

	}

	/**
	 * @return the type.
	 */
	public String getASPFilterType() {
		return aspFilterType;
	}

	/**
	 * @return the device.
	 */
	public String getASPFilterDevice() {
		return aspFilterDevice;
	}

	/**
	 * Returns true if the SYSBAS group should be
	 * included in whatever filtered ASP or ASPGRP
	 * is set by this filter.
	 *
	 * @return true to include SYSBAS
	 */
	public boolean isIncludeSysbas() {
		return includeSysbas;
	}

	/**
	 * Defaults: the library list is always {*EXECUTE}; the object list is {*EXECUTE} when the type
	 * is "*LIB" and {*ANY} for every other type.
	 */
	private void defaultAuthLists(String type) {

		this.setLibAutList(new String[] {OS400ObjectListFilter.LIBAUT_EXECUTE} );
		if (type.equals("*LIB")) //$NON-NLS-1$
			this.setObjAutList(new String[] { OS400ObjectListFilter.OBJAUT_EXECUTE } );
		else
			this.setObjAutList(new String[] { OS400ObjectListFilter.OBJAUT_ANY } );

	}

	/**
	 * @return the objAutList
	 */
	public String[] getObjAutList() {
		return objAutList;
	}

	/**
	 * @param objAutList the objAutList to set
	 */
	public void setObjAutList(String[] objAutList) {
		// The array is stored by reference with no null or content check, so later changes by the
		// caller show up in this filter.
		this.objAutList = objAutList;
	}

	/**
	 * @return the libAutList
	 */
	public String[] getLibAutList() {
		return libAutList;
	}

	/**
	 * @param libAutList the libAutList to set
	 */
	public void setLibAutList(String[] libAutList) {
		this.libAutList = libAutList;
	}

}
