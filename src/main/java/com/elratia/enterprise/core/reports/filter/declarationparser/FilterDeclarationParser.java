/*
 * Contract for parsers that read a flat list of option and value tokens into a filter declaration.
 * EmailFilterParser matches the email option names and YES case-insensitively.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.FilterDeclaration;

public interface FilterDeclarationParser<F extends FilterDeclaration> {

	public static final String EMAIL_TO_NOTIFICATIONLIST_PARAM = "-emailToNotificationList";
	public static final String EMAIL_TO_ADDRESS_PARAM = "-emailToAddress";
	public static final String EMAIL_TO_CURRENT_USER_PARAM = "-emailToCurrentUser";
	public static final String REPORT_FILE_PATH = "-reportFilePath";
	public static final String REPORT_FILE_NAME = "-reportFileName";
	public static final String YES = "Yes";

	public void parseParameters( F filter, Object... parameters );
}
