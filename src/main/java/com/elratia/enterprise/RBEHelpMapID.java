package com.elratia.enterprise;

import com.elratia.common.client.components.AbstractHelpMapID;
import com.elratia.common.core.util.HelpInfo;

/**
 * Help MapID.
 */

public class RBEHelpMapID extends AbstractHelpMapID {

	/**
	 * Create a new help map ID for the specified map ID.
	 * 
	 * @param mapID
	 *            Name of the map ID.
	 * 
	 */

	public RBEHelpMapID(String mapID) {
		// The map ID string is handed to the superclass unchanged.
		super(mapID);
	}

	/**
	 * Returns the main help info.
	 * 
	 * @return the main help info.
	 * 
	 */

	public HelpInfo getHelpInfo() {
		// Every map ID in this class resolves to the same main help set, whatever its ID string.
		return RBEHelpManager.getMainHelpInfo();
	}

}
