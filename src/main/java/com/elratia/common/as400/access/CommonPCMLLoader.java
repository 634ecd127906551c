/*
 * Builds and registers the data managers used to reach an IBM i system through a named connection
 * pool, and removes them again on unload. loadAll runs three steps in a fixed order. First the
 * common managers are created, which also fetches the interface release level and the system time
 * zone and sets ipDM. Next the installed-product list is read through ipDM into the
 * InstalledProducts singleton. Last, product-specific managers are added for the products that
 * list reports as installed. Every registered name is kept in managerIDs so unloadAll can remove
 * exactly those managers, and the shared suffix field is appended to names by loadPCMLManager and
 * switched briefly by the product loaders.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.alert.RecipientAMAS400;
import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.as400.console.ConsoleProgramCallPCML;
import com.elratia.common.as400.dm.ISystemValueManager;
import com.elratia.common.as400.ex.RobotSyslibUnavailableException;
import com.elratia.common.as400.network.StatusMessageAMAS400;
import com.elratia.common.as400.schedule.CommonScheduleJobPCML;
import com.elratia.common.as400.schedule.ReservedCommandVariableAMAS400;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.AbstractManagerLoader;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.busobj.LocalizedDate;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.RelMod;
import com.ibm.as400.data.PcmlException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class CommonPCMLLoader extends AbstractManagerLoader {

	private static final Logger logger = Logger.getLogger(CommonPCMLLoader.class);

	/**
	 * Final registry names of every manager this loader registered, in load order; unloadAll walks
	 * this list.
	 */
	private ArrayList<String> managerIDs = new ArrayList<String>();

	private String as400PoolName = null;
	/**
	 * Suffix appended to manager names in loadPCMLManager; the product loaders swap it briefly, so
	 * it equals the constructor value only outside those swaps.
	 */
	private String suffix;
	private String originalSuffix;
	private String applicationName = null;
	private String rsldftOverride = null;
	/**
	 * Set by loadCommonPCMLManagers before the first registration and then stamped on every
	 * manager registered afterwards.
	 */
	private RelMod interfaceRelMod = null;
	private ProductSupportPCML productManager;
	/**
	 * Set near the end of loadCommonPCMLManagers; loadInstalledProducts and the product manager
	 * constructors depend on it being non-null.
	 */
	private InstalledProductsDMAS400 ipDM;
    /**
     * Only setAdditionalManagerAttributes writes these two flags, so the first AS400 manager turns
     * the override on and it stays on for every later one.
     */
    private boolean overrideAs400ObjectCcsid; // defaults to false
    private boolean overrideAs400ObjectCcsidFlagHasBeenSet; // false by default

	public CommonPCMLLoader(String as400PoolName, String applicationName) {
		this(as400PoolName, applicationName, null);
	}

	/**
	 * A null, empty or whitespace-only pool name is rejected with NullPointerException, and a
	 * blank application name falls back to COMMON; a null suffix leaves manager names unchanged.
	 */
	public CommonPCMLLoader(String as400PoolName, String applicationName, String suffix) {
		if (as400PoolName == null || as400PoolName.trim().length() < 1) {
			throw new NullPointerException("The database AS400 pool name passed in is null.");
		}

		this.as400PoolName = as400PoolName;
		this.suffix = suffix;
		//we cache this off, because as we load each manager, the value of "suffix" is temporarily changed.
		this.originalSuffix = suffix;

		if (applicationName != null && applicationName.trim().length() >= 1) {
			this.applicationName = applicationName;
		} else {
			this.applicationName = "COMMON";
		}
	}

	/**
	 * The order matters: loadInstalledProducts reads through ipDM, which only the first step
	 * creates, and loadProductCommonManagers queries the InstalledProducts singleton that the
	 * second step fills.
	 */
	@Override
	public void loadAll() throws ResourceUnavailableException {
		loadCommonPCMLManagers();
		loadInstalledProducts();
		loadProductCommonManagers();
	}

	/**
	 * Removes each recorded name from the registry, logging any name the registry no longer holds,
	 * then clears the time zone that fetchTimeZone gave LocalizedDate; with nothing loaded it only
	 * logs and resets the zone.
	 */
	public void unloadAll() {
		if(managerIDs.size() < 1) {
			logger.trace("No common PCML Data Managers exist to unload.");
		} else {
			logger.trace("Unloading PCML Data Mangers.");
		}

		for(int x = 0; x < managerIDs.size(); x++) {
            String managerID = managerIDs.get(x);

			if (ManagerRegistry.removeManager(managerID) == null) {
				logger.debug("  ** Failed removing manger: " + managerID + " **");
			} else {
				logger.trace(" Common PCML Manager was removed: " + managerID);
			}
		}

		LocalizedDate.setLocalTimeZone(null);
	}

	/**
	 * Stamps the interface version and CCSID override on the manager, then appends the current
	 * suffix unless the name already ends with it, so a name given that suffix beforehand is not
	 * suffixed twice. The resulting name is recorded before registration so unloadAll can find it.
	 */
	private void loadPCMLManager(AbstractManager manager) {
		manager.setInterfaceVersion(interfaceRelMod);
		setAdditionalManagerAttributes(manager);

		if (suffix != null && suffix.length() > 0) {
			String name = manager.getName();
			if (!name.endsWith(suffix)) {
				manager.setName(name, suffix);
			}
		}

		String name = manager.getName();
		logger.trace(" loading PCML Manger: " + name);
		managerIDs.add(name);
		ManagerRegistry.registerManager(manager);
	}

	/**
	 * Creates the common managers in dependency order: ProductSupportPCML needs the library and OS
	 * support managers, SystemInformationDMAS400 needs the system value and common managers, and
	 * the spooled file and message description managers share utilitiesAM. A failure stops the
	 * sequence, and managers registered before it stay registered.
	 */
	private void loadCommonPCMLManagers() throws ResourceUnavailableException {
		logger.trace("Loading the Common PCML data managers.");

		try {
			// Load up the manager that retrieves the release/modification level.
			RelModDMAS400 relModManager = new RelModDMAS400("RBTSYSLIB", as400PoolName, "SYSRELMOD", "RSLIVER", "COMMON.RelModDM");

			try
			{
				// Fetched before the first loadPCMLManager call so that every manager, this one
				// included, receives the interface version; without release data the load aborts
				// with RobotSyslibUnavailableException.
				interfaceRelMod = relModManager.retrieveInterfaceVersion();
			}
			catch (NoDataException e)
			{
				logger.debug(e);
				throw new RobotSyslibUnavailableException("Unable to get Release/Modification data.", e);
			}

			loadPCMLManager(relModManager);

			LibraryManager libraryManager = new LibraryManager(as400PoolName);
			loadPCMLManager(libraryManager);

			OS400SupportPCML osSupportPCML = new OS400SupportPCML(as400PoolName);
			loadPCMLManager(osSupportPCML);

			productManager = new ProductSupportPCML(as400PoolName, libraryManager, osSupportPCML);
			loadPCMLManager(productManager);

			loadPCMLManager(new IFSFileManager(as400PoolName));
			loadPCMLManager(new IFSJavaFileDMAS400(as400PoolName, "COMMON.IFSJavaFileDM"));
			loadPCMLManager(new OS400ProductLicenseDMAS400(as400PoolName));

			LicensedProductDMAS400 licensedProductDM = new LicensedProductDMAS400(as400PoolName);
			loadPCMLManager(licensedProductDM);
			loadPCMLManager(new SoftCmdLicenseDMAS400(as400PoolName));

			loadPCMLManager(new OS400DataQueueDMAS400(as400PoolName, "COMMON.OS400DataQueueDM"));
			loadPCMLManager(new OS400JobDMAS400(as400PoolName,"COMMON.OS400JobDM"));
			loadPCMLManager(new OS400JobAMAS400(as400PoolName,"COMMON.OS400JobAM"));
			loadPCMLManager(new OS400MessageDMAS400(as400PoolName,null, "COMMON.OS400MessageDM"));
			OS400ProfileDMAS400 osProfileDM = new OS400ProfileDMAS400(as400PoolName, "COMMON.OS400ProfileDM");

			loadPCMLManager(osProfileDM);
			AS400CommonPCMLManager as400CommonManager = new AS400CommonPCMLManager("COMMON.IAS400CommonPCMLManager", as400PoolName);
			loadPCMLManager(as400CommonManager);
			SystemValueManager systemValueManager = new SystemValueManager(as400PoolName);
			loadPCMLManager(systemValueManager);

			// Runs right after the system value manager exists; its failures are only logged and
			// do not stop loading.
			fetchTimeZone(systemValueManager);

			loadPCMLManager(new SystemInformationDMAS400(systemValueManager, as400CommonManager, "COMMON.SystemInformationDM"));

			loadPCMLManager(new OS400CommandInfoPCML(as400PoolName));

			//Load the Program Call Manager for date conversions
			loadPCMLManager(new DateConversionProgramCallPCML(as400PoolName));

			OS400SpooledFileAMAS400 spooledFileAM = new OS400SpooledFileAMAS400(as400PoolName, "COMMON.OS400SpooledFileAM");
			loadPCMLManager(spooledFileAM);
			OS400UtilitiesAMAS400 utilitiesAM = new OS400UtilitiesAMAS400(as400PoolName, "COMMON.OS400UtilitiesAM");
			loadPCMLManager(utilitiesAM);

			loadPCMLManager(new OS400SpooledFileDMAS400(as400PoolName, "COMMON.OS400SpooledFileDM", utilitiesAM));
			loadPCMLManager(new OS400MessageDescriptionDMAS400(as400PoolName, "COMMON.OS400MessageDescriptionDM", utilitiesAM));
			loadPCMLManager(new OS400ServerInfoDMAS400(as400PoolName, null, "COMMON.ServerInfoDM"));
			loadPCMLManager(new OS400SystemStatusDMAS400(as400PoolName, "COMMON.OS400SystemStatusDM"));

			loadPCMLManager(new AS400UserListManager(as400PoolName,"COMMON.UserListManager"));
			loadPCMLManager(new AS400UserListManager(as400PoolName,"COMMON.AS400UserListManager"));
			loadPCMLManager(new RemoteFileAMAS400(as400PoolName,"COMMON.RemoteFileAM"));

			// Now we load the Installed Products Data Manager.
			ipDM = new InstalledProductsDMAS400(as400PoolName, "COMMON.InstalledProductsDM");
			loadPCMLManager(ipDM);
		} catch (Exception e) {
			// A ResourceUnavailableException passes through unchanged; any other exception, such
			// as a PcmlException from a constructor, is wrapped in one.
			if(e instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) e;

			} else {
				throw new ResourceUnavailableException("Unable to create a Common PCML manager.", e);
			}
		}
	}

	/**
	 * For each product application code, looks the product up in the InstalledProducts singleton
	 * and registers that product's managers against the library it reports; products that are
	 * absent or not installed are skipped.
	 */
	private void loadProductCommonManagers() throws ResourceUnavailableException {
		logger.trace("Loading the Product Common PCML data managers.");

		try {
			//Load the managers for the Product Alert common app.
			String applCode = InstalledProduct.getApplCode(2);
			InstalledProduct ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
				loadAlertManagers(ip.getLibraryName());
			}

			//Load the managers for the Product Console common app.
			applCode = InstalledProduct.getApplCode(3);
			ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
				loadConsoleManagers(ip.getLibraryName());
			}

			applCode = InstalledProduct.getApplCode(10);
			ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
				loadNetworkManagers(ip.getLibraryName());
			}

			applCode = InstalledProduct.getApplCode(1);
			ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
				loadScheduleManagers(ip.getLibraryName());
			}

			applCode = InstalledProduct.getApplCode(28);
			ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
			}

			applCode = InstalledProduct.getApplCode(20);
			ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled())
			{
			}
    	} catch (Exception e) {
			if(e instanceof ResourceUnavailableException) {
				throw (ResourceUnavailableException) e;

			} else {
				throw new ResourceUnavailableException("Unable to create a Common PCML manager.", e);
			}
		}
	}

	/**
	 * Each product loader registers its own CCSID manager under COMMON.EncodingManager with the
	 * product name as suffix, so each product gets a separate registry name. ccsidOfDBField must
	 * run before the suffix swap because it looks up the system value manager with the current
	 * suffix, and restoreLoaderSuffix must follow, or later managers would carry the product
	 * suffix.
	 */
	private void loadConsoleManagers(String libName) throws PcmlException {
		//Need to load pcml manager for CCSID
		CcsidManager cm = new CcsidManager();
		cm.setCcsidOfDBField(ccsidOfDBField());
		AbstractManager ccsidManager = cm;
		ccsidManager.setName("COMMON.EncodingManager");
		this.temporarilyReplaceLoaderSuffixWith("CONSOLE");
		loadPCMLManager(ccsidManager);
		restoreLoaderSuffix();

		ConsoleProgramCallPCML ccp = new ConsoleProgramCallPCML(as400PoolName, libName, ipDM);
		loadPCMLManager(ccp);
	}

	/**
	 * Same sequence as loadConsoleManagers, with ALERT as the CCSID manager's suffix.
	 */
	private void loadAlertManagers(String libName) throws PcmlException {
		//Need to load pcml manager for CCSID
		CcsidManager cm = new CcsidManager();
		cm.setCcsidOfDBField(ccsidOfDBField());
		AbstractManager ccsidManager = cm;
		ccsidManager.setName("COMMON.EncodingManager");
		this.temporarilyReplaceLoaderSuffixWith("ALERT");
		loadPCMLManager(ccsidManager);
		restoreLoaderSuffix();

		RecipientAMAS400 recipientAM = new RecipientAMAS400(as400PoolName, libName, ipDM);
		loadPCMLManager(recipientAM);
	}

	/**
	 * Same sequence as loadConsoleManagers, with NETWORK as the CCSID manager's suffix.
	 */
	private void loadNetworkManagers(String libName) throws PcmlException {
		//Need to load pcml manager for CCSID
		CcsidManager cm = new CcsidManager();
		cm.setCcsidOfDBField(ccsidOfDBField());
		AbstractManager ccsidManager = cm;
		ccsidManager.setName("COMMON.EncodingManager");
		this.temporarilyReplaceLoaderSuffixWith("NETWORK");
		loadPCMLManager(ccsidManager);
		restoreLoaderSuffix();

		StatusMessageAMAS400 statusMessageAM = new StatusMessageAMAS400(as400PoolName, libName);
		loadPCMLManager(statusMessageAM);
	}

	/**
	 * Registers the CCSID manager under SCHEDULE, then the schedule job and reserved command
	 * variable managers under the loader suffix.
	 */
	private void loadScheduleManagers(String libName) throws PcmlException {
		//Need to load pcml manager for CCSID
		CcsidManager cm = new CcsidManager();
		cm.setCcsidOfDBField(ccsidOfDBField());
		AbstractManager ccsidManager = cm;
		ccsidManager.setName("COMMON.EncodingManager");
		this.temporarilyReplaceLoaderSuffixWith("SCHEDULE");
		loadPCMLManager(ccsidManager);
		restoreLoaderSuffix();

		CommonScheduleJobPCML commonScheduleJobPCML = new CommonScheduleJobPCML(as400PoolName, libName);
		loadPCMLManager(commonScheduleJobPCML);

		ReservedCommandVariableAMAS400 reservedCommandVariableAM = new ReservedCommandVariableAMAS400(as400PoolName, libName);
		loadPCMLManager(reservedCommandVariableAM);

		// The extra managers get their own name suffixes, _HPI and _PM, and loadPCMLManager still
		// appends the loader suffix after them if one is set. The _PM pair share one library list
		// holding the product library first, then libName.
		if (this.getEnvironment() == 1) {
			//When Process Manager is installed, register additional schedule managers,
			//some of them with a library list set up for PM.
			String applCode = InstalledProduct.getApplCode(14);
			InstalledProduct ip = InstalledProducts.getInstance().getInstalledProduct(applCode, ProductIID.DIRECT_CONNECT);
			if (ip != null && ip.isInstalled()) {
				AbstractAS400Manager cscjpcmlTmp = new CommonScheduleJobPCML(as400PoolName, libName);
				cscjpcmlTmp.setName("COMMON.CommonScheduleJobDM", "_HPI");
				loadPCMLManager(cscjpcmlTmp);

				//Create another manager with the PM library list.
				AbstractAS400Manager cscjpcml = new CommonScheduleJobPCML(as400PoolName, libName);
				OS400LibraryList ll = new OS400LibraryList();
				ll.addLibrary(ip.getLibraryName());
				ll.addLibrary(libName);
				cscjpcml.setLibraryList(ll);
				cscjpcml.setName("COMMON.CommonScheduleJobDM", "_PM");
				loadPCMLManager(cscjpcml);

				ReservedCommandVariableAMAS400 rcvam = new ReservedCommandVariableAMAS400(as400PoolName, libName);
				rcvam.setLibraryList(ll);
				rcvam.setName("COMMON.ReservedCommandVariableAM", "_PM");
				loadPCMLManager(rcvam);
			}
		}
	}

	/**
	 * Reads QCCSID through the registered system value manager, and a read failure becomes a
	 * RuntimeException. Example: 65535 yields 37, while any other value, such as 273, is returned
	 * as is.
	 */
	private int ccsidOfDBField() {
		int ccsidOfDBField = 0;
		ISystemValueManager sysValMgr = (ISystemValueManager) ManagerRegistry.getManagerOrFail("COMMON.SystemValueManager", suffix);
		try {
			ccsidOfDBField = ((Integer) sysValMgr.getSystemValue("QCCSID")).intValue();
		} catch (ResourceUnavailableException ex) {
			throw new RuntimeException("Error retrieving the QCCSID System value.", ex);
		}
		if (ccsidOfDBField == 65535) {
			ccsidOfDBField = 37;
		}

		return ccsidOfDBField;
	}

	private void temporarilyReplaceLoaderSuffixWith(String suffix) {
		this.suffix = suffix;
	}

	private void restoreLoaderSuffix() {
		this.suffix = this.originalSuffix;
	}

	private void setAdditionalManagerAttributes(AbstractManager mgr)
	{
        // Only AS400 managers get the override; other managers pass through untouched.
        if (mgr instanceof AbstractAS400Manager)
        {
            AbstractAS400Manager mgrAs400 = (AbstractAS400Manager)mgr;

            // If the flag hasn't been set, default to overriding the CCSID.
            if (!overrideAs400ObjectCcsidFlagHasBeenSet)
            {
                overrideAs400ObjectCcsid = true;
                overrideAs400ObjectCcsidFlagHasBeenSet = true;
            }

            mgrAs400.setOverrideAS400ObjectCcsid(overrideAs400ObjectCcsid);
        }
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getAs400PoolName() {
		return as400PoolName;
	}

	public String getRsldftOverride()
	{
		return rsldftOverride;
	}

	/**
	 * Populate the singleton InstalledProducts.
	 * @throws ResourceUnavailableException
	 */
	private void loadInstalledProducts() throws ResourceUnavailableException {
		// ipDM must already be set; each product is added under DIRECT_CONNECT, the same ID that
		// loadProductCommonManagers looks them up by.
		InstalledProducts products = InstalledProducts.getInstance();
		InstalledProduct[] installedProducts = ipDM.getInstalledProducts();
		for (int i = 0; i < installedProducts.length; i++) {
			products.add(installedProducts[i], ProductIID.DIRECT_CONNECT);
		}
	}

	/**
	 * Load the time zone for this system and make it the default time zone for the LocalizedDate class.
	 * @param systemValueManager
	 */
	private void fetchTimeZone(SystemValueManager systemValueManager) {
		// QUTCOFFSET is read outside the inner try, so if reading it fails the method skips
		// QTIMZON entirely and only logs; on every failure LocalizedDate keeps its current zone.
		try {
			TimeZone tz = null;

			// The following is a bogus Time Zone used to determine if a failure has occurred
			TimeZone badTZ = TimeZone.getTimeZone("A really bogus timezone ID");

			String tzStr = (String) systemValueManager.getSystemValue("QUTCOFFSET");
			String arg0 = null;

			// The system value QTIMZON is in the format:
			// Q<offset><DST_Info><tz_desc> i.e. QN0500EST
			try {
				arg0 = (String) systemValueManager.getSystemValue("QTIMZON");
				arg0 = arg0.trim();
				// Known QTIMZON values map to Java IDs, for example QN0600CST becomes
				// America/Chicago; anything else goes to guessTimeZone, whose null result triggers
				// the offset fallback below.
				String ibm2java = lookupIBMTimeZone(arg0);
				if (ibm2java != null) {
					arg0 = ibm2java;
					tz = TimeZone.getTimeZone(ibm2java);
				} else {
					tz = guessTimeZone(arg0);
				}

			} catch (Exception ignore) {
				// A null arg0 means reading QTIMZON itself failed; otherwise the value was read
				// but could not be turned into a zone.
				if (arg0 == null) {
					logger.trace("System does not support QTIMZON system value. Using UTC offset instead.", ignore);

				} else {
					logger.trace("Unable to parse timezone " + arg0 + ", Using UTC offset instead.", ignore);
				}

				tz = null;
			}

			if (tz == null) {
				// Nope, not there, fall back to the offset from UTC
				StringBuffer buf = new StringBuffer(tzStr);
				// Removes every non-digit except the first character, which keeps a leading sign.
				// Example: -05:00 becomes -0500, giving the ID GMT-0500.
				for (int i = buf.length() - 1; i > 0; i--) {
					if (Character.isDigit(buf.charAt(i))) {
						continue;
					}
					buf.deleteCharAt(i);
				}
				String offsetStr = buf.toString();

				tz = java.util.TimeZone.getTimeZone("GMT" + offsetStr);
				// TimeZone.getTimeZone returns GMT for an ID it cannot parse, so a result equal to
				// the zone fetched for a bogus ID counts as failure and is thrown to the outer
				// catch.
				if (tz.equals(badTZ)) {
					throw new ParseException(tzStr + " [" + offsetStr + "]", 0);
				}
			}

			if (tz != null) {
				logger.trace("Remote system timezone is interpreted as " + tz.getID());
				LocalizedDate.setLocalTimeZone(tz);
			}
		} catch (Exception ex) {
			logger.debug("Unable to determine the time zone of this system.", ex);
		}
	}

	/**
	 * Try to determine a java TimeZone.
	 * Trailing digits are dropped, then the text that follows the first run of
	 * digits is used as the time zone ID.
	 * @param tzStr - the high level String representing the time zone.
	 * @return A TimeZone or null if it could not be guessed.
	 * @throws ParseException - If it found something, but couldn't create a valid TimeZone
	 */
	private TimeZone guessTimeZone(String tzStr) throws ParseException {

		// Example: QN0500EST2 loses its trailing 2, the first digit is at index 2, the first
		// non-digit after that run is E at index 6, and EST is looked up. With no digit, or
		// nothing after the digits, the loop ends and null is returned.
		int idx = 0;
		String arg0 = tzStr;

		TimeZone tz = null;
		// The following is a bogus Time Zone used to determine if a failure has occurred
		TimeZone badTZ = TimeZone.getTimeZone("A really bogus timezone ID");

		// Strip trailing digits from the string.
		while (arg0.length() > 0 && Character.isDigit(arg0.charAt(arg0.length() - 1))) {
			arg0 = arg0.substring(0, arg0.length() - 1);
		}

		boolean foundDigit = false;
		for (idx = 0; idx < arg0.length(); idx++) {
			char c = arg0.charAt(idx);
			if (!foundDigit) {
				if (Character.isDigit(c)) foundDigit = true;
			} else {
				if (!Character.isDigit(c)) {
					tz = java.util.TimeZone.getTimeZone(arg0.substring(idx));
					// An unrecognised ID yields the GMT zone, which is reported as a
					// ParseException at the index where the name starts.
					if (tz.equals(badTZ)) {
						throw new ParseException(arg0, idx);
					}
					break;
				}
			}
		}

		return tz;
	}

	/**
	 * Convert the time zone name from the way IBM likes it to the way Java likes it
	 * @param tz time zone name from IBM system
	 * @return time zone ID that can be used by java.util.TimeZone
	 */
	private String lookupIBMTimeZone(String tz) {
		// Matching is done on the upper-cased value, so case is ignored; an unlisted value returns
		// null so the caller falls back to guessing.
		if (tz == null) {
			return null;
		}
		tz = tz.toUpperCase();
		if (tz.equals("QN0500EST") || tz.equals("QN0500EST3")) {
			return "America/New_York";

		} else if (tz.equals("QN0500EST2")) {
			return "EST";

		} else if (tz.equals("QN0600CST") || tz.equals("QN0600CST2")) {
			return "America/Chicago";

		} else if (tz.equals("QN0700MST") || tz.equals("QN0700MST3")) {
			return "America/Denver";

		} else if (tz.equals("QN0700MST2")) {
			return "MST";

		} else if (tz.equals("QN0800PST") || tz.equals("QN0800PST2")) {
			return "America/Los_Angeles";

		} else if (tz.equals("QN0900AST") || tz.equals("QN0900AST2")) {
			return "US/Alaska";

		} else if (tz.equals("QN1000HAS") || tz.equals("QN1000HAS2")) {
			return "US/Hawaii";
		}

		return null;
	}

}
