/*
 * Supplies fixed English strings for a list resource bundle, under class-prefixed keys such as the
 * help title and the invalid help file message.
 */
package com.elratia.enterprise;

import java.util.ListResourceBundle;

public class EnterpriseResources extends ListResourceBundle {

	private static final Object[][] contents = {
			{ "stdMsg_agent", "Agent" }, { "stdMsg_event_noun", "Event" },
			{ "RBEHelpManager_msg_HelpTitle", "Automate Schedule Help" },
			{ "RBEHelpManager_msg_InvalidHelpFile",
					"RBEHelpManager: Help File requested is not valid." }, };

	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
