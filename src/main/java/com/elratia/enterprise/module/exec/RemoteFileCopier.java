package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.file.FileBlock;
import com.elratia.common.server.file.FileHandle;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.FilePeerGatewayAM;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utility class used to copy a file from an Agent to a file on the Server.
 * The file is read and written block by block so that large files are not
 * kept in memory.
 * 
 * Set the server filename with setServerFilename and then call run() to copy
 * the data to the Server. The run indicates whether the copy was successful.
 * 
 * The run can be terminated by the caller using the terminate function call.
 */
public class RemoteFileCopier {

	private static final Logger logger = Logger.getLogger(RemoteFileCopier.class);

	private PeerID peerid;
	private String remoteFilename; // fully qualified Agent filename of where to get the data.
	private String tempSourceFilename = null;
	private String serverFilename; // fully qualified server filename of where to push data.
	private Throwable remoteFileReadError;
	private Throwable serverWriteError;
	private boolean copyStarted;
	private boolean deleteWhenFinished;
	private boolean terminate;
	private boolean skipRemoteStuff;
	private List<String> extraStuff;
	// Peer the file is requested from, when it differs from peerid
	private PeerID filePeerID;

	/**
	 * Both arguments must be non-null. Only the last path segment of the remote name is kept in
	 * tempSourceFilename.
	 */
	public RemoteFileCopier(PeerID peerid, String filename) {
		ValidationHelper.checkForNull("PeerID", peerid);
		ValidationHelper.checkForNull("Remote Filename", filename);

		this.peerid = peerid;
		this.remoteFilename = filename;

		buildTempSourceFileName(filename);
	}

	/**
	 * Backslashes become slashes first so one lastIndexOf covers both separator styles; for
	 * example "C:\jobs\run.log" gives "run.log". A name without any separator is kept whole.
	 */
	private void buildTempSourceFileName(String filename) {
		if (filename != null) {
			tempSourceFilename = filename.replace('\\', '/');

			// If can, we try to populate tempSourceFileName with just the filename part of the value of the filename.
			int i = tempSourceFilename.lastIndexOf("/");
			if (i > -1) {
				this.tempSourceFilename = this.tempSourceFilename.substring(i + 1);
			}
		}
	}

	/**
	 * Only setServerFilename calls this guard; the other setters still change state after run has
	 * begun.
	 */
	private void checkIfCopyStarted() {
		if (copyStarted)
			throw new IllegalStateException("Copying has already started.");
	}

	public void setServerFilename(String serverFilename) {
		checkIfCopyStarted();

		this.serverFilename = serverFilename;
	}

	/**
	 * Only raises a flag. The read loop checks it before each block, so the block in progress
	 * finishes first; the remote delete is then skipped and wasServerSuccessful returns false.
	 */
	public void terminate() {
		terminate = true;
	}

	// skips opening, reading and deleting the remote file
	public void setSkipRemoteStuff(boolean skipRemoteStuff) {
		// When true, the server file is still created or truncated and receives only the extra
		// lines.
		this.skipRemoteStuff = skipRemoteStuff;
	}
	/**
	 * @param keepReading - set to true if the remote file should be read; if false nothing is read and false is returned.
	 * @return boolean - returns true if file was copied/read and false if it was not read or there were certain errors
	 */
	public boolean run(boolean keepReading) {

		// Set before any early return, so setServerFilename throws after any call to run.
		copyStarted = true;

		String agentShortName;
		agentShortName = peerid.getPeerDescriptor().getComputerName();
		if (agentShortName == null) {
			agentShortName = peerid.getPeerDescriptor().findPrintableAddress();
		}
		// Nothing to do without a destination
		if (serverFilename == null) {
			logger.debug("Unable to copy " + remoteFilename + " from agent " + agentShortName + ", no Server or Spooled File destination specified.");
			// No error field is set on this path, so both error getters still return null.
			return false;
		}

		// Get the remote file
		FilePeerGatewayAM filePeerGatewayAM = null;
		FileHandle handle = null;
		File serverFileName = null;
		FileOutputStream serverWriter = null;
		OutputStreamWriter serverOSWriter = null;
		PrintWriter serverPrintWriter = null;
		try {
			try {
				if (!skipRemoteStuff) {
					try {
						// The manager is looked up by peerid, while the file itself is asked from
						// filePeerID when that is set.
						filePeerGatewayAM = (FilePeerGatewayAM) ManagerRegistry.getManagerStartsWith(peerid, "ENTERPRISE.FilePeerGatewayAM");
						handle = filePeerGatewayAM.getHandle(filePeerID != null ? filePeerID : peerid, remoteFilename, "r");
					} catch (Exception e) {
						logger.debug("Unable to open file " + remoteFilename + " on " + peerid, e);
						// Open failures are stored as the server write error and return before any
						// server file is created.
						serverWriteError = new ActionFailedException("Unable to access the file " + remoteFilename + " on Agent " + agentShortName, e);
						return false;
					}

					if (handle == null) {
						serverWriteError = new ActionFailedException("Unable to access the file " + remoteFilename + " on Agent " + agentShortName);
						return false;
					}
				}

				// Set up objects to write to the serverFileName
				// create server file
				if (serverFilename != null) {
					try {
						// FileOutputStream truncates an existing file, so an earlier copy at this
						// path is replaced, not appended to.
						serverFileName = new File(serverFilename);
						if (!serverFileName.exists()) {
							if (!serverFileName.createNewFile()) {
								throw new ActionFailedException("Unable to create Enterprise Server File " + serverFileName.getAbsolutePath() + ".");
							}
						}
						// using FileOutputStream
						serverWriter = new FileOutputStream(serverFileName);
					} catch (Exception e) {
						// The read still runs to the end with serverWriter null, so remote data is
						// read and dropped; run then returns keepReading.
						serverWriteError = e;
						serverWriter = null;
					}
				}

				int bytesRead = 0;
				int bytesToRead = 100000;

				if (logger.isTraceEnabled()) {
					logger.trace("Start of reading file " + remoteFilename);
				}

				int totalBytesRead = 0;
				// Ends only on a negative length, terminate, or keepReading false; a zero-length
				// block just loops again.
				while (keepReading && (!terminate) && (!skipRemoteStuff)) {

					FileBlock block = handle.read(bytesToRead);
					bytesRead = block.getLength();

					if (logger.isTraceEnabled()) {
						if (bytesRead < 100000) {
							logger.trace("bytesRead below 100000: " + bytesRead);
						}

						// The total grows only while trace logging is on. The check logs only when
						// it lands exactly on a multiple, e.g. after 100 full blocks of 100000
						// bytes.
						totalBytesRead += bytesRead;
						if (totalBytesRead % 10000000 == 0) {
							logger.trace("Total bytes read: " + totalBytesRead);
						}
					}

					if (bytesRead < 0) {
						break;
					}

					if (serverWriter != null) {
						serverWriter.write(block.getBytes(), 0, bytesRead);
					}
				}
				if (logger.isTraceEnabled()) {
					logger.trace("End of reading file " + remoteFilename + ".  Total bytes read: " + totalBytesRead);
				}

				// Close out the remote file handle
				if (handle != null) {
					try {
						// Nulled so the finally block does not close it a second time; close
						// errors are ignored.
						handle.close();
						handle = null;
					} catch (Exception e) {
					}
				}

				// Get ready to write out the extra stuff
				if ((extraStuff != null) && (extraStuff.size() > 0)) {
					if (serverWriter != null) {
						try {
							// The text writers wrap the same stream, so the extra lines follow the
							// copied bytes, in the default charset with the platform line
							// separator.
							serverWriter.flush();

							serverOSWriter = new OutputStreamWriter(serverWriter);
							serverPrintWriter = new PrintWriter(serverOSWriter);
						} catch (Exception e) {
							logger.debug("Unable to append extra job log info to the log file", e);
						}
					}
					for (String logEntry : extraStuff) {
						if (serverPrintWriter != null) {
							serverPrintWriter.println(logEntry);
						}
					}
					if (serverOSWriter != null) {
						// Closing these also closes serverWriter beneath them, but serverWriter
						// stays non-null, so the delete step still runs.
						serverOSWriter.close();
						serverOSWriter = null;
					}
					if (serverPrintWriter != null) {
						serverPrintWriter.close();
						serverPrintWriter = null;
					}
				}

				// Delete the file
				if (isDeleteWhenFinished() && !skipRemoteStuff && !terminate && keepReading && serverWriter != null) {
					// Close out the server side before deleting
					close(serverWriter);
					// Reached only after a full, unterminated read into an opened server file, so
					// the remote copy is removed only then.
					close(serverOSWriter);
					close(serverPrintWriter);

					// Try and make sure that the file is deleted
					int room = 16;
					// Up to 17 attempts: count goes 0 to 16 and the loop repeats while count <=
					// 16, with 500 ms sleeps after the first 16 failures, about 8 seconds in all.
					int count = 0;
					boolean deleted = false;

					do {
						// Delete failures never throw; if every attempt fails the remote file
						// stays and run still returns true.
						deleted = deleteFile(filePeerGatewayAM, agentShortName, count);
						count++;

						// sleep between trying to delete.
						if (!deleted && (count <= room)) {
							try {
								Thread.sleep(500);
							} catch (Exception e3) {
							}
						}
					} while (!deleted && (count <= room));
				}
			} catch (Exception e) {
				logger.debug("Error copying file " + remoteFilename + " from Agent " + agentShortName + " to Server Location: " + serverFilename, e);
				// Write failures during the copy land here too and are stored as the remote read
				// error.
				remoteFileReadError = e;
				return false;
			}

		} finally {
			if (handle != null) {
				try {
					handle.close();
				} catch (Exception e2) {
				}
				handle = null;
			}

			close(serverWriter);
			close(serverPrintWriter);
		}
		// Only keepReading is reported, so a terminated run or a failed server file still returns
		// true; wasServerSuccessful covers those.
		return keepReading;
	}

	/**
	 * count is zero-based and used only for logging. An ActionFailedException, direct or as a
	 * cause, is logged without a stack trace, and not at all on the first attempt.
	 */
	private boolean deleteFile(FilePeerGatewayAM filePeerGatewayAM, String agentShortName, int count) {
		try {
			filePeerGatewayAM.delete(filePeerID != null ? filePeerID : peerid, remoteFilename);
			return true;
		} catch (ActionFailedException afe) {
			if (count > 0) {
				logger.debug("Attempt: (" + (count + 1) + ") Unable to delete file " + remoteFilename + " from agent " + agentShortName);
			}
		} catch (Exception e) {
			if (e.getCause() instanceof ActionFailedException) {
				if (count > 0) {
					logger.debug("Attempt: (" + (count + 1) + ") Unable to delete file " + remoteFilename + " from agent " + agentShortName);
				}
			} else {
				logger.debug("Attempt: (" + (count + 1) + ") Unable to delete file " + remoteFilename + " from agent " + agentShortName, e);
			}
		}
		return false;
	}

	/**
	 * True when a destination is set and no error or terminate was recorded; it does not check
	 * that run was ever called.
	 */
	public boolean wasServerSuccessful() {
		
		// Without a server filename nothing was written to the server.
		if (serverFilename == null) {
			return false;
		}

		if (remoteFileReadError != null) {
			return false;
		}
		if (serverWriteError != null) {
			return false;
		}
		if (terminate) {
			return false;
		}
		return true;
	}

	public Throwable getServerWriteError() {
		return serverWriteError;
	}

	public Throwable getRemoteReadError() {
		return remoteFileReadError;
	}

	public boolean isDeleteWhenFinished() {
		return deleteWhenFinished;
	}

	public void setDeleteWhenFinished(boolean deleteWhenFinished) {
		this.deleteWhenFinished = deleteWhenFinished;
	}

	public void setExtraStuff(List<String> extraStuff) {
		this.extraStuff = extraStuff;
	}

	/**
	 * Accepts null and ignores close errors, so it can be called on streams already closed.
	 */
	public void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}

	}

	public void setFilePeerID(PeerID filePeerID) {
		this.filePeerID = filePeerID;
	}

	public PeerID getFilePeerID() {
		return filePeerID;
	}

	public boolean isTerminate() {
		return terminate;
	}

}
