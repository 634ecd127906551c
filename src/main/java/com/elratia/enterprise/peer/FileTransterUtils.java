/*
 * Static helpers for file transfer: one recovers a password from its mashed form, and the rest
 * split local and remote paths into folder and name parts. Remote paths may use / or \, so
 * getRemotePathSeparator picks whichever appears last and the remote helpers split on it; local
 * paths split on the platform separator.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.io.File;

public class FileTransterUtils {
	private static boolean verbose = false;
	public static final String SLASH = "/";
	public static final String BACK_SLASH = "\\";
	public static final String FILE_SEPARATOR = File.separator;
	public static final String FTP_FILE_SEPARATOR = "/";

	/**
	 * Returns null unless both arguments are non-null. Otherwise it unmashes the value and removes
	 * every occurrence of token from the result. A ResourceUnavailableException from unMash is
	 * reported on stdout and rethrown.
	 */
	public static String getPassword(String encryptedPassword, String token) throws ResourceUnavailableException {
		String password = null;
		// decrypt password
		if ((encryptedPassword != null) && (token != null)) {
			try {
				password = UnacodeMash.unMash(encryptedPassword);
			} catch (ResourceUnavailableException ex) {
				// couldnt decrypt password
				System.out.println("Can't decrypt password");
				throw ex;
			}
			// strip out token
			password = password.replace(token, "");
		}
		return password;
	}

	public static String getSystemWildCardFromSystemFileName(String sysName) {
		String wildcard = sysName.substring(sysName.lastIndexOf(FILE_SEPARATOR) + 1);
		if (verbose) {
			System.out.println("FileTransferUtils.getSystemWildCardFromSystemFileName: " + sysName + " --> " + wildcard);
		}
		return wildcard;
	}

	public static String getRemoteWildCardFromRemoteFileName(String remoteName) {
		String wildcard = remoteName.substring(remoteName.lastIndexOf(getRemotePathSeparator(remoteName)) + 1);

		if (verbose) {
			System.out.println("FileTransferUtils.getRemoteWildCardFromRemoteFileName: " + remoteName + " --> " + wildcard);
		}
		return wildcard;
	}

	/**
	 * Returns the text before the last separator, or an empty string when there is none; for
	 * example, /a/b/c.txt gives /a/b.
	 */
	public static String getRemoteParentFolderPath(String remoteName) {

		int firstSlashIndex = 0;
		int lastSlashIndex = 0;
		String remoteParentFolderPath = null;
		// determine if remote file is windows or unix
		// look for a slash
		String remoteSeparator = getRemotePathSeparator(remoteName);

		firstSlashIndex = remoteName.indexOf(remoteSeparator);

		if (firstSlashIndex != -1) {
			String fileName = remoteName;
			lastSlashIndex = fileName.lastIndexOf(remoteSeparator);
			// a trailing separator is skipped together with the preceding character
			if ((lastSlashIndex > 0) && (lastSlashIndex == fileName.length() - 1)) {
				// For example, /a/bc/ is cut to /a/b, whose last / is at index 2, giving /a; a/ is
				// cut to an empty string and returns empty.
				fileName = fileName.substring(0, lastSlashIndex - 1);
				lastSlashIndex = fileName.lastIndexOf(remoteSeparator);
				if (lastSlashIndex == -1) {
					return "";
				}
			}
			remoteParentFolderPath = fileName.substring(0, lastSlashIndex);
		} else {
			remoteParentFolderPath = "";
		}
		return remoteParentFolderPath;

	}

	/**
	 * Defaults to / when neither separator occurs, since both indexes are then -1; for example,
	 * C:\dir\f.txt gives \ and /home/u/f gives /.
	 */
	public static String getRemotePathSeparator(String remoteName) {
		String pathSeparator = SLASH;

		int lastUnixSlashIndex = remoteName.lastIndexOf(SLASH);
		int lastWindowsSlashIndex = remoteName.lastIndexOf("\\");

		if (lastUnixSlashIndex > lastWindowsSlashIndex) {
			pathSeparator = SLASH;
		} else {
			if (lastWindowsSlashIndex > lastUnixSlashIndex) {
				pathSeparator = BACK_SLASH;
			}
		}

		return pathSeparator;
	}

	/**
	 * Returns the part after the last detected separator, or the whole string when there is none;
	 * for example, C:\dir\f.txt gives f.txt.
	 */
	public static String getRemoteFileNameFromPath(String remoteFileName) {
		String localFileName = null;

		int lastUnixSlashIndex = remoteFileName.lastIndexOf(getRemotePathSeparator(remoteFileName));
		if (lastUnixSlashIndex != -1) {
			localFileName = remoteFileName.substring(lastUnixSlashIndex + 1);
		} else {
			localFileName = remoteFileName;
		}
		return localFileName;
	}

}
