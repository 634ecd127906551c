/*
 * Adds an object name and an include-details flag to the shared report settings, for reports that
 * run against one object. The object name is checked for null, blank and a ten-character limit
 * before it is stored, while the flag is kept exactly as given.
 */
package com.elratia.common.as400.busobj.reporting;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public abstract class AbstractObjectReport extends AbstractReport implements ObjectReport {

	private static final long serialVersionUID = -5881413395996785756L;

	/**
	 * Supplies the localized field label that names the object-name field in validation messages.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractObjectReport.class.getName());

	private static final int OBJECT_NAME_MAX_LEN = 10;

	private String objectName;
	private boolean includeDetails;

	/**
	 * Leaves objectName null and includeDetails false, and skips all of the base-class setter
	 * validation.
	 */
	protected AbstractObjectReport() {

	}

	public AbstractObjectReport(String name, String title, String programName, String scheduleXRKey,
			String scheduleJobName, String scheduleJobDescription, String scheduleJobApplicationName) {
		super(name, title, programName, scheduleXRKey, scheduleJobName, scheduleJobDescription,
				scheduleJobApplicationName);
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public void setObjectName(String objectName) {
		String name = rbh.getText("name");
		ValidationHelper.checkForNullAndBlank(name, objectName);
		// Both checks run before the assignment, so a value they reject never reaches the field.
		ValidationHelper.validateLength(name, OBJECT_NAME_MAX_LEN, objectName);
		this.objectName = objectName;
	}

	@Override
	public boolean isIncludeDetails() {
		return includeDetails;
	}

	@Override
	public void setIncludeDetails(boolean includeDetails) {
		this.includeDetails = includeDetails;
	}

}
