/*
 * Runs a service peer that repeatedly asks the SAP server helper to process SAP event history
 * records newer than the last successful pass, and builds HTML fragments describing its monitors
 * and statistics. startService launches run on a dedicated thread, which is also the thread
 * interrupt() targets; before that call, interrupt only sets the shutdown flag. The shared
 * isShutdown flag is the only thing that ends the loop, after which the whole JVM exits. The peer
 * definition is built once by the static getServicePeerDefinition and cached, so later port
 * changes apply to that same object.
 */
package com.elratia.enterprise.peer;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.EnterpriseService;
import com.elratia.enterprise.core.busobj.ServicePeerDefinition;
import com.elratia.enterprise.core.busobj.sap.SAPEventMonitor;
import com.elratia.enterprise.core.dm.sap.SAPEventMonitorDM;
import com.elratia.enterprise.core.dm.sap.SAPServerHelperAM;
import com.elratia.enterprise.core.util.StringUtilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SAPEventMonitorProcess implements Runnable, InterruptibleProcess, EnterpriseService {
	private static Logger logger = Logger.getLogger(SAPEventMonitorProcess.class);

	private static final String SERVICE_NAME = "SAP Event Monitor";
	public static final String THREAD_NAME = "SAP Event Monitor thread";
	private boolean isShutdown = false;
	private ServicePeerDefinition peerDef = null;
	private PeerID serverPeerID = null;
	private Thread serviceThread = null;
	private int numberMonitorsProcessed = 0;
	private SAPEventMonitor currentMonitor = null;
	/**
	 * Pause between processing passes, in milliseconds, used both after a successful pass and
	 * after a failure.
	 */
	private long SLEEP_TIME = 10000;


	ArrayList<SAPEventMonitor> list = new ArrayList<SAPEventMonitor>();

	/**
	 * Method called by ServicePeer to request this RUNNING thread to stop.
	 */
    public void interrupt() {
    	// Setting the flag stops the loop at its next check; interrupting the thread cuts a sleep
    	// short. An interrupt during the sleep after a successful pass is caught by run's
    	// Throwable handler, which logs it and then sleeps once more before the flag is checked
    	// again.
    	if(!isShutdown) {
    		isShutdown = true;
    	}
        if (serviceThread != null && !serviceThread.isInterrupted()) {
            try {
                serviceThread.interrupt();
            } catch (Throwable ignore) { /* ignore */ }
        }
    }

	/**
	 * Method called by ServicePeer to determine whether the process is interruptible.
	 * @return <code>true</code> while no shutdown has been requested.
	 */
	public boolean isInterruptible() {
        // Reports interruptible only until a shutdown has been requested.
        if (!isShutdown) return true;
        else return false;
    }

	/**
     * Method called by ServicePeer to determine if the process was interrupted.
     *
     * @return <code>boolean</code> indicating if process has been explicitly asked for shutdown (<code>true</code>) or
     * just died (<code>false</code>).
     */
	public boolean wasInterrupted() {
		return isShutdown;
	}


	public String getServiceInfo() {
		StringBuffer sb = new StringBuffer();

		String info = getFullServiceInfo();
		sb.append(info);

		return sb.toString();
	}

	private String getFullServiceInfo() {
		StringBuffer sb = new StringBuffer();

		sb.append(getListing());

		return sb.toString();
	}

	/**
	 * Builds an HTML heading and table of all monitors. If fetching the list throws, only the
	 * heading and an error line are returned; an empty list yields one row spanning the four
	 * columns.
	 */
	private Object getListing() {
		StringBuffer s = new StringBuffer();

		s.append("<H2>SAP Event Monitors:</h2>");

		ArrayList<SAPEventMonitor> monitorsList = new ArrayList<SAPEventMonitor>();
		try {
			monitorsList = getMonitors(true);
		}
		catch (Throwable t) {
			s.append("<BR>");
			s.append("Unable to retrieve list of SAP Event Monitors.");
			s.append(t.getStackTrace());
			return s.toString();
		}

		s.append("<table border=2 CELLPADDING=4>");
		s.append("<tr>");
		s.append("<th BGCOLOR=\"#99CCFF\">Event Name</th>");
		s.append("<th BGCOLOR=\"#99CCFF\">Event Description</th>");
		s.append("<th BGCOLOR=\"#99CCFF\">Enabled</th>");
		s.append("<th BGCOLOR=\"#99CCFF\">Number of Filters</th>");
		s.append("</tr>");

		if (monitorsList.isEmpty()) {
			s.append("<tr>");
			s.append("<td COLSPAN=4 align=\"center\">");
			s.append("No SAP Event Monitors.");
			s.append("</td>");
			s.append("<tr>");
			s.append("</table>");
			return s.toString();
		}
		// Create a row for each SAP Monitor that is found in the list
		for (SAPEventMonitor mj : monitorsList) {
			s.append("<tr>");

			s.append("<td>");
			s.append(StringUtilities.getHumanizedText(mj.getName()));
			s.append("</td>");

			s.append("<td>");
			s.append(mj.getDescription());
			s.append("</td>");

			s.append("<td>");
			// The column shows whether the monitor is enabled, so a disabled monitor shows "No".
			if (mj.isDisabled()) s.append("No");
			else s.append("Yes");
			s.append("</td>");

			s.append("<td>");
			// The filter count is the length of the monitor's data filter criteria array.
			s.append(mj.getDataFilter().getCriteria().length);
			s.append("</td>");
		}
		s.append("</table>");

		return s.toString();
	}

	/**
	 * @return The ArrayList of SAP Event Monitors.
	 */
	private ArrayList<SAPEventMonitor> getMonitors(boolean all) {

		// Never returns null: a missing manager, a failed lookup or no monitors all give an empty
		// list. The all flag is passed straight to the manager's getList.
		ArrayList<SAPEventMonitor> list = new ArrayList<SAPEventMonitor>();
		SAPEventMonitorDM semdm = (SAPEventMonitorDM)ManagerRegistry.getManager("ENTERPRISE.SAPEventMonitorDM");

		if (semdm != null) {
			SAPEventMonitor[] roots = null;
			try {
				roots = semdm.getList(all);
			} catch (Throwable t) {
				logger.debug("Unable to retrieve the list of SAP Event Monitors.", t);
				return list;
			}

			if (roots != null && roots.length > 0) {
				for (int i = 0; i < roots.length; i++) {
					try {
						list.add(roots[i]);
					} catch (Throwable t) {
						logger.debug("Unable to retrieve the list of SAP Event Monitors.", t);
					}
				}
			} else {
				logger.debug("No SAP Event Monitors found to process.");
			}
		} else {
			logger.debug("No SAP Event Monitors found to process.");
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Found " + list.size() + " SAPEventMonitor to process...");
		}

		return list;
	}

	public int getServicePort() {
		// The service port reported is the peer definition's product IID value.
		return getPeerDef().getProductIIDInt();
	}

	private ServicePeerDefinition getPeerDef() {
		if (peerDef == null) {
			peerDef = getServicePeerDefinition();
		}
		return peerDef;
	}

	public String getServiceName() {
        return SERVICE_NAME;
    }

	public String getServiceLogFileName() {
		return getPeerDef().getServiceLogFileName();
	}

	/**
	 * One static formatter is shared by every instance, and its pattern is re-applied on each
	 * call. Example: 1234567 is formatted with grouping as 1,234,567, using the default locale's
	 * separator.
	 */
	private static DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
	private static String getFormattedNumber(long num) {
		df.applyPattern("###,###,###,###,###,###");
		return df.format(num);
	}

	public String getServiceStatistics() {
		StringBuffer s = new StringBuffer();

		s.append("<tr>");

		s.append("<td>");
		s.append("<b>Connected to Automate Schedule Server:</b>");
		s.append("</td>");
		s.append("<td>");
		// serverPeerID is only set by registerServiceToServerPeer, so until then the row reads
		// "Not connected...".
		if (serverPeerID == null)
			s.append("Not connected...");
		else
			s.append(serverPeerID.getPeerDescriptor().getPeerName());

		s.append("<tr>");

		s.append("<td>");
		s.append("<b>Number SAP Events Monitors processed:</b>");
		s.append("</td>");
		s.append("<td>");
		// A zero count is shown as "None" rather than "0".
		if (numberMonitorsProcessed == 0)
			s.append("None");
		else
			s.append(getFormattedNumber(numberMonitorsProcessed));
		s.append("</td>");
		s.append("</tr>");

		s.append("<tr>");

		s.append("<td>");
		s.append("<b>Processing SAP Event Monitor: </b>");
		s.append("</td>");

		s.append("<td>");
		if (currentMonitor == null)
			s.append("None");
		else
			s.append(StringUtilities.getHumanizedText(currentMonitor.getName()));
		s.append("</td>");

		s.append("</tr>");

		return s.toString();
	}

	public void registerServiceToServerPeer(PeerID peerID) {
		// Stores the server peer whose descriptor name getServiceStatistics displays.
		this.serverPeerID = peerID;
	}

	public void setServicePort(int portNumber) {
		// Because getPeerDef caches its definition, the new port stays on the object later calls
		// read.
		getPeerDef().setPortNumber(portNumber);
	}

	public void startService() {
		// Runs the loop on a thread of its own, so the caller (the peer's event thread) stays free
		// to handle the server's disconnect, which ends this process.
		serviceThread = new Thread(this, THREAD_NAME);
		serviceThread.start();
	}

	public boolean getLocalService() {
		return true;
	}

	public void run() {
		// The first pass passes 0 as the last-checked time.
		long lastChecked = 0;
		long newChecked = 0;

		int rc = 0;

		// Name the service thread.
		Thread.currentThread().setName(THREAD_NAME);

		// When the loop ends, System.exit is called with 0, which stops the entire JVM rather than
		// just this thread.
		while (!isShutdown) {
			try {
				// The manager is looked up again on every pass; getManagerOrFail throwing is
				// handled like any other processing failure.
				SAPServerHelperAM sap = (SAPServerHelperAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SAPServerHelperAM");
				// The time is read before processing, so records arriving during the call fall
				// into the next window. Example: a pass starting at 5000 with lastChecked 0
				// processes from 0, and the next pass processes from 5000.
				newChecked = System.currentTimeMillis();
				sap.processSAPEventHistoryRecords(lastChecked);
				// lastChecked only advances after a successful call. If processing fails, the same
				// window is retried after the sleep.
				lastChecked = newChecked;
				Thread.sleep(SLEEP_TIME);
			} catch (Throwable t) {
				logger.error("SAP Event Monitor has encounted an error processing events.", t);
				try { Thread.sleep(SLEEP_TIME); } catch (InterruptedException e) { }
			}
		}
		// Cause the thing to end.
		System.exit(rc);
	}



	/**
	 * Builds a fresh definition each call with a fixed name, class name, port -1234 and no
	 * arguments; getPeerDef keeps the first one.
	 */
	public static ServicePeerDefinition getServicePeerDefinition() {

		final String[] emptyStringArray = new String[0];

		ServicePeerDefinition peerDef = new ServicePeerDefinition();

		peerDef.setName("SAPEventMonitorProcess");
		peerDef.setDescription("The SAP Event Monitor Service.");
		peerDef.setClassName("com.elratia.enterprise.peer.SAPEventMonitorProcess");
		peerDef.setPortNumber(-1234);
		peerDef.setArguments(emptyStringArray);

		return peerDef;
	}


}
