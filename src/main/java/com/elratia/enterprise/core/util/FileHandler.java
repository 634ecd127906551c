/*
 * Static file and directory helpers built on commons-io. They list a directory, delete a whole
 * tree or single empty folders, and walk upward removing empty folders until a named folder. They
 * also find a free "name(n).ext" file name, read a file size, pick the newest file by a timestamp
 * in its name, and detect repeated file names. deleteDirAndGetParent is the shared step of the
 * upward walks: it returns the next folder to try, or null to stop.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class FileHandler {

	private static Logger logger = Logger.getLogger(FileHandler.class);

	  /**
	   * Returns the absolute path of each File the wildcard finder yields for directoryName, in
	   * the finder's order.
	   */
	  public static ArrayList<String> getDirFilePathList(String directoryName) {
	        SimpleWildcardFileFinder wcff = new SimpleWildcardFileFinder((char) 42); // 42 == '*'
	        File[] files = wcff.getFileList(directoryName);
	        ArrayList<String> filePathList = new ArrayList<String>();
	        for(File file : files) {
	          filePathList.add(file.getAbsolutePath());
	        }
	        return filePathList;
	      }

	/**
	 * FileUtils.deleteDirectory removes the directory and all its contents. An IOException is
	 * printed and reported as false instead of being thrown.
	 */
	public static boolean deleteDir(File dir) {
		boolean allDeleted = false;
		try {
			FileUtils.deleteDirectory(dir);
			allDeleted = true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return allDeleted;
	}
	
    /**
     * File.delete removes a directory only when it is empty, so false here usually means entries
     * remain. A non-directory is refused with a warning and never deleted.
     */
    public static boolean deleteDirIfEmpty(File dir) {
        boolean deleted = false;
        String msg = "Unable to delete directory: ";
        if(!dir.isDirectory()) {
            logger.warn(msg + dir.getPath() + ". " + "It is not a directory.");
            return deleted;
        }

        deleted = dir.delete();

        if(deleted) {
            if(logger.isTraceEnabled())
                logger.trace("Deleted empty directory: " + dir.getPath());
        }
        else {
            if(logger.isTraceEnabled())
                logger.trace("Probably not empty - not deleted:" + dir.getPath());
        }

        return deleted;
    }
	
	public static String getFileExactName(String filePath) {
		return FilenameUtils.getName(filePath);
	}
	
	public static String getFileParentPath(String filePath) {
		return FilenameUtils.getFullPathNoEndSeparator(filePath);
	}

	/**
	 * directory must exist and be a directory, because listFiles returns null otherwise. The name
	 * match ignores case.
	 */
	public static boolean isFileInDirectory(File directory, String fileName) {
		boolean found = false;
		
		for(File file: directory.listFiles()) {
			if(fileName.equalsIgnoreCase(file.getName())) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Returns a name only, not a path. Each candidate is built from the original base name, so
	 * suffixes never stack. Example: with report.txt and report(1).txt present, the loop tries
	 * report(1).txt and then returns "report(2).txt".
	 */
	public static String generateIncrementFileName(File file) {
		String ret = file.getName();
		int index = 0;
		String baseName = FilenameUtils.getBaseName(ret);
		String extension = FilenameUtils.getExtension(ret);
		StringBuilder sb;
		File parent = file.getParentFile();
		
		while(isFileInDirectory(parent, ret)) {
			index++;
			sb = new StringBuilder();
			sb.append(baseName);
			sb.append('(');
			sb.append(index);
			sb.append(')');
			if(extension != "") {
				sb.append('.'); 
				sb.append(extension);
			}			
			ret = sb.toString();
		}
		
		return ret;
	}

	/**
	 * Gives -1 for a missing path or a directory, so 0 means an existing empty file.
	 */
	public static long getFileSizeInBytes(String filePath) {
		long sizeInBytes = 0;
		
		File f = new File(filePath);
		if(f.exists() && f.isFile()) {
			sizeInBytes = FileUtils.sizeOf(f);
		}
		else
			sizeInBytes = -1;
		return sizeInBytes;
	}

	/**
	 * A folder that is already gone yields its parent so the walk keeps climbing. A failed delete,
	 * such as a non-empty folder or a non-directory, yields null and ends the caller's loop.
	 */
	private static File deleteDirAndGetParent(File dir) {
		File parent = dir.getParentFile();
		boolean isDeleted;
		
		if(!dir.exists())
			return parent;
		else {
			isDeleted = deleteDirIfEmpty(dir);
		}
		
		if(!isDeleted) {
			parent = null;
		}

		return parent;
	}
	
	/**
	 * A directory path is ignored and returns false. After the file is deleted, empty folders
	 * above it are removed until one whose name equals deleteToFolderName exactly; that folder is
	 * kept. Example: x/JobLogs/a/b/f.log with "JobLogs" deletes f.log, then b and a if they are
	 * empty.
	 */
	public static boolean deleteFilesUntilGivenFolder(String filePath, String deleteToFolderName) {
		File file = new File(filePath);
		File parent;
		boolean isFileDeleted = false;
		if(!file.isDirectory()) {
			parent = file.getParentFile();
			isFileDeleted = file.delete();
			if(isFileDeleted) {
				logger.trace("Deleted file: " + file.getPath());
				
				while((parent != null) && !(parent.getName().equals(deleteToFolderName))) {
					parent = deleteDirAndGetParent(parent);
				}

			}
			else {
				logger.warn("Unable to delete file: " + file.getPath());
			}
		}

		return isFileDeleted;
	}
	
	/**
	 * Starts with filePath itself, which is removed only if it is an empty directory. It then
	 * climbs at most parentDepth levels and stops at a missing path or a failed delete. A depth of
	 * 0 deletes nothing.
	 */
	public static void deleteFileWithParents(String filePath, int parentDepth) {
		File file = new File(filePath);
		int i = 0;
		
		while(i < parentDepth && file != null && file.exists()) {
			file = deleteDirAndGetParent(file);
			i++;
		}
	}
	
	/**
	 * Unlike deleteFilesUntilGivenFolder, fromPath is treated as the first folder to remove. If
	 * fromPath is itself named parentFolderName, nothing is deleted.
	 */
	public static void deleteEmptyParentFoldersUntilGivenFolder(String fromPath, String parentFolderName) {
		File from = new File(fromPath);
		File parent = from;
		
		while((parent != null) && (!parent.getName().equals(parentFolderName))) {
			parent = deleteDirAndGetParent(parent);
		}
	}

	
	/**
	 * Parses the text between the first '_' of the whole path and its last '.' using
	 * MMddyyyy_HHmmss, so an underscore earlier in the path shifts the parsed part. Unparseable
	 * names are printed and skipped, and "" is returned when none parse or the list is empty.
	 */
	public static String getFileWithLastDate(List<String> filePaths) {
		String returnFileName = "";
		// Any parsed date is after this instant. Because after() is strict, the earlier file in
		// the list wins a tie.
		Date refDate = new Date(-1);
		
		DateFormat dateFormat = new SimpleDateFormat ("MMddyyyy_HHmmss");
		
		for(String file : filePaths) {
			int beginPart = file.indexOf('_') + 1;
			int endPart = file.lastIndexOf('.');
			
			if(beginPart == -1|| endPart == -1)
				throw new IllegalArgumentException("Some file paths in the list are incorrect.");
			
			String filePart = file.substring(beginPart, endPart);

			try {		
				Date date = dateFormat.parse(filePart);
				if(date.after(refDate)) {
					refDate = date;
					returnFileName = file;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		
		return returnFileName;
		
	}

	
	/**
	 * Manual check on a fixed Windows path. It creates fixed.txt and six numbered copies,
	 * fixed(1).txt to fixed(6).txt, and deletes the directory afterwards only if this run created
	 * it.
	 */
	public static void main(String[] args) {
		String fileDirName = "c:\\file_testing";
		
		File dir = new File(fileDirName);
		
		boolean existed = dir.isDirectory();
		
		if(!existed) {
			System.out.println("Making directory " + dir.getAbsolutePath());
			dir.mkdir();
		}
		
		File file = new File("c:\\file_testing\\fixed.txt");
		
		try {
			System.out.println("Adding new file " + file.getName());
			file.createNewFile();
		} catch (IOException e1) {
			System.out.println("Unable to create new file " + file.getName());
			e1.printStackTrace();
		}
		
		for(int i = 0; i < 6; i++) {
			String newFileName = generateIncrementFileName(file);
			System.out.println(fileDirName + "\\" + newFileName);

			try {
				new File(fileDirName + "\\" + newFileName).createNewFile();
			} catch (IOException e) {
				System.out.println("Unable to create new file " + newFileName);
				e.printStackTrace();
			}
		}

		if(!existed)
			deleteDir(dir);
		
	}
	
	
	/**
	 * Compares only the last path component, case-sensitively through List.contains, and stops at
	 * the first repeat. For example, "a/x.txt" and "b/x.txt" give true.
	 */
	public static boolean containsDublicateNames(List<String> courrentFilePaths) {
		boolean retValue = false;
		List<String> checkedFileNames = new ArrayList<String>();
		
		for(String filePath : courrentFilePaths) {
			String fileName = getFileExactName(filePath);
			
			if(checkedFileNames.contains(fileName)) {
				retValue = true;
				break;
			}

			checkedFileNames.add(fileName);
		}

		return retValue;
		
	}
}
