/*
 * Holds a mutable Linux name and version pair and joins them with one space for display.
 */
package com.elratia.enterprise.core.busobj;

public class LinuxInformation {

	private String linuxName;
	private String linuxVersion;

	public LinuxInformation(String name, String version) {
		super();
		this.linuxName = name;
		this.linuxVersion = version;
	}

	public String getLinuxName() {
		return linuxName;
	}

	public void setLinuxName(String linuxName) {
		this.linuxName = linuxName;
	}

	public String getLinuxVersion() {
		return linuxVersion;
	}

	public void setLinuxVersion(String linuxVersion) {
		this.linuxVersion = linuxVersion;
	}

	/**
	 * Plain concatenation, so name x and version 1.0 give "x 1.0", and a null version gives "x
	 * null".
	 */
	public String getNameAndVersion() {
		return linuxName + " " + linuxVersion;
	}
}
