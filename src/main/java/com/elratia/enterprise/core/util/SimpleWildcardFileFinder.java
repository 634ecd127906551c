/*
 * Lists the files in a directory whose names start with the text before the last wildcard symbol,
 * using SimpleWildcardFileFilter.
 */
package com.elratia.enterprise.core.util;

import java.io.File;

public class SimpleWildcardFileFinder {
	
	public static final char ASTERISK = '*';
	
	private char wildcardSymbol;
	
	public SimpleWildcardFileFinder(char wildcardSymbol) {
		this.wildcardSymbol = wildcardSymbol;
	}
	
	public File[] getFileList(String path) {
		File[] files = new File[0];

		// The path must contain File.separator; "/data/out/rep*.log" splits into directory
		// "/data/out" and name "rep*.log", giving prefix "rep", so any text after the wildcard is
		// ignored.
		int index = path.lastIndexOf(File.separator);
		if (index != -1) {
			String name = path.substring(index + 1);
			String dirName = path.substring(0, index);
			File file = new File(dirName);
			if (file.exists()) {
				int idx = name.lastIndexOf(wildcardSymbol);
				if (idx != -1) {
					name = name.substring(0, idx);
				}
				files = file.listFiles(new SimpleWildcardFileFilter(name));
			} else {
				throw new IllegalArgumentException("File path is wrong");
			}
		} else {
			throw new IllegalArgumentException("File path must be absolute");
		}
		return files;
	}
}
