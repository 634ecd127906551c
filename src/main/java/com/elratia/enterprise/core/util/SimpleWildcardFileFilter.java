/*
 * Accepts regular files whose names start with a given prefix; a null prefix accepts every entry,
 * directories included, and an empty prefix accepts all files.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.io.FileFilter;

class SimpleWildcardFileFilter implements FileFilter {

	private String name;
	
	public SimpleWildcardFileFilter(String name) {
		this.name = name;
	}
	
	@Override
	public boolean accept(File pathname) {
		boolean isPassed = true;
		if (name != null) {
			isPassed = isPassed & pathname.getName().startsWith(name);
			isPassed = isPassed & pathname.isFile();
		}
		return isPassed;
	}

}
