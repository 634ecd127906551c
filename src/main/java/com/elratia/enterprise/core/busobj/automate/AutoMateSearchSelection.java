/*
 * Picks the key AutoMateObject's comparator sorts on: name, id, or path then name.
 */
package com.elratia.enterprise.core.busobj.automate;

public enum AutoMateSearchSelection {
	BY_NAME, BY_ID, PATH_OR_ID
}
