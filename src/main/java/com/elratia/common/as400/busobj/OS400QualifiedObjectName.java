package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

public class OS400QualifiedObjectName extends Proxy implements XMLSerializable {

	private static final long serialVersionUID = 4884819423979607797L;
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400QualifiedObjectName.class);

    public static final String LIB_NAME_SEPARATOR = "/"; //$NON-NLS-1$

	private String library = null;

	public OS400QualifiedObjectName() {
		initialize("", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates a new OS400QualifiedObjectName object using the
	 * supplied library and object name.
	 * @param library the library name
	 * @param objectName the object name
	 */
	public OS400QualifiedObjectName(String library, String objectName) {
		initialize(library, objectName);
	}

	/**
	 * Receive either an OS400Object, an OS400QualifiedObjectName,
	 * or a String and create a new OS400QualifiedObjectName object.
	 * If the String cannot be parsed into two parts separated by
	 * a forward slash, then it is considered to be an object name.
	 * @param object the value to build the name from
	 */
	public OS400QualifiedObjectName(Object object) {

		String library = ""; //$NON-NLS-1$
		String objectName = null;

		if (object instanceof OS400Object) {
			OS400Object asObject = (OS400Object)object;
			library = asObject.getLibrary();
			objectName = asObject.getObject();
		}
		else if (object instanceof OS400QualifiedObjectName) {
			OS400QualifiedObjectName asOBN = (OS400QualifiedObjectName)object;
			library = asOBN.getLibrary();
			objectName = asOBN.getObjectName();
		}
		else if (object instanceof String) {

			int lastSlash = -1;
			String objName = (String)object;
			// A null never reaches this point, since instanceof is false for null; a null argument
			// instead fails at getClass() in the final branch.
			if (objName != null) {
				lastSlash = objName.lastIndexOf(LIB_NAME_SEPARATOR);
				// With no slash, a leading slash or a trailing slash, the whole string is used as
				// the object name and the library stays "". For example "/ABC" gives library ""
				// and object "/ABC".
				if (lastSlash <= 0 || lastSlash + 1 >= objName.length()) {
					objectName = objName;
				}
				else {
					// More than one slash is rejected, so "A/B/C" throws here instead of splitting
					// at the last slash.
					if (lastSlash != objName.indexOf(LIB_NAME_SEPARATOR))
						throw new IllegalArgumentException(rbh.getMsg("only_one_char", LIB_NAME_SEPARATOR, objName)); //$NON-NLS-1$
					library = objName.substring(0, lastSlash).trim();
					objectName = objName.substring(lastSlash + 1).trim();
				}
			}
		}
		else {
			throw new IllegalArgumentException(rbh.getMsg("bad_object", object.getClass())); //$NON-NLS-1$
		}
		initialize(library, objectName);
	}

	private void initialize(String library, String objectName) {
		setLibrary(library);
		setObjectName(objectName);
	}

	/**
	 * @return the libraryName
	 */
	public String getLibrary() {
		return library;
	}

	public void setObjectName(String objectName) {
		super.setName(objectName);
	}

	/**
	 * @param libraryName the name of the library on this object to set.
	 */
	public void setLibrary(String libraryName) {
		this.library = libraryName;
	}

	public String getObjectName() {
		return super.getName();
	}

	/**
	 * Does a standard validation on both the library
	 * and object names.  This method is not set up
	 * to handle a blank value for this object if
	 * that is a valid value.
	 *
	 * @param context	used before "library name" or "object name" depending on which value is invalid.
	 * @throws IllegalArgumentException	if it is invalid
	 */
	public void validate(String context) throws IllegalArgumentException {

		ValidationHelper.checkForNullAndBlank(context + " " + rbh.getText("library"), this.library); //$NON-NLS-1$ //$NON-NLS-2$
		ValidationHelper.checkForNullAndBlank(context, this.getObjectName());
	}

	/**
	 * Validates a special value such as *CURRENT where a name is required
	 * but you may also specify some special value such as *CURRENT.
	 * The object name field can contain anything but this method always
	 * requires that the library name
	 * portion of this object be blank.
	 *
	 * @param context	used before "library name" or "object name" depending on which value is invalid.
	 * @throws IllegalArgumentException	if it is invalid
	 * @throws NullPointerException if the library name is not set
	 */
	public void validateSpecialValue(String context) throws IllegalArgumentException {
		ValidationHelper.checkForNull(context + " " + rbh.getText("library"), this.library); //$NON-NLS-1$ //$NON-NLS-2$
		// Only an exact empty string passes; a library of blanks is refused, even though isBlank
		// trims its values.
		if (! this.library.equals((""))) //$NON-NLS-1$
			throw new IllegalArgumentException("If special value specified for " + //$NON-NLS-1$
					context + ", then " + context + //$NON-NLS-1$
					" library must be blank. Value is '" + library + "'.");  //$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Indicates that both the library and object names are blank.
	 * Both values are checked against null.  If either value is
	 * null, a NPE is thrown.  If either value is not blank, but
	 * the other is blank, this method returns false.
	 * @return true if both the library and object names are blank
	 */
	public boolean isBlank() {
		ValidationHelper.checkForNull("Library name", this.getLibrary()); //$NON-NLS-1$
		ValidationHelper.checkForNull("Object name", this.getObjectName()); //$NON-NLS-1$

		if (this.getLibrary().trim().length() == 0 && this.getObjectName().trim().length() == 0)
			return true;

		return false;
	}

	/**
	 * Checks to see if either the object name or the library is null,
	 * using the property name so that an error message makes sense in
	 * the context of your application.
	 * @param propertyName the name used in the error message
	 */
	public void chkNameAndLibForNull(String propertyName) {
		ValidationHelper.checkForNull("Property name", propertyName); //$NON-NLS-1$
		ValidationHelper.checkForNull(propertyName, this.getObjectName());
		ValidationHelper.checkForNull(propertyName + " library", this.getLibrary()); //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object obj) {
		// Classes must match exactly, so a subclass instance never equals a base-class instance
		// with the same names.
		if (obj == null || ! this.getClass().equals(obj.getClass()))
			return false;

    	OS400QualifiedObjectName objName2 = (OS400QualifiedObjectName)obj;
    	boolean equal = true;
		// Two null object names count as equal, and the same holds for two null libraries; names
		// are compared case-sensitively.
		if (this.getObjectName() != null && objName2.getObjectName() != null)
			equal = this.getObjectName().equals(objName2.getObjectName());
		else
			equal = this.getObjectName() == null && objName2.getObjectName() == null;
		if (!equal) return equal;

		if (this.library != null && objName2.library != null)
			equal = this.library.equals(objName2.getLibrary());
		else
			equal = this.library == null && objName2.library == null;

		return equal;
	}

	@Override
	public int hashCode() {
		int two = (getObjectName() == null) ? 456 : getObjectName().hashCode();
		int one = (this.library == null) ? 295 : this.library.hashCode();

		// Combines both hashes so that equal objects hash alike; 456 and 295 stand in for null
		// parts, and the multiply may overflow, which is harmless.
		return two * 100 + one;
	}

	@Override
	public String toString() {
		String library = getLibrary();
		// A null or blank library is left out, so ("", "OBJ") prints as "OBJ" while ("LIB", "OBJ")
		// prints as "LIB/OBJ".
		if (library != null && library.trim().length() > 0)
			return getLibrary() + LIB_NAME_SEPARATOR + getObjectName();
		else
			return getObjectName();
	}

}
