/*
 * Represents an IFS path and whether it names a directory. setPath enforces the path shape, and
 * getName and getParentPath split the stored path at its last slash.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class IFSObject extends Proxy {

	private static final long serialVersionUID = -1176529566896313884L;
	String path = null;
	boolean directory = false;

	/**
	 * Leaves path null, so toString returns null and getName or getParentPath fail until setPath
	 * is called.
	 */
	public IFSObject() {

	}

	public IFSObject(String path, boolean directory) {
		this.directory = directory;
		// setPath's checks apply here too, so a bad path makes the constructor throw.
		this.setPath(path);
	}

	@Override
	public String toString() {
		return this.path;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.elratia.common.core.busobj.Proxy#getName()
	 */
	@Override
	public String getName() {
		// For "/a/b" the last slash is at 2, giving "b"; "/a" gives "a"; the root "/" returns
		// itself.
		int idx = this.path.lastIndexOf("/");

		if (idx == 0) {
			if (this.path.length() == 1) {
				// This is the / IFS object.
				return "/";
			}
			else {
				return this.path.substring(idx + 1);
			}
		}
		else if (idx > 0) {
			return this.path.substring(idx + 1);
		}
		else {
			throw new RuntimeException("Invalid IFS object path.  There are no seperators.");
		}
	}

	public String getPath() {
		return this.path;
	}

	public String getParentPath() {
		int idx = this.path.lastIndexOf("/");
		if (idx == -1) {
			throw new RuntimeException("IFS Object is not valid.  The path does not contain a /.");
		}
		else {
			// The root has no parent and yields null; "/a/b" yields "/a".
			if (this.path.equals("/")) {
				return null;
			}
			return this.path.substring(0, idx);
		}
	}

	public void setPath(String newPath) {

		if (newPath == null) {
			throw new NullPointerException("IFS Object path cannot be null.");
		}

		String validPath = newPath;

		// This will throw a illegal argument exception if the path is bad.
		if (validPath.length() == 0) {
			throw new IllegalArgumentException("An IFS Object path cannot be blank.");
		}

		// We start with / and have 1 or more directories, each seperated with a /.
		if (!validPath.startsWith("/")) {
			throw new IllegalArgumentException(validPath + " does not start with /.");
		}

		if (validPath.length() == 1) {
			// This is the / IFS object.
			this.path = validPath;
			return;
		}

		// Checked only after the root case returns, so "/" passes while "/a//b" and "/a/" are
		// rejected.
		if (validPath.indexOf("//") != -1) {
			throw new IllegalArgumentException(validPath + " is not valid.  The are two consecutive seperators.");
		}

		if (validPath.endsWith("/")) {
			throw new IllegalArgumentException(validPath + " is not valid.  It ends with a path seperator.");
		}

		// Assume that this is good.
		this.path = validPath;
	}

	public boolean isDirectory() {
		return this.directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
