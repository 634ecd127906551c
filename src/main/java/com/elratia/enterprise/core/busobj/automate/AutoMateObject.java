package com.elratia.enterprise.core.busobj.automate;

import com.elratia.enterprise.core.util.JSONHelper;

import java.util.Comparator;

/**
 * An AutoMate object, such as an agent, identified by id, name and path.
 */
public class AutoMateObject {
    /**
     * Compare AutoMate objects using the search selection.
     */
    static class AutoMateComparator implements Comparator<AutoMateObject> {
	private AutoMateSearchSelection searchSelection = null;

	public AutoMateComparator(AutoMateSearchSelection searchSelection) {
	    super();
	    this.searchSelection = searchSelection;
	}

	/**
	 * With BY_NAME or BY_ID a null name or id throws NullPointerException before compareStrings
	 * can handle the null.
	 */
	public int compare(AutoMateObject elem1, AutoMateObject elem2) {
	    String elem1Data = null;
	    String elem2Data = null;

	    switch (searchSelection) {
	    case BY_NAME:
		elem1Data = elem1.getName().toLowerCase();
		elem2Data = elem2.getName().toLowerCase();
		return compareStrings(elem1Data, elem2Data);
	    case BY_ID:
		elem1Data = elem1.getId().toLowerCase();
		elem2Data = elem2.getId().toLowerCase();
		return compareStrings(elem1Data, elem2Data);
	    case PATH_OR_ID:
		return compareByFolder(elem1, elem2);
	    default:
		throw new IllegalStateException("Undefined search selection: " + searchSelection);
	    }
	}
    }

    /**
     * Compare the strings, null safe.
     */
    protected static int compareStrings(String elem1Data, String elem2Data) {
	// Null sorts before any non-null value, and two nulls count as equal.
	if ((elem1Data == null) && (elem2Data == null)) {
	    return 0;
	}
	if (elem1Data == null) {
	    return -1;
	}
	if (elem2Data == null) {
	    return 1;
	}
	// The comparison is case-sensitive here, so callers that want case-insensitive order
	// lower-case the values first.
	return (elem1Data.compareTo(elem2Data));
    }

    /**
     * Compare elements by folder and then by name. Assumes that the elements have a name.
     */
    private static int compareByFolder(AutoMateObject elem1, AutoMateObject elem2) {
	// A null path compares as an empty string, so objects without a path sort before objects in
	// any folder.
	int pathResult = compareStrings(elem1.getPathForCompare(), elem2.getPathForCompare());
	if (pathResult == 0) {
	    // The name must not be null, or toLowerCase throws.
	    return (compareStrings(elem1.getName().toLowerCase(), elem2.getName().toLowerCase()));
	}
	return pathResult;
    }

    /**
     * These comparators are public, non-final static fields, so any caller can reassign them.
     */
    public static Comparator<? super AutoMateObject> ID_COMPARATOR = new AutoMateObject.AutoMateComparator(AutoMateSearchSelection.BY_ID);
    public static Comparator<? super AutoMateObject> NAME_COMPARATOR = new AutoMateObject.AutoMateComparator(AutoMateSearchSelection.BY_NAME);
    /**
     * Compare with Path & Name together
     */
    public static Comparator<? super AutoMateObject> PATH_WITH_NAME_COMPARATOR = new AutoMateObject.AutoMateComparator(AutoMateSearchSelection.PATH_OR_ID);

    private String id = null;
    private String name = null;
    private String path = null;

    /**
     * Constructor for AutoMate objects, typically agents.
     * @param id
     * @param name
     */
    public AutoMateObject(String id, String name) {
	super();
	this.id = id;
	this.name = name;
    }

    /**
     * Constructor for AutoMate objects, typically agents.
     * @param id
     * @param name
     * @param path
     */
    public AutoMateObject(String id, String name, String path) {
	super();
	this.id = id;
	this.name = name;
	this.path = path;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getPath() {
	return path;
    }

    public void setPath(String path) {
	this.path = path;
    }

    /**
     * Get JSON format of this object.
     */
    public String getJSONString() {
	// Produces {"id":...,"name":...,"path":...} with each value escaped and quoted.
	return
	// beginning of JSON agent data
	    "{" + getJSONAttribute("id", getId()) + "," + getJSONAttribute("name", getName()) + "," + getJSONAttribute("path", getPath())
	    // end of agent data
	    + "}";
    }

    /**
     * Get a JSON attribute.
     */
    protected String getJSONAttribute(String attribute, String value) {
	String encodedValue;
	String quote;

	quote = "\"";
	encodedValue = JSONHelper.escapeJSONString(value);

	// Every value is quoted, so the output always carries a JSON string rather than a number or a
	// literal.
	return quote + attribute + quote + ":" + quote + encodedValue + quote;
    }

    /**
     * Combines path & name, making sure the path is set.
     * @throws Exception if the path for this object is not set
     */
    public String getPathWithName() throws Exception {
	// An empty path is rejected just like a null one.
	if ((path == null) || (path.length() == 0)) {
	    throw new Exception("path is null for Agent " + name);
	} else {
	    // For path "\a" and name "n" this gives "\a\n", using a backslash separator.
	    return path + "\\" + name;
	}
    }

    /**
     * Get the path for comparison purposes. If the path is null, then return an empty string. Return the path in lower case.
     */
    private String getPathForCompare() {
	String pathForCompare;
	if (path == null) {
	    pathForCompare = "";
	} else {
	    pathForCompare = path.toLowerCase();
	}
	return pathForCompare;
    }

    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("ID: ").append(getId()).append("; Name: ").append(getName()).append("; Path: ").append(getPath());
	return builder.toString();
    }

    public static void main(String args[]) {
	AutoMateObject autoMateObject = new AutoMateObject("myID", "myName", "\\myPath\\has\\folders");
	System.out.println(autoMateObject.toString());
	System.out.println(autoMateObject.getJSONString());
    }

}
