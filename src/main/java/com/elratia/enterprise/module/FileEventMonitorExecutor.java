/*
 * Polls a wildcard path for files or directories and fires events when they are added, removed,
 * changed or cross size thresholds, depending on the monitor's type. Each poll evaluates the
 * wildcard, runs the one check for that type against fileInfoMap, which holds the snapshot from
 * the previous poll, and then rebuilds that map with purgeAndFillMap. The first poll only records
 * a baseline, so entries that already exist are never reported as added. Optional end-of-file
 * marker bytes, set up in the constructor, hold back added events until a file ends with them.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.util.Convert;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.enterprise.core.busobj.AgentEventFile;
import com.elratia.enterprise.core.busobj.AgentEventMonitor;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.busobj.DirectoryEvent;
import com.elratia.enterprise.core.busobj.FileEvent;
import com.elratia.enterprise.core.dm.JobExecDM;
import com.elratia.enterprise.module.exec.WildcardEvaluator;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Handler for all File and Directory events.
 */
class FileEventMonitorExecutor extends AgentEventMonitorExecutor
{
	private static final Logger logger = Logger.getLogger(FileEventMonitorExecutor.class);

	/**
	 * Keyed by absolute path; checks must read it before purgeAndFillMap replaces it with the
	 * current poll's state.
	 */
	private Map<String, SimpleFileInfo> fileInfoMap;
	/**
	 * Null or empty means no end-of-file check is done.
	 */
	private byte[] requiredEOFBytes;

	FileEventMonitorExecutor(AgentEventMonitor aem, AgentEventMonitorAMImpl impl, long pollInterval,
			JobExecDM jobExecDM)
	{
		super(aem, impl, pollInterval, jobExecDM);
		// While this is true, purgeAndFillMap does not mark any file as new, which keeps
		// pre-existing files from firing added events.
		firstPoll = true;
		fileInfoMap = new HashMap<String, SimpleFileInfo>();
		AgentEventFile theAEF = ((FileEvent) aem).getAgentEventFile();
		
		// EOF test 2: hex marker
		if(theAEF.getEofTest() == 2)
		{
			String eofHex = theAEF.getEofHexMarker();
			
			// A null hex marker leaves requiredEOFBytes null, which disables the check.
			if(eofHex != null)
				requiredEOFBytes = Convert.hexToBytes(eofHex);
		}

		// EOF test 1: text marker
		if(theAEF.getEofTest() == 1)
		{
			try
			{
				requiredEOFBytes = theAEF.getEofTextMarker().getBytes(theAEF.getEofTextEncoding());
			}
			catch (UnsupportedEncodingException uee)
			{
				// requiredEOFBytes stays null here, so the end-of-file check is disabled.
				logger.error("Error decoding EOF Text '" + theAEF.getEofTextMarker() + "' with encoding "
						+ theAEF.getEofTextEncoding() + ".");
			}
		}
	}

	public void runPoll()
	{
		monitorFileEvents((FileEvent) aem);
		// Cleared even when monitorFileEvents swallowed an exception, so only the first call
		// builds a baseline.
		firstPoll = false;
	}

	/**
	 * Paths that are not in files are dropped, while paths still present keep their old entry,
	 * with its isNew flag and previous size, and are then refreshed. whenLastChanged falls back to
	 * the modification time and is moved to now whenever size or child count changed. Example: a
	 * file growing from 100 to 150 bytes gets whenLastChanged = now, which restarts the recheck
	 * wait in checkFilesAdded.
	 */
	private void purgeAndFillMap(RemoteFile[] files)
	{
		SimpleFileInfo fileInfo;
		Map<String, SimpleFileInfo> tempMap = new HashMap<String, SimpleFileInfo>();
		// Ok, as its name implies... purge and fill after every check
		tempMap.putAll(fileInfoMap);
		fileInfoMap.clear();
		// I'll re-add anything that actually exists back into the list
		for(RemoteFile file : files)
		{
			String filename = file.getAbsolutePath();
			fileInfo = tempMap.get(filename);
			if(fileInfo == null)
			{
				fileInfo = new SimpleFileInfo();
				// Files that didn't previously exist are new as long as this is not
				// the first time through
				if(!firstPoll)
				{
					fileInfo.isNew = true;
				}
			}

			fileInfo.date = file.lastModified();
			fileInfo.whenLastChanged = file.lastModified();
			
			if(file.isFile())
			{
				// A fresh entry has size 0, so a non-empty file seen for the first time always
				// gets whenLastChanged set to now.
				if(fileInfo.size != file.length())
				{
					fileInfo.whenLastChanged = System.currentTimeMillis();
				}
				
				fileInfo.size = file.length();
			}
			else if(file.isDirectory())
			{
				int subFileCount = getSubFileCount(file);
				long size = getSize(file);
				
				// Directory size is the sum of its direct child files only, so a change inside a
				// subdirectory is not seen.
				if((fileInfo.size != size) || (fileInfo.subFileCount != subFileCount))
				{
					fileInfo.size = size;
					fileInfo.subFileCount = subFileCount;
					fileInfo.whenLastChanged = System.currentTimeMillis();
				}
			}
			
			fileInfoMap.put(filename, fileInfo);
		}
	}
	
	/**
	 * Not recursive; an unreadable or vanished directory, where listFiles gives null, counts as 0
	 * bytes.
	 */
	private long getSize(RemoteFile fileOrDirectory)
	{
		if(fileOrDirectory.isFile())
		{
			return fileOrDirectory.length();
		}
		else
		{
			File[] filesInDir = new File(fileOrDirectory.getAbsolutePath()).listFiles();
			
			if(filesInDir == null)
			{
				return 0;
			}
			else
			{
				long totalBytes = 0;
				
				for(File childFound: filesInDir)
				{
					if(childFound.isFile())
					{
						totalBytes = totalBytes + childFound.length();
					}
				}
				
				return totalBytes;
			}
		}
	}
	
	/**
	 * Counts every direct entry, subdirectories included, and gives 0 for a plain file or an
	 * unlistable directory.
	 */
	private int getSubFileCount(RemoteFile fileOrDirectory)
	{
		if(fileOrDirectory.isFile())
		{
			return 0;
		}
		else
		{
			File[] filesInDir = new File(fileOrDirectory.getAbsolutePath()).listFiles();
			
			if(filesInDir == null)
			{
				return 0;
			}
			else
			{
				return filesInDir.length;
			}
		}
	}

	private void monitorFileEvents(FileEvent fileAEM)
	{
		AgentEventFile aef = fileAEM.getAgentEventFile();
		RemoteFile[] files;
		try
		{
			// 1 for directory monitoring, 0 for files
			int directoryMonitoring = 0;
			
			if (fileAEM instanceof DirectoryEvent)
			{
				directoryMonitoring = 1;
			}
			
			files = WildcardEvaluator.evaluateWildcards(getLocalFileAM(), aef.getFilePath(), directoryMonitoring);
			
			// The baseline poll runs no checks.
			if(firstPoll)
			{
				purgeAndFillMap(files);
				return;
			}

			int type = fileAEM.getType();
			switch (type)
			{
			case AgentEventMonitorProxy.TYPE_FILE_ADDED:
			case AgentEventMonitorProxy.TYPE_DIR_ADDED:
				checkFilesAdded(files);
				break;
			case AgentEventMonitorProxy.TYPE_FILE_REMOVED:
			case AgentEventMonitorProxy.TYPE_DIR_REMOVED:
				checkFilesDeleted(files);
				break;
			case AgentEventMonitorProxy.TYPE_FILE_CHANGED:
			case AgentEventMonitorProxy.TYPE_DIR_CHANGED:
				checkFilesChanged(files);
				break;
			case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD:
			case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD:
				checkFilesThreshold(files);
				break;
			default:
				logger.info("Don't know how to process agent event type " + type);
				// An unknown type removes the monitor and leaves the map unrefreshed.
				removeSelf();
				return;
			}
			purgeAndFillMap(files);
		}
		catch (Exception e)
		{
			// The map is not refreshed after a failure, so the next poll compares against the
			// older snapshot.
			logger.debug("Unable to evaluate monitor " + aem.getName(), e);
		}
	}
	
	/**
	 * With recheck 0, a path missing from the map fires at once and gets an entry with isNew
	 * false, so it never fires again. Otherwise the first sighting does nothing; purgeAndFillMap
	 * then creates an entry with isNew true, and the event fires once the file has been unchanged
	 * for recheck seconds. Example: recheck 30 and a last change 40 s ago gives 40000 >= 30000, so
	 * it fires.
	 */
	private void checkFilesAdded(RemoteFile[] files)
	{
		SimpleFileInfo fileInfo;
		AgentEventFile aef = ((FileEvent) aem).getAgentEventFile();
		for(RemoteFile file : files)
		{
			fileInfo = fileInfoMap.get(file.getAbsolutePath());
			int recheck = aef.getRecheckSeconds();
			if((fileInfo == null) && (recheck == 0))
			{
				// If an EOF check was requested, and the EOF checks fail, we will just
				// wait in the hope that it is written at some point in this monitor
				// session.
				if(!fileEOFValid(file))
					continue;

				fireEvent(file.getAbsolutePath(), "File added, wait time = 0");

				// Since there was no recheck, we still add this file to the map, so
				// that it isn't fired again.
				fileInfo = new SimpleFileInfo();
				fileInfoMap.put(file.getAbsolutePath(), fileInfo);
			}
			// This guy is a new file...
			if(fileInfo != null)
			{
				// fire once the file has stopped changing for the recheck period
				if(fileInfo.isNew &&
						(System.currentTimeMillis() - fileInfo.whenLastChanged) >= (recheck * 1000))
				{
					// If the marker is missing, isNew stays true and the file is checked again on
					// the next poll.
					if(fileEOFValid(file))
					{
						fileInfo.isNew = false;
						fireEvent(file.getAbsolutePath(), "File added and has finished growing");
					}
				}
			}
		}
	}

	/*
	 * Check if the required eof bytes are found at the end of the file. Return false if anything goes wrong.
	 */
	private boolean fileEOFValid(RemoteFile file)
	{
		// nothing required, so true
		if(requiredEOFBytes == null || requiredEOFBytes.length == 0)
			return true;
		
		// file not big enough, so false
		if(file.length() < requiredEOFBytes.length)
			return false;

		RandomAccessFile raf = null;
		try
		{
			// Reads the last N bytes, where N is the marker length. Example: a 3-byte marker in a
			// 10-byte file reads bytes 7 to 9.
			raf = new RandomAccessFile(file.getAbsolutePath(), "r");
			raf.seek(raf.length() - requiredEOFBytes.length);
			byte[] eof = new byte[requiredEOFBytes.length];
			raf.read(eof);

			return Arrays.equals(requiredEOFBytes, eof);
		}
		catch (Exception e)
		{
			logger.debug("Unable to read EOF chars from file: " + file.getAbsolutePath(), e);
			return false;
		}
		finally
		{
			if(raf != null)
			{
				try
				{
					raf.close();
				}
				catch (Exception e)
				{
					// ignore errors if unable to close file
				}
			}
		}
	}

	/**
	 * Example: the last poll saw a and b and this one sees only a; removing a leaves b, which
	 * fires File deleted.
	 */
	private void checkFilesDeleted(RemoteFile[] files)
	{
		for(RemoteFile file : files)
		{
			fileInfoMap.remove(file.getAbsolutePath());
		}
		// Whatever is left must be deleted
		for(String deleted : fileInfoMap.keySet())
		{
			fireEvent(deleted, "File deleted");
		}
	}

	/**
	 * Only paths seen in the last poll are compared. A date change fires and skips the size checks
	 * for that path, and a size rise together with a drop in child count can fire both events.
	 */
	private void checkFilesChanged(RemoteFile[] files)
	{
		SimpleFileInfo fileInfo;
		long currentSize;
		long previousSize;
		long currentSubFileCount;
		int previousSubFileCount;

		AgentEventFile aef = ((FileEvent) aem).getAgentEventFile();
		for(RemoteFile file : files)
		{
			
			fileInfo = fileInfoMap.get(file.getAbsolutePath());
			if(fileInfo == null)
			{
				continue;
			}

			if(aef.isChangeDateFlag())
			{
				if(fileInfo.date != file.lastModified())
				{
					fireEvent(file.getAbsolutePath(), "File date changed");
					continue;
				}
			}

			currentSize = getSize(file);
			previousSize = fileInfo.size;

			previousSubFileCount = fileInfo.subFileCount;
			currentSubFileCount = getSubFileCount(file);

			if(aef.isIncreasedFlag())
			{
				if(currentSize > previousSize || currentSubFileCount > previousSubFileCount)
					fireEvent(file.getAbsolutePath(), "File increased");
			}

			if(aef.isDecreasedFlag())
			{
				if(currentSize < previousSize || currentSubFileCount < previousSubFileCount)
					fireEvent(file.getAbsolutePath(), "File decreased");
			}
		}
	}

	private void checkFilesThreshold(RemoteFile[] files)
	{
		SimpleFileInfo fileInfo;
		long currentSize;
		long previousSize;
		double increaseThreshold;
		double decreaseThreshold;
		FileEvent fileAem = ((FileEvent) aem);
		AgentEventFile aef = fileAem.getAgentEventFile();
		for(RemoteFile file : files)
		{
			// A path not seen before counts as having had size 0.
			previousSize = 0;
			fileInfo = fileInfoMap.get(file.getAbsolutePath());
			if(fileInfo != null)
			{
				previousSize = fileInfo.size;
			}

			currentSize = getSize(file);
			increaseThreshold = fileAem.getIncreaseSizeThreshold();
			decreaseThreshold = fileAem.getDecreaseSizeThreshold();
			// fire mode: 0 = first time, 1 = always, 2 = while still moving past the threshold
			if(aef.isGreaterThanFlag() && ((currentSize >= increaseThreshold)))
			{
				int always = aef.getFireWhenIncreasing();
				if(always == 0)
				{
					if(previousSize < increaseThreshold)
					{
						fireEvent(file.getAbsolutePath(), "File exceeded threshold, first time");
					}
					// Once a known increase mode has handled the file, the decrease check is
					// skipped for it.
					continue;
				}
				else if(always == 2)
				{
					if(previousSize < currentSize)
					{
						fireEvent(file.getAbsolutePath(), "File over threshold and still increasing");
					}
					continue;
				}
				else if(always == 1)
				{
					fireEvent(file.getAbsolutePath(), "File still over threshold");
					continue;
				}
			}
			if(aef.isLessThanFlag() && ((currentSize <= decreaseThreshold)))
			{
				int always = aef.getFireWhenDecreasing();
				if(always == 0)
				{
					// The second clause covers a path seen for the first time. Example: threshold
					// 500 and a new file of 200 bytes fires; an old size of 600 dropping to 400
					// also fires.
					if(previousSize > decreaseThreshold || (previousSize == 0 && fileInfo == null
							&& currentSize < decreaseThreshold))
					{
						fireEvent(file.getAbsolutePath(), "File below threshold, first time");
					}
				}
				else if(always == 2)
				{
					if(previousSize > currentSize)
					{
						fireEvent(file.getAbsolutePath(), "File below threshold and still decreasing");
					}
				}
				else if(always == 1)
				{
					fireEvent(file.getAbsolutePath(), "File still under threshold");
				}
			}
		}
	}

	/**
	 * size holds bytes of a file or of a directory's direct child files; whenLastChanged is the
	 * time used for the recheck wait; isNew marks paths first seen after the baseline and is
	 * cleared when the added event fires.
	 */
	private class SimpleFileInfo
	{
		long size;
		long date;
		long whenLastChanged;
		boolean isNew;
		int subFileCount;
	}
}
