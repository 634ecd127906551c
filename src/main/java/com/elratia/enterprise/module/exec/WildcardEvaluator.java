package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;
import com.elratia.common.server.file.WindowsFileAM;
import com.elratia.enterprise.peer.AgentControl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

/**
 * This is a utility class which can examine a string pattern
 * representing a path or set of path's and evaluating the
 * embedded wildcards to produce a list of matching files.
 * 
 * It splits the input string into pieces using the
 * special char '/', converting the wildcard pieces into a 
 * regex pattern.
 */
public class WildcardEvaluator {
    
    private static final Logger logger = Logger.getLogger(WildcardEvaluator.class);

    private WildcardEvaluator() {
        // Do not instantiate.
    }
    
    /**
     * Main method which evaluates the passed in string path
     * and returns an array of matching files in the
     * current user's file system.  The param can be a 
     * top level path name or a wildcarded path name
     * pattern.  The result can consist of zero,one or
     * many matching files or folders that match 
     * the pattern.
     * 
     * @param fileAccess
     * @param path
     * @return
     * @throws ActionFailedException
     */
    public static RemoteFile[] evaluateWildcards(RemoteFileAM fileAccess, String path) throws ActionFailedException {
        return evaluateWildcards(fileAccess, path, 0);
    }
    
    /**
     * Main method which evaluates the passed in string path
     * and returns an array of matching files in the
     * current user's file system.  The param can be a 
     * top level path name or a wildcarded path name
     * pattern.  The result can consist of zero,one or
     * many matching files or folders that match 
     * the pattern.
     * 
     * @param fileAccess
     * @param path
     * @param typeFilter 0 files only, 1 folders only, 2 files and folders
     * @return
     * @throws ActionFailedException
     */
    public static RemoteFile[] evaluateWildcards(RemoteFileAM fileAccess, String path, int typeFilter) throws ActionFailedException {

    	// Irregardless of what platform we are on and what is passed in
    	// we will only use forward slashes from here onwards.
    	path = path.replace('\\', '/');

        ArrayList<RemoteFile> matchlist = new ArrayList<RemoteFile>();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);

        while (paths.size() > 0) {
            // Get the next file path from the beginning of the arraylist
            String filepath = paths.remove(0);
            if (logger.isTraceEnabled()) {
            	logger.trace("WildcardEvaluator is processing file path: " + filepath);
            }
            
            // Look for either a * or ? wildcard.
            int star = filepath.indexOf("*");
            if (star < 0){
            	// If no * then set the size beyond end of string
                star = Integer.MAX_VALUE;
            }
            
            int queston = filepath.indexOf("?");
            if (queston < 0){
               queston = Integer.MAX_VALUE;
            }
            
            // Find whichever is first. Sometimes both exist both are fine.
            int firstWildcard = Math.min(star, queston);
            
            if (firstWildcard > filepath.length()) {
                // If no * or ? is in the file string, this is a normal file-like-string 
                // (not wildcard based) and we don't need to evaluate anything
                RemoteFile file = fileAccess.get(UserIdentity.NO_USER_SPECIFIED, filepath, false);
                
                if (!file.exists()) {
                    if(logger.isTraceEnabled()){
                    	logger.trace("WildcardEvaluator filtered file does not exist: " + file.getAbsolutePath());
                    }
                    // Leave this continue in here.
                    continue;
                }
                if (file.isFile() && ( typeFilter == 2 ||  typeFilter == 0) ) {
                    // If the file matches the wildcards and isn't
                    // hidden, add it to the match list
                    if (!file.isHidden()){
                        matchlist.add(file);
                    }
                }
                if (file.isDirectory() && ( typeFilter == 2  || typeFilter == 1) ){
                    if (!file.isHidden()){
                        matchlist.add(file);
                    }
                }
            } else {
                // If we need to evaluate the wildcards ...
                // Break out the current path segment that we are examining
                // i.e.      /fu/bar/*/tst.txt
                int current = firstWildcard;
                while (current >= 0 && filepath.charAt(current) != '/') {
                    // Back up until we find a file separator character
                    // Keep a pointer to the file separator preceding
                    // whatever is before the first *
                    current--;
                }
                int endOfPathSegment = filepath.indexOf("/", firstWildcard);
                String branch = "";
                String leaf = null;
                if (endOfPathSegment == -1) {
                    branch = filepath.substring(current + 1);
                } else {
                    branch = filepath.substring(current + 1, endOfPathSegment);
                    leaf = filepath.substring(endOfPathSegment);
                }
                // Found based on the position of the last seen forward slash
                Pattern pattern = makePattern(branch);
                
                // Set the next search into the filepath string
                RemoteFile search;
                
                if (current == -1) {
                    // If there was no file separator before the *
                    // The the search path on this iteration is the
                    // current working directory.  Set that.
                    search = fileAccess.getDefaultDirectory();
                } else if (current == 0) {
                    // On current iteration if the found forward
                    // separator was at position zero then that means
                    // we are walking down from root level.
                    search = fileAccess.get(UserIdentity.NO_USER_SPECIFIED, "/", false);
                } else {
                    // At this point we know that a star exists in the path segment, 
                    // but not at the very beginning of the path -- so the wildcard file
                    // string is something like: ~/foo/foo *\/manyfiles/of/stuff/
                    String searchPath = filepath.substring(0, current);

                    if (searchPath.length() == 2 && searchPath.endsWith(":")) {
                        // If we end up here with a padded search then 
                        // the pattern entered by uiser was: C:/*/docs/sit/
                        // In this case we have a padded string 
                        searchPath = searchPath + "/";
                        // FYI only on a Windows platform will this possibly happen.
                    }
                    
                    search = fileAccess.get(UserIdentity.NO_USER_SPECIFIED, searchPath, false);
                }
                // By this point we have pulled certain segments of the path and reassembled them
                // from a path string such as: /home/user/*/docs
                // We have created a new folder to search down in and created a pattern
                // to look for matches within that folder.
                if (!search.exists() || (!search.isDirectory() && !search.isDrive())) {
                    continue;
                }
                // Get all files in the search path.
                RemoteFile[] files = fileAccess.getFiles(UserIdentity.NO_USER_SPECIFIED, search, false);
                
                if ((files == null) || (files.length == 0)){
                    continue;
                }
                // Dot files are only considered when the pattern itself starts with a dot
                boolean includeDotFiles = false;

                if (branch.length() > 0 && branch.charAt(0) == '.') {
                    includeDotFiles = true;
                }

                for (RemoteFile file : files) {
                	
                    String absolutePath = file.getAbsolutePath().replace('\\', '/');
                    String fileNamePortion = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                     
                    // Could have embedded wildcards in file name hence file pattern match
                    if ((includeDotFiles || fileNamePortion.charAt(0) != '.') && !file.isHidden()) {
                        if (pattern.matcher(fileNamePortion).matches()) {
                            paths.add(absolutePath + ((leaf == null) ? "" : leaf));
                        }
                    }
                }
            }
        }
        
        paths.clear();

        RemoteFile[] files = new RemoteFile[matchlist.size()];
        matchlist.toArray(files);
        matchlist.clear();
        
        return files;
    }

    /**
     * Simple method to applu a set of non wildcard
     * file directory separator characters from a genetric
     * user like shell like pattern into a regular 
     * expression pattern.
     * 
     * @param fileName
     *            A single filename segment or branch where the pattern is
     *            intended for that subdirectory in the file system at the depth
     *            of the branch and no deeper.
     * @return Pattern The compiled regex pattern, or null if it could not be compiled
     */
    private static Pattern makePattern(String fileName) {
        
    	StringBuilder regex = new StringBuilder();
        
        for (char c : fileName.toCharArray()) {
            if (c == '*') {
            	regex.append(".*");
            } else if(c == '?'){
            	regex.append(".");
            } else if ("+()^$.{}[]|\\".indexOf(c) != -1) { // Regex metacharacter
            	regex.append('\\');		// Escape for that regex
            	regex.append(c);
            } else {
            	regex.append(c);
            }
        }

        String regexString = regex.toString();

        logger.trace( MessageUtil.formatMsg("Pattern = {0},  regex = {1}, isAsciiOnly = {2}.",
        											new Object[] {fileName, regexString, Boolean.valueOf(isAsciiOnly(regexString))}));
        
        Pattern pattern = null;
        try {
            if (isCaseSensitive()) {
                // Add unicode case folding only if the regex-string contains non-ASCII characters
                int regexFlags = (isAsciiOnly(regexString)) ? Pattern.CASE_INSENSITIVE : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
                pattern = Pattern.compile(regexString, regexFlags);
            } else {
                pattern = Pattern.compile(regexString);
            }

        } catch (PatternSyntaxException pse) {
            logger.debug("Wildcard filename " + fileName + " could not be turned into a regex: " + regex.toString(), pse);
        }

        return pattern;
    }

    /**
     * Decides whether the case of file names must be taken into account
     * when building the match pattern.
     * 
     * Windows is a case insensitive system so matching
     * uses case insensitive filters.
     * 
     * @return true on Windows platforms, where patterns are compiled
     * case insensitive, and false otherwise.
     * 
     */
    private static boolean isCaseSensitive() {
        return (isWindows());
    }
    
    /**
     * Simple delegate out to the AgentControl class to see
     * if we are running on a windows platform.
     * 
     * @return true if the current VM is running on a Windows based platform and false otherwise.
     */
    private static boolean isWindows() {
        return (AgentControl.isWindows());
    }

    /**
     * Verifies if the character sequence contains all ASCII chars (such as any char in a standard Windows filename).
     * Looks for anything greater than 127 or '\u007F', but could easily be changed to check for '\u001F'.
     * 
     * @param targetString string to be checked
     * @return true if all chars are within the range: '\u0000'->'\u007F'. Return false otherwise.
     */
    private static boolean isAsciiOnly(String targetString) {
        for (int i = 0; i < targetString.length(); i++) {
            char currentChar = targetString.charAt(i);
            if ((int) currentChar > 127) {
                return false;
            }
        }
        return true;
    }
    
    /* *** test code and main method below *** */
    
    Map<String,SimpleFileInfo> fileInfoMap = new HashMap<String,SimpleFileInfo>();
    
    private class SimpleFileInfo {
    	long size;
    	long date;
    	long whenLastChanged;
    	boolean isNew;
    	int subFileCount;
    }
    private int getSubFileCount(RemoteFile file) {
		if(file.isFile()) {
			return 0;
		}
		File filelike = new java.io.File(file.getAbsolutePath());
		File[] files = filelike.listFiles();
    	if(files == null) {
    		return 0;
    	}
    	return files.length;
    }
    private long getSize(RemoteFile file) {
    	if(file.isFile()) {
    		return file.length();
    	}
    	File filelike = new java.io.File(file.getAbsolutePath());
    	File[] files = filelike.listFiles();
    	if(files == null) {
    		return 0;
    	}
    	long size = 0;
    	for(File file2 : files) {
    		// only direct files count toward the size
    		if(file2.isFile()) {
    			size += file2.length();
    		}
    	}
    	return size;
    }
    private void purgeAndFillMap(RemoteFile[] filteredFiles) {
		Map<String,SimpleFileInfo> oldMap = new HashMap<String, SimpleFileInfo>();
    	oldMap.putAll(fileInfoMap);
    	fileInfoMap.clear();

    	for (RemoteFile file : filteredFiles) {
    		String absolutePath = file.getAbsolutePath();
    		SimpleFileInfo sfi = oldMap.get(absolutePath);
    		if(sfi == null) {
    			sfi = new SimpleFileInfo();
    			sfi.isNew = true;
    		}
    		sfi.date = file.lastModified();
    		sfi.whenLastChanged = file.lastModified();
    		if(file.isFile()) {
    			if(sfi.size != file.length()) {
    				sfi.whenLastChanged = System.currentTimeMillis();
    			}
    			sfi.size = file.length();
    		}
    		else if(file.isDirectory()) {
    			int subFileCount = getSubFileCount(file);
    			long size = getSize(file);

    			if((sfi.size != size) || (sfi.subFileCount != subFileCount)) {
    				sfi.size	= size;
    				sfi.subFileCount = subFileCount;
    				sfi.whenLastChanged = System.currentTimeMillis();
    			}
    		}
    		fileInfoMap.put(absolutePath, sfi);
    	}  
    }
    private synchronized void checkFilesAdded(RemoteFile[] filteredFiles) {
    	for (RemoteFile file : filteredFiles) {
    		SimpleFileInfo sfi = fileInfoMap.get(file.getAbsolutePath());
    		int waitTimeInSeconds = 0;
    		if( (sfi == null)  &&  (waitTimeInSeconds == 0) ) {
    			fireEvent(file.getAbsolutePath(), "File added, wait time = 0");
    			sfi = new SimpleFileInfo();
    			fileInfoMap.put(file.getAbsolutePath(), sfi);
    		}
    		if((sfi != null) && (sfi.isNew == true) ) {
    			long wait = waitTimeInSeconds * 1000;
    			if((System.currentTimeMillis() - sfi.whenLastChanged) >= wait) {
    				sfi.isNew = false;
    			}
    			fireEvent(file.getAbsolutePath(), "File added, wait time = 0");
    		}
    	}
    }   
    
    private void fireEvent(String pattern, String eventName) {
    	System.out.println("Event "+eventName+" occurred on path "+pattern);
    }  
    void runTest() {
    	String base = "/newfolder";
    	String pattern = base+"/*";

    	RemoteFile[] files = null;
    	for(int i = 0; i < 60000; i++) {
    		try {
    			files = evaluateWildcards(new WindowsFileAM(), pattern);
    		} catch (ActionFailedException afe) {
    			System.out.println(afe);
    			System.exit(-1);
    		}
    		System.out.println("Attempt "+i+": Found "+files.length+" files that matched...");
    		purgeAndFillMap(files);
    		if(i > 0) {
    			checkFilesAdded(files);
    		}
    		
    	}
    }
    public static void main(String[] args) throws Exception {

    	final WildcardEvaluator wce = new WildcardEvaluator();
    	
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                wce.runTest();
            }
        });
        t1.setName("Testing WildcardEvaluator 1:");
        t1.start(); 
        
    }  
}
