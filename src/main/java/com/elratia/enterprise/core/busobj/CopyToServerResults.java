/*
 * Holds the result of a copy-to-server run: how many files were found, how many were copied, and
 * the file filter used, all set by the constructor and changeable through setters.
 */
package com.elratia.enterprise.core.busobj;

public class CopyToServerResults
{
	private int totalFound;
	private int totalCopied;
	private String fileFilter;

	public CopyToServerResults(int totalFound, int totalCopied, String fileFilter)
	{
		this.totalFound = totalFound;
		this.totalCopied = totalCopied;
		this.fileFilter = fileFilter;
	}

	public int getTotalFound()
	{
		return totalFound;
	}

	public void setTotalFound(int totalFound)
	{
		this.totalFound = totalFound;
	}

	public int getTotalCopied()
	{
		return totalCopied;
	}

	public void setTotalCopied(int totalCopied)
	{
		this.totalCopied = totalCopied;
	}

	public String getFileFilter()
	{
		return fileFilter;
	}

	public void setFileFilter(String fileFilter)
	{
		this.fileFilter = fileFilter;
	}

}
