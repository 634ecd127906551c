package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.EmailFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects notification-list names, email addresses and a current-user flag, using the same
 * option-then-values scanning as the other parsers.
 */
public class EmailFilterParser implements FilterDeclarationParser<EmailFilter> {

	// Supported parameter indexes.
	private static final int EMAIL_TO_NOTIFICATIONLIST_PARAM_ID = 1;
	private static final int EMAIL_TO_ADDRESS_PARAM_ID = 2;
	private static final int EMAIL_TO_CURRENT_USER_PARAM_ID = 3;

	@Override
	public void parseParameters( EmailFilter filter, Object... parameters ) {

		/*
		 * Used to hold notification list parameter values.
		 */
		List<String> notificationListParams = new ArrayList<String>();

		/*
		 * Used to hold email address parameter values.
		 */
		List<String> emailAddressParams = new ArrayList<String>();

		/*
		 * True if emails should be sent to current user as well, false otherwise.
		 */
		boolean emailToCurrentUser = false;

		/*
		 * Id of parameter for which we collecting parameter values.
		 */
		int parameterID = -1;

		for( int i = 0; i < parameters.length; i++ ) {
			final String parameter = ( String ) parameters[i];
			if( EMAIL_TO_NOTIFICATIONLIST_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = EMAIL_TO_NOTIFICATIONLIST_PARAM_ID;
			}
			else if( EMAIL_TO_ADDRESS_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = EMAIL_TO_ADDRESS_PARAM_ID;
			}
			else if( EMAIL_TO_CURRENT_USER_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = EMAIL_TO_CURRENT_USER_PARAM_ID;
			}
			else if( parameter.startsWith( "-" ) ) { // If new parameter not defined above...
				parameterID = -1;
			}
			else {
				switch( parameterID ) {
					case EMAIL_TO_NOTIFICATIONLIST_PARAM_ID:
						notificationListParams.add( parameter );
						break;
					case EMAIL_TO_ADDRESS_PARAM_ID:
						emailAddressParams.add( parameter );
						break;
					case EMAIL_TO_CURRENT_USER_PARAM_ID:
						// Only a value matching "Yes", in any case, sets the flag. A later value
						// overrides an earlier one.
						emailToCurrentUser = YES.equalsIgnoreCase( parameter );
						break;
				}
			}
		}

		// Both arrays are always set, and are empty when their option is absent.
		filter.setEmailToNotificationList( notificationListParams.toArray( new String[ notificationListParams.size() ] ) );
		filter.setEmailToAddress( emailAddressParams.toArray( new String[ emailAddressParams.size() ] ) );
		filter.setEmailToCurrentUser( emailToCurrentUser );
	}
}
