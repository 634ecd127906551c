/*
 * Converts shell-style wildcards, where only * is special, into anchored regular expressions. It
 * also filters the files in a folder, optionally recursively, or a list of strings, by a regular
 * expression matched against the whole name. The list methods reuse one Matcher per call via
 * reset.
 */
package com.elratia.enterprise.core.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WildCardUtils
{
	private static final boolean verbose = false;
	
	/**
	 * The character to search for when converting from wildcards to regexpr
	 */
	public static final char ASTERISK = '*'; 
	
	/**
	 * Each * becomes (.*), a backslash becomes an escaped backslash and every other character is
	 * quoted, so "a*.txt" gives ^\Qa\E(.*)\Q.\E\Qt\E\Qx\E\Qt\E$.
	 */
	public static String wildcardToRegexp(String wildcard)
	{
		StringBuffer s = new StringBuffer(wildcard.length());
	
		char c = 0;
		if(!"*".equals(wildcard))
		{
			s.append('^');
			for(int i = 0, is = wildcard.length(); i < is; i++)
			{
				
					c = wildcard.charAt(i);
					
					switch(c)
					{
						case ASTERISK:
							s.append("(.*)");
							break;
						case '\\':
							s.append("\\\\");
							break;
						default:
							s.append(Pattern.quote(String.valueOf(c)));
					}
	
			}
	        
			s.append('$');
		}  
		else     
		{
			// a lone asterisk matches every name that does not start with a dot
			s.append("^[^\\.].*");
		}

		return s.toString();
	}		
	
	/**
	 * Same conversion but without the lone-asterisk case, so "*" gives ^(.*)$, which also matches
	 * names starting with a dot.
	 */
	public static String wildcardToRegexpForFileSystem(String wildcard)
	{
		StringBuffer s = new StringBuffer(wildcard.length());
	
		char c = 0;
		
		s.append('^');
		for(int i = 0, is = wildcard.length(); i < is; i++)
		{
			
				c = wildcard.charAt(i);
				
				switch(c)
				{
					case ASTERISK:
						s.append("(.*)");
						break;
					case '\\':
						s.append("\\\\");
						break;
					default:
						s.append(Pattern.quote(String.valueOf(c)));
				}

		}  
			
		s.append('$');

		return s.toString();
	}	

    public static List<File> getFileListByRegExp(File folder, String regExp, boolean includeDirs)
    {
        return getFileListByRegExp(folder, regExp, includeDirs, true);
    }
    
    public static List<File> getFileListByRegExp(File folder, String regExp, boolean includeDirs, boolean includeFiles)
    {
        Matcher matcher = Pattern.compile(regExp).matcher("");
        ArrayList<File> filterList = new ArrayList<File>();
        if(includeDirs || includeFiles)
        {
        	File[] files = folder.listFiles();
        	// listFiles returns null when folder is not a directory or cannot be listed; that
        	// yields an empty list rather than an exception.
        	if(files == null)
        	{
        		return filterList;
        	}
            for(File file:files)
            {
                // Skips files when includeFiles is false and directories when includeDirs is
                // false; matching uses the bare name, not the path.
                if(!(!includeFiles && file.isFile() )&& !(!includeDirs && file.isDirectory()))
                {
                    matcher.reset(file.getName());
                    if(matcher.matches())
                    {
                        filterList.add(file);
                    }
                }
            }
        }
        return filterList;
    }
    
    /**
     * Adds matches into the caller's filterList and returns that same list; when recursive is set,
     * every directory is searched, whether or not its own name matched or was excluded.
     */
    public static List<File> getFileListByRegExp(File folder, String regExp, boolean includeDirs, boolean includeFiles, boolean recursive, ArrayList<File> filterList)
    {
        Matcher matcher = Pattern.compile(regExp).matcher("");
        // With both flags false, nothing is added and no subfolder is visited.
        if(includeDirs || includeFiles)
        {
        	File[] files = folder.listFiles();
        	if(files != null)
        	{
	            for(File file:files)
	            {
	                if(!(!includeFiles && file.isFile() )&& !(!includeDirs && file.isDirectory()))
	                {
	                    matcher.reset(file.getName());
	                    if(matcher.matches())
	                    {
	                        filterList.add(file);
	                        if(recursive && file.isDirectory())
	                        {
	                        	getFileListByRegExp(file, regExp, includeDirs, includeFiles, recursive, filterList);
	                        }
	                    }
	                }
	                else if(recursive && file.isDirectory())
	                {
	                	getFileListByRegExp(file, regExp, includeDirs, includeFiles, recursive, filterList);
	                }
	            }
        	}
        }
        return filterList;
    }
    
    /**
     * Keeps the matching names in input order, including duplicates, in a new list.
     */
    public static List<String> getNameListByRegExp(List<String> list, String regExp)
    {
    	Matcher matcher = Pattern.compile(regExp).matcher("");
    	ArrayList<String> filterList = new ArrayList<String>();
    	for(String name : list)
    	{
    		matcher.reset(name);
    		if(matcher.matches())
    		{
    			filterList.add(name);
    		}
    	}
    	
    	return filterList;
    }
}
