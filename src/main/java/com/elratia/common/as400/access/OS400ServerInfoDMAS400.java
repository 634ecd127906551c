/*
 * Builds an OS400Server description of the connected system from three sources: cached
 * SystemStatus data, system values read through a separate SystemValueManager, and two PCML
 * program calls for PTF IDs and processor entries. Both public entry points create the server
 * object and pass it to loadServerStatus, which holds one borrowed connection for the whole load.
 * Each failed part is recorded in an ExceptionErrorList with a fallback value, and any recorded
 * error ends in a BadDataException that the entry points wrap in an IOException. Both program
 * calls reconfigure the shared pcml object under a lock on it.
 */
package com.elratia.common.as400.access;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.server.busobj.OS400Server;
import com.elratia.common.server.busobj.Server;
import com.elratia.common.server.dm.ServerInfoDM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.SystemStatus;
import com.ibm.as400.data.PcmlException;

import java.io.IOException;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

/**
 * This is an implementation of the ServerInfoDM interface. Using the IBM AS400 access classes, it
 * implements the methods in the ServerInfoDM interface.
 */
public class OS400ServerInfoDMAS400 extends AbstractProgramCallManager implements ServerInfoDM {
	private static final Logger logger = Logger.getLogger(OS400ServerInfoDMAS400.class);

	private static final String PCML_FILE = "com.elratia.common.as400.access.OS400ServerInfoDMAS400";

	private static final String PTF_LIST_PGM_NAME = "RSL070";
	/** Size of a PTF ID in the list of PTF IDs */
	private static final int PTFID_LENGTH = 7;

	private static final String PROC_INF_PGM_NAME = "RSL071";
	/** The size of the information entry per processor */
	private static final int PROC_INF_LENGTH = 8;
	/**
	 * Upper bound on the processor count reported by the program, so the processor array stays
	 * bounded.
	 */
	private static final int MAX_PROCESSORS = 64;
	private static final String OS_400_NAME = "OS/400";

	private String library = "*LIBL"; // currently impossible to set

	/**
	 * System values are read through this manager, which is built from the system name and not
	 * from the connection borrowed in loadServerStatus.
	 */
	private SystemValueManager svMgr;

	/**
	 * Constructor.
	 * 
	 * @param systemName
	 *            The resolvable name of the system on which to open connections.
	 * @param pcmlPath
	 *            The path passed on to the program call manager.
	 * @param managerName
	 *            The name of this manager.
	 */
	public OS400ServerInfoDMAS400(String systemName, String pcmlPath, String managerName) throws PcmlException {
		super(PCML_FILE, systemName, pcmlPath, null);

		ValidationHelper.checkForNull("Manager Name", managerName);
		setName(managerName);

		this.svMgr = new SystemValueManager(systemName);
	}

	public Server getServerInfo(UserIdentity anyCommonsUser) throws IOException {
		try {
			OS400Server oserver = new OS400Server();
			loadServerStatus(anyCommonsUser, oserver, true);
			return oserver;
		}
		catch (Exception e) {
			IOException ioe = new IOException("Unable to retrieve system info.");
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Passing false skips both program calls, so the PTF level is left unset and the processor
	 * fields take the fallback of 1 and *UNKNOWN.
	 */
	public OS400Server getBasicServerInfo(UserIdentity anyCommonsUser) throws IOException {
		try {
			OS400Server oserver = new OS400Server();
			loadServerStatus(anyCommonsUser, oserver, false);
			return oserver;
		}
		catch (Exception e) {
			IOException ioe = new IOException("Unable to retrieve system info.");
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Loads the status information for a system from the status object into a Server object.
	 */
	private void loadServerStatus(UserIdentity anyCommonsUser, OS400Server server, boolean includeProcessorInfo)
			throws ResourceUnavailableException, BadDataException {
		// Borrowed before the try, so the finally block releases only a connection that was
		// actually obtained.
		AS400 as400System = borrowConnection(anyCommonsUser);
		try {

		SystemStatus system = new SystemStatus(as400System);
		// With caching on, refreshCache loads the status values once and the later getter reads
		// from that cache.
		system.setCaching(true);
		system.refreshCache();

		server.setName(OS_400_NAME);
		server.setHardwareSerialNumber((String)this.svMgr.getSystemValue("QSRLNBR"));
		server.setModel((String)this.svMgr.getSystemValue("QMODEL"));
		server.setProcessorFeatureCode((String)this.svMgr.getSystemValue("QPRCFEAT"));

		// Collects the failure of each optional part so that loading continues and every failure
		// is reported together at the end.
		ExceptionErrorList errorList = new ExceptionErrorList();

		String osVersion;
		try {
			int versionReleaseModification = as400System.getVRM();
			StringBuffer versionBuffer = new StringBuffer();
			versionBuffer.append("V");
			// Unpacks the packed version, release and modification fields; for example 0x00050400
			// gives 5, 4 and 0, hence V5R4M0.
			versionBuffer.append((versionReleaseModification & 0xFFFF0000) >> 16);
			versionBuffer.append("R");
			versionBuffer.append((versionReleaseModification & 0xFF00) >> 8);
			versionBuffer.append("M");
			versionBuffer.append(versionReleaseModification & 0xFF);
			osVersion = versionBuffer.toString();
		}
		catch (IOException e) {
			logger.debug("Couldn't get OSVersion", e);
			osVersion = "*UNKNOWN";
			errorList.addException(e);
		}
		catch (AS400SecurityException e) {
			logger.debug("Couldn't get OSVersion", e);
			osVersion = "*UNKNOWN";
			errorList.addException(e);
		}
		server.setOSVersion(osVersion);

		int sizeRam;

		try {
			// Dividing by 1024 gives the value shown with the MB suffix; for example 8388608
			// becomes 8192, formatted in the default locale as "8,192 MB".
			sizeRam = (int)(system.getMainStorageSize() / 1024);
			server.setPhysicalMemory(NumberFormat.getInstance().format(sizeRam) + " MB");
		}
		catch (ObjectDoesNotExistException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}
		catch (IOException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}
		catch (InterruptedException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}
		catch (ErrorCompletingRequestException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}
		catch (AS400SecurityException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}
		catch (NullPointerException e) {
			logger.debug("Couldn't get Total Auxiliary Storage", e);
			errorList.addException(e);
		}

		String ptfs[] = null;
		if (includeProcessorInfo) {
			try {
				ptfs = getPTFs(as400System);
			}
			catch (ResourceUnavailableException e) {
				logger.debug("Couldn't get the PTF Levels", e);
				ptfs = new String[1];
				ptfs[0] = "Could not retrieve PTF Levels";
				errorList.addException(e);
			}
			server.setPTFLevel(ptfs);
		}

		ProcInfo procInfo = null;
		if (includeProcessorInfo) {
			try {
				procInfo = getProcInfo(as400System);
			}
			catch (ResourceUnavailableException e) {
				errorList.addException(e);
			}
		}

		if (procInfo != null) {
			server.setNumberOfProcessors(procInfo.getCount());
			server.setProcessorType(procInfo.getInfo());
		}
		else {
			server.setNumberOfProcessors(1);
			server.setProcessorType(new String[] { "*UNKNOWN" });
		}

		if (errorList.getErrorCount() > 0) {
			// The partly filled server travels inside the exception, and the public callers wrap
			// it as the cause of an IOException.
			throw new BadDataException("Could not load all data for OS400Server", server, errorList);
		}
		}
		finally {
			if (as400System != null) {
				releaseConnection(as400System);
			}
		}
	}

	/**
	 * Gets a String array of the PTF IDs returned by the PTF list program.
	 * 
	 * @return A String array of PTF IDs.
	 * @throws ResourceUnavailableException
	 *             if the PTFs could not be retrieved.
	 */
	private String[] getPTFs(AS400 as400System) throws ResourceUnavailableException {
		String ptfs[];

		try {
			// The pcml object is shared, and its system, program path and output values are set
			// and then read across several calls, so the lock stops another thread's call from
			// changing them in between.
			synchronized (pcml) {
				pcml.setSystem(as400System);
				String objectPath = "/QSYS.LIB/" + library.trim() + ".LIB/" + PTF_LIST_PGM_NAME + ".PGM"; // lib.lib/ooo.pgm
				pcml.setPath(PTF_LIST_PGM_NAME, objectPath);
				doCall(PTF_LIST_PGM_NAME);

				// The output is a single buffer of fixed-length PTF IDs.
				String ptfBuffer = (String)pcml.getValue(PTF_LIST_PGM_NAME + ".ptfs");
				// The number of IDs comes from the trimmed length; for example a buffer of
				// "SI12345SI23456" followed by blanks trims to 14 characters, which gives 2 IDs of
				// 7 characters each.
				int numPTFs = ptfBuffer.trim().length() / PTFID_LENGTH;
				ptfs = new String[numPTFs];

				for (int i = 0; i < numPTFs; i++) {
					ptfs[i] = ptfBuffer.substring(i * PTFID_LENGTH, (i + 1) * PTFID_LENGTH);
				}
			}
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Error retrieving PTFs.", e);
		}

		return (ptfs);
	}

	/*
	 * retrieves system processor information
	 */
	private ProcInfo getProcInfo(AS400 as400System) throws ResourceUnavailableException {
		int count;

		try {
			synchronized (pcml) {

				pcml.setSystem(as400System);
				String objectPath = "/QSYS.LIB/" + library.trim() + ".LIB/" + PROC_INF_PGM_NAME + ".PGM"; // lib.lib/ooo.pgm
				pcml.setPath(PROC_INF_PGM_NAME, objectPath);
				doCall(PROC_INF_PGM_NAME);

				count = pcml.getIntValue(PROC_INF_PGM_NAME + ".count");
				logger.trace("getProcInfo: Processor count " + count);

				// A count above 64 is cut to 64 entries, and that cut count is also what gets
				// reported.
				if (count > MAX_PROCESSORS) {
					count = MAX_PROCESSORS;
				}

				String allInfo = (String)pcml.getValue(PROC_INF_PGM_NAME + ".info");
				int length = allInfo.length();
				logger.trace("getProcInfo: allInfo " + allInfo);
				logger.trace("getProcInfo: length " + length);

				if (count > 0 && allInfo != null) {
					String procs[] = new String[count];
					for (int i = 0; i < count; i++) {
						// If the info text is shorter than count entries, the last entry takes the
						// remaining characters and the loop stops, so later slots stay null; for
						// count 3 and length 12, entry 0 is characters 0 to 8, entry 1 is
						// substring(8), and entry 2 stays null.
						if ((i + 1) * PROC_INF_LENGTH > length) {
							procs[i] = allInfo.substring(i * PROC_INF_LENGTH);
							break;
						}
						procs[i] = allInfo.substring(i * PROC_INF_LENGTH, (i + 1) * PROC_INF_LENGTH);
					}
					if (allInfo == null || procs == null) {
						procs = new String[1];
						procs[0] = "Not Available";
						logger.debug("The processor information could not be retrieved.");
					}
					return new ProcInfo(count, procs);
				}
				else {
					// A count of zero or less is treated as a failure, and the outer catch wraps
					// this exception again.
					throw new ResourceUnavailableException("Error retrieving processor information.");
				}
			}
		}
		catch (Exception e) {
			throw new ResourceUnavailableException("Error retrieving processor information.", e);
		}
	}

	class ProcInfo {
		final int count;
		final String info[];

		public ProcInfo(int count, String[] info) {
			super();
			this.count = count;
			this.info = info;
		}

		public int getCount() {
			return count;
		}

		public String[] getInfo() {
			return info;
		}
	}

}
