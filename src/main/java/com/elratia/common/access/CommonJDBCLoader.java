/*
 * Creates the common JDBC data managers for each installed product and registers them in
 * ManagerRegistry, recording their names so unloadAll can remove them again. loadAll first reads
 * the interface version through the registered RelModDM. Then, for each product group, it looks up
 * the installed product by application code and, if that product is installed, builds the group's
 * managers against its library name. Every manager is stamped with the interface version and, when
 * a suffix is set, renamed with it before registration. A failure in one group is logged and does
 * not stop the others; at the end one ResourceUnavailableException names every failed group.
 */
package com.elratia.common.access;

import com.elratia.common.access.alert.RecipientJDBC;
import com.elratia.common.access.client.ClientJDBC;
import com.elratia.common.access.network.RuntimeNodeProxyDMJdbc;
import com.elratia.common.access.reports.ReportSetProxyDMJdbc;
import com.elratia.common.access.schedule.CommonCalendarObjectDMJdbc;
import com.elratia.common.access.schedule.CommonReservedCommandVariableDMJdbc;
import com.elratia.common.access.schedule.CommonScheduleJobListJDBC;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.AbstractManagerLoader;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;
import com.elratia.common.core.busobj.InstalledProducts;
import com.elratia.common.core.dm.EncodingManager;
import com.elratia.common.core.dm.RelModDM;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.RelMod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CommonJDBCLoader extends AbstractManagerLoader {

    private static final Logger logger = Logger.getLogger(CommonJDBCLoader.class);

    private String url;
    private String suffix;
    /**
     * Names as registered, suffix included, in registration order; unloadAll walks this list, and
     * nothing shown removes entries from it.
     */
    private ArrayList<String> jdbcManagerIDs;

    /**
     * Set by loadAll before any manager is created, and applied to each by registerManager.
     */
    private RelMod interfaceVersion;

    public CommonJDBCLoader(String url) {
        this(url, null);
    }

    public CommonJDBCLoader(String url, String suffix) {
        jdbcManagerIDs = new ArrayList<String>();

        // A null, empty or all-blank URL is rejected with NullPointerException; the suffix may be
        // null, meaning names are left as given.
        if ((url == null) || (url.trim().length() < 1)) {
            throw new NullPointerException("The database URL passed in is null.");
        } else {
            this.url = url;
            this.suffix = suffix;
        }
    }

    public void loadAll() throws ResourceUnavailableException {

        try {
            // Runs before any group is loaded, so a NoDataException here stops loadAll with
            // nothing registered.
            RelModDM relModDM = (RelModDM)ManagerRegistry.getManagerOrFail("COMMON.RelModDM", suffix);
            interfaceVersion = relModDM.retrieveInterfaceVersion();
        } catch (NoDataException e) {
            logger.debug(e);
            throw new ResourceUnavailableException("Unable to get Release/Modification data.", e);
        }

        logger.trace("Loading all Common JDBC Data Managers.");

        ArrayList<String> cannotLoadList = new ArrayList<String>();
        // Keeps only the most recent group failure, which becomes the cause of the final
        // exception; earlier causes appear only in the debug log.
        Exception le = null;

        try {
            // Each group block catches any Exception, so a failure while looking up the product or
            // building its managers marks only that group, here ALERT, as failed.
            String applicationCode = InstalledProduct.getApplCode(2);

            InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

            // A product that is absent or not installed is skipped and is not counted as a
            // failure.
            if (prod != null && prod.isInstalled()) {
                loadAlertManagers(prod.getLibraryName());
            }
        } catch (Exception exc) {
            logger.debug("Unable to start up Common Alert managers", exc);
            cannotLoadList.add("ALERT");
            le = exc;
        }

        try {
            String applicationCode = InstalledProduct.getApplCode(1);

            InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

            if (prod != null && prod.isInstalled()) {
                loadScheduleManagers(prod.getLibraryName());
            }
        } catch (Exception exc) {
            logger.debug("Unable to start up Common Schedule managers", exc);
            cannotLoadList.add("SCHEDULE");
            le = exc;
        }

        try {
            String applicationCode = InstalledProduct.getApplCode(28);

            InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

            if (prod != null && prod.isInstalled()) {
                loadClientManagers(prod.getLibraryName());
            }
        } catch (Exception exc) {
            logger.debug("Unable to start up Common Client managers", exc);
            cannotLoadList.add("CLIENT");
            le = exc;
        }

        try {
            String applicationCode = InstalledProduct.getApplCode(20);

            InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

            if (prod != null && prod.isInstalled()) {
                loadReportsManagers(prod.getLibraryName());
            }
        } catch (Exception exc) {
            logger.debug("Unable to start up Common Reports managers", exc);
            cannotLoadList.add("REPORTS");
            le = exc;
        }

        // Depending on the environment, the Network product code changes
        if (getEnvironment() == 1) {
            try {
                String applicationCode = InstalledProduct.getApplCode(9);

                InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

                if (prod != null && prod.isInstalled()) {
                    loadNetworkManagers(prod.getLibraryName());
                }
            } catch (Exception exc) {
                logger.debug("Unable to start up Common Network managers", exc);
                cannotLoadList.add("NETWORK");
                le = exc;
            }
        } else {
            try {
                String applicationCode = InstalledProduct.getApplCode(10);

                InstalledProduct prod = InstalledProducts.getInstance().getInstalledProduct(applicationCode, ProductIID.DIRECT_CONNECT);

                if (prod != null && prod.isInstalled()) {
                    loadNetworkManagers(prod.getLibraryName());
                }
            } catch (Exception exc) {
                logger.debug("Unable to start up Common Network managers", exc);
                cannotLoadList.add("NETWORK");
                le = exc;
            }
        }

        // For example, failed alert and reports groups give "The following managers failed to
        // start: ALERT, REPORTS"; managers from groups that loaded stay registered.
        if (cannotLoadList.size() > 0) {
            boolean first = true;
            StringBuffer sb = new StringBuffer("The following managers failed to start: ");
            for (Iterator<String> iter = cannotLoadList.iterator(); iter.hasNext();) {
                if (!first) {
                    sb.append(", ");
                }
                sb.append(iter.next());

                first = false;
            }

            // Only throw this with the last exception we have, it will have to do.
            throw new ResourceUnavailableException(sb.toString(), le);
        }

    }

    private void loadAlertManagers(String library) {

        AbstractDatabaseManager dm;
        // The encoding manager is looked up under the group's own suffix, ALERT here, not this
        // loader's suffix.
        EncodingManager encMgr = (EncodingManager)ManagerRegistry.getManager("COMMON.EncodingManager", "ALERT");

        dm = new RecipientJDBC(url, library, "COMMON.RecipientDM");
        dm.setEncodingManager(encMgr);
        this.registerManager(dm);
        logger.trace("  Loaded Alert Common JDBC data manager: " + dm.getName());
    }


    private void loadScheduleManagers(String library) {

        AbstractDatabaseManager dm;
        EncodingManager encMgr = (EncodingManager)ManagerRegistry.getManager("COMMON.EncodingManager", "SCHEDULE");

        dm = new CommonScheduleJobListJDBC(url, library, "COMMON.CommonScheduleJobListDM");
        dm.setEncodingManager(encMgr);
        this.registerManager(dm);
        logger.trace("  Loaded Schedule Common JDBC data manager: " + dm.getName());

        // The calendar and reserved command variable managers get no encoding manager, unlike the
        // job list manager.
        dm = new CommonCalendarObjectDMJdbc(url, library, "COMMON.CommonCalendarDM");
        this.registerManager(dm);
        logger.trace("  Loaded Calendar Common JDBC data manager: " + dm.getName());

        dm = new CommonReservedCommandVariableDMJdbc(url, library, "COMMON.ReservedCommandVariableDM");
        this.registerManager(dm);
        logger.trace("  Loaded Reserved Command Variable Common JDBC data manager: " + dm.getName());
    }


    private void loadClientManagers(String library) {

        AbstractManager mgr = null;

        mgr = new ClientJDBC(url, library, "COMMON.ClientDM");
        this.registerManager(mgr);
        logger.trace("  Loaded Client Common JDBC data manager: " + mgr.getName());

    }

    private void loadReportsManagers(String library) throws IOException {

        AbstractManager mgr = null;
        // Reports use their own helper built from the reports mapping file on this class loader;
        // an IOException from building it fails the REPORTS group.
        SQLManagerHelper sqlHelper = new SQLManagerHelper("com/elratia/common/access/reports/dbmap.xml", true, this.getClass().getClassLoader());

        mgr = new ReportSetProxyDMJdbc(url, library, "COMMON.ReportSetProxyDM", sqlHelper);
        this.registerManager(mgr);
        logger.trace("  Loaded Reports Common JDBC data manager: " + mgr.getName());
    }

    private void loadNetworkManagers(String library) throws IOException, ResourceUnavailableException {
        AbstractManager mgr = null;
        String dmName = "NETWORK.RuntimeNodeProxyDM";

        try {
            mgr = new RuntimeNodeProxyDMJdbc(url, library, dmName);
            this.registerManager(mgr);
            logger.trace("  Loaded Network Node Common JDBC data manager: " + mgr.getName());
        } catch (Exception e) {
            throw new ResourceUnavailableException("Unable to load Network Node Common JDBC data manager", e);
        }
    }

    /**
     * The interface version and final name are set before ManagerRegistry.registerManager, and the
     * recorded ID is read after renaming so unloadAll removes the name that was registered.
     */
    private void registerManager(AbstractManager man) {
        man.setInterfaceVersion(interfaceVersion);

        // A name already ending with the suffix is left alone, so for suffix "S" the name
        // "COMMON.ClientDM" becomes "COMMON.ClientDM.S" and is not suffixed twice.
        if (suffix != null && suffix.length() > 0) {
            String mgrName = man.getName();
            if (!mgrName.endsWith(suffix)) {
                man.setName(mgrName + "." + suffix);
            }
        }

        ManagerRegistry.registerManager(man);

        /*
         * Save a list of IDs for managers that have been registered. This list
         * is used if we have to unload them.
         */
        jdbcManagerIDs.add(man.getName());
    }

    public void unloadAll() throws ResourceUnavailableException {
        // The count only picks the log message; an empty list makes the loop do nothing.
        if (jdbcManagerIDs.size() < 1) {
            logger.trace("No common JDBC Data Managers exist to unload.");
        } else {
            logger.trace("Unloading JDBC Data Mangers.");
        }

        for (int i = 0; i < jdbcManagerIDs.size(); i++) {
            String managerId = jdbcManagerIDs.get(i);
            // A null from removeManager is only logged; the loop goes on with the remaining names.
            Object man = ManagerRegistry.removeManager(managerId);

            if (man == null) {
                logger.debug("  ** Failed removing manger: " + managerId + " **");
            } else {
                logger.trace("  Common JDBC Manager was removed: " + managerId);
            }
        }
    }
}
