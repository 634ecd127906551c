/*
 * Pools logged-in sessions to a remote REST service so that several jobs can share one session per
 * server and credential combination. getICSharedConnectionInfo reuses a cached session once it is
 * unexpired and still answers a serverTime request; otherwise it logs in again, then records the
 * caller as a borrower. returnICSharedConnectionInfo drops that borrower and logs the session out
 * once no borrowers remain. A background thread, started by the first request, re-checks every
 * cached session every 30 seconds and discards expired or unresponsive ones. All map access goes
 * through one lock, and releaseConnections logs every session out and nulls the map, so later
 * requests fail.
 */
package com.elratia.enterprise.module.infocloud;

import com.google.gson.Gson;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.dm.SkybotCommandDM;
import com.elratia.enterprise.core.infocloud.ICConnectionsExhausted;
import com.elratia.enterprise.core.infocloud.ICJobRunnerException;
import com.elratia.enterprise.core.infocloud.ICLoginFailedException;
import com.elratia.enterprise.core.infocloud.ICServerInfo;
import com.elratia.enterprise.core.infocloud.busobj.ICConnectionInfo;
import com.elratia.enterprise.core.infocloud.busobj.ICError;
import com.elratia.enterprise.core.infocloud.busobj.ICServerTime;
import com.elratia.enterprise.core.infocloud.busobj.ICSharedConnectionInfo;
import com.elratia.enterprise.peer.AgentPeer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

public class SkybotCommandDMImpl extends AbstractManager implements SkybotCommandDM, Runnable {
	
	private static final Logger  logger = Logger.getLogger(SkybotCommandDMImpl.class);	
    /**
     * Lifetime in milliseconds of each new shared session, added to the login time to give its
     * expiration; the static block below may replace it.
     */
    public static long MAX_CONNECTION_DURATION = 3600000;	// Default will be 1 hour
	
    static {							// Allow environment variable to override default connection duration.
		String envVariable = "SKYBOT_IC_CONN_DURATION";
    	String connDurTime = System.getenv(envVariable);
    	if (connDurTime != null) {
    		try {
    			long userSuppliedTime = Long.parseLong(connDurTime);
    			if (userSuppliedTime > 0) {
    				MAX_CONNECTION_DURATION = userSuppliedTime * 1000;	// Convert given seconds to milli-seconds.
    			}
    		} catch(NumberFormatException nfe) {
    			logger.error("Connection duration value in environment variable '" + envVariable + "' is not valid: "  + connDurTime);
    			// Otherwise warn about bad number.
    		}
    	}
    }
    
	/**
	 * Guards icsciMap and every holder in it, including the borrower sets; each method that reads
	 * or changes the map synchronizes on this object.
	 */
	private Object icSharedConnectionLock = new Object();
	/**
	 * Set by run() when the monitor thread begins; getSharedConnection starts a new monitor thread
	 * while this is still false.
	 */
	private boolean verifyStarted = false;
	/**
	 * Once true, the monitor loop exits, new requests are refused and a login retry loop stops
	 * with a RuntimeException.
	 */
	private boolean agentEnding = false;
	/**
	 * Maps the key from makeConnectionKey to its cached session; releaseConnections sets it to
	 * null, which ends the monitor and makes later requests throw.
	 */
	private HashMap<String, ICConnectionHolder> icsciMap = new HashMap<String, ICConnectionHolder>();
	private AgentPeer myPeer;
	private PeerID myPeerID;
	
	public SkybotCommandDMImpl(AgentPeer myPeer) {
		this.myPeer = myPeer;
		myPeerID = myPeer.getRemotePeerID();
		setName("ENTERPRISE.SkybotCommandDM");		// Set for Skybot Command Module (name of Manager).
	}
	
	/**
	 * Monitor loop: waits 30 seconds before each pass, so the first check comes 30 seconds after
	 * start; an interrupt only cuts the wait short, and any exception from a pass is logged
	 * without ending the loop.
	 */
	public void run() {
		verifyStarted = true;		
		while (true) {
			try {
				Thread.sleep(30000);
			} catch(InterruptedException ie) {
				// Nothing for this.
			}
			try {
				// Exits only when the agent is ending or the map has been released.
				if (agentEnding || (icsciMap == null)) {
					break;
				}
				verifySharedConnections();
			} catch(Exception e) {
				logger.warn("Error verifying shared Informatica Cloud connections.", e);
			}			
		}
	}	
	
	/**
	 * Holds the lock for the whole pass, including network calls, so requests and returns block
	 * until every cached session has been checked.
	 */
	private void verifySharedConnections() {
		synchronized (icSharedConnectionLock) {
			Thread.currentThread().setName("InfoCloudConnectionMonitor");
			if (agentEnding || (icsciMap == null)) {
				return;
			}			
			Iterator<Map.Entry<String, ICConnectionHolder>> i = icsciMap.entrySet().iterator();
			// One HTTP client serves the whole pass and is created only when the map has entries,
			// so an empty map makes no client.
			DefaultHttpClient shttpc = null;
			if (i.hasNext()) {
				shttpc = new DefaultHttpClient();
			}			
			while (i.hasNext()) {
				Map.Entry<String, ICConnectionHolder> entry = i.next();
				ICConnectionHolder icc = entry.getValue();	
				
				// First, check for expired-time.  If so, don't even attempt a connection.
				
				if (icc.icSharedConnectionInfo.isConnectionExpired()) {	// Check if connection has expired time.
					logger.debug("Expired Informatica Cloud connection detected: " + icc.icServerInfo.getServerName());
					// Removal goes through the iterator, because removing through the map during
					// iteration would throw ConcurrentModificationException.
					i.remove();		// Remove entry from shared connection map.
					// Logout here passes true, so each discarded session costs a 1.5 second pause
					// inside the lock.
					icServerLogout(shttpc, icc.icServerInfo, icc.icSharedConnectionInfo.getIcConnectionInfo(), true);
					continue;
				}
				if (logger.isTraceEnabled()) {
					logger.trace("Validating Informatica Cloud connection: " + icc.icServerInfo.getServerName());
				}
				ICServerTime st = null;
				try {
					// getICServerTime wraps every failure in an exception, which is caught below,
					// so a failed request leaves st null and the session is dropped.
					st = getICServerTime(shttpc, icc.icSharedConnectionInfo.getIcConnectionInfo(), icc.icServerInfo.isVerbose());
				} catch(Exception e) {	// Catch-all for any ill connection exception.
					logger.warn("Error testing connection.", e);
				}
				if (st == null) {	// If no 'serverTime' is returned, the connection is treated as invalid.
					logger.debug("Invalid Informatica Cloud connection detected: " + icc.icServerInfo.getServerName());
					i.remove();		// Remove entry from shared connection map.
					icServerLogout(shttpc, icc.icServerInfo, icc.icSharedConnectionInfo.getIcConnectionInfo(), true);
					continue;
				}
				if (logger.isTraceEnabled()) {
					logger.trace("Server time from Informatica Cloud connection '" + icc.icServerInfo.getServerName() + "': " + st.toString());
				}
			}
		}
	}

	@Override
	public PeerID getPeerID() {
		return myPeerID;
	}

	@Override
	public ICSharedConnectionInfo getICSharedConnectionInfo(ICServerInfo icServerInfo, String requestSource) 
	throws ICLoginFailedException, ICConnectionsExhausted, ICJobRunnerException {
	
		logger.debug("Shared Informatica Cloud Connection requested by " + requestSource + ": " + icServerInfo.getServerName());
		return getSharedConnection(icServerInfo, true, requestSource);
	}
	
	/**
	 * The caller must pass an ICServerInfo whose user ID, password and base URL are non-null,
	 * because makeConnectionKey trims them.
	 */
	private ICSharedConnectionInfo getSharedConnection(ICServerInfo icServerInfo, boolean shared, String requestSource)
		throws ICConnectionsExhausted, ICLoginFailedException {
		
		synchronized (icSharedConnectionLock) {
			if (verifyStarted == false) {	// Start thread to check connection usage every 30 seconds.
				new Thread(this).start();
			}
			if (agentEnding || (icsciMap == null)) {
				throw new IllegalStateException("The agent is ending. Shared connections are not currently available.");
			}
			DefaultHttpClient shttpc = new DefaultHttpClient();
			// This OID string is used only in the log message; the map is keyed by scKey.
			String key = String.valueOf(icServerInfo.getOID());
			logger.debug("Requesting validated connection for server ID: " + key + " (" + icServerInfo.getServerName() + ")");
			String scKey = makeConnectionKey(icServerInfo);
			ICConnectionHolder icch = icsciMap.get(scKey);
			if (icch != null) {
				// An expired session is logged out and removed before any request is made to test
				// it.
				if (icch.icSharedConnectionInfo.isConnectionExpired()) {
					logger.debug("Detected expired shared Informatica Cloud connection...");
					releaseSharedConnection(shttpc, icServerInfo, icch.icSharedConnectionInfo);
					icsciMap.remove(scKey);						// Remove expired shared connection from map.
					icch = null;
				} else {
					ICServerTime st = null;
					if (logger.isTraceEnabled()) {
						logger.trace("Testing cached shared connection...");
					}
					try {
						st = getICServerTime(shttpc, icch.icSharedConnectionInfo.getIcConnectionInfo(), icServerInfo.isVerbose());
					} catch(Exception ie) {	// Catch-all for any ill connection exception.
						// Connection is bad.  It will be released below. 
					}
					// Null covers both a failed request and a reply body that Gson parsed as null.
					if (st == null) {		// Null server-time means some error has likely occurred to close this connection.
						logger.warn("Invalid Cached shared Informatica Cloud connection...");
						releaseSharedConnection(shttpc, icServerInfo, icch.icSharedConnectionInfo);
						icsciMap.remove(scKey);				// Remove bad shared connection from the map.
						icch = null;
					}
				}
			}
			// If the login below throws, the map keeps no entry for this key and the caller
			// registers no borrow.
			if (icch == null) {		// Either no connection existed in map or it was expired or invalid.  Create new one.
				ICSharedConnectionInfo sci = getSharedConnectionInfo(shttpc, icServerInfo);
				icch = new ICConnectionHolder();
				icch.icServerInfo = icServerInfo;
				icch.icSharedConnectionInfo = sci;
				icsciMap.put(scKey, icch);
			}
			// Borrowers form a set, so a source that borrows twice is recorded once, and a single
			// return from it may close the session.
			icch.borrowers.add(requestSource);
			return icch.icSharedConnectionInfo;
		}	
	}
	
	private String makeConnectionKey(ICServerInfo icServerInfo) {
		String scKey = String.valueOf(icServerInfo.getOID())
				+ "+" + icServerInfo.getUserID().trim().toLowerCase()
				+ "+" + icServerInfo.getPassword().trim()
				+ "+" + icServerInfo.getBaseURL().trim().toLowerCase();
		return scKey;
	}
	
	/**
	 * A returned session counts only if its session ID matches the cached one, compared trimmed
	 * and case-insensitive; if the cached session has since been replaced, the return is ignored
	 * and the new session keeps its borrowers.
	 */
	@Override
	public void returnICSharedConnectionInfo(String requestSource, ICServerInfo icServerInfo, ICSharedConnectionInfo icSharedConnectionInfo) {
		
		logger.debug("Returning connection from Job Identifier: " + requestSource);
		if (icSharedConnectionInfo == null) {
			logger.warn("Returning a null ICSharedConnectionInfo object...");
			return;
		}
		synchronized (icSharedConnectionLock) {
			String key = makeConnectionKey(icServerInfo);
			ICConnectionHolder icch = icsciMap.get(key);
			if (icch == null) {
				logger.debug("Connection Information was not found for returned connection key: " + key);
				return;
			}
			String returnedServerSessionId = icSharedConnectionInfo.getIcConnectionInfo().getIcSessionId();
			String currentServerSessionId = icch.icSharedConnectionInfo.getIcConnectionInfo().getIcSessionId();
			if (returnedServerSessionId == null) {
				logger.debug("Returning IC connection session is null.");
				return;
			}
			if (currentServerSessionId == null) {
				logger.debug("Current IC connection session is null.");
				return;
			}
			if (returnedServerSessionId.trim().equalsIgnoreCase(currentServerSessionId.trim())) {
				if (icch.borrowers.remove(requestSource) == true) {	
					logger.debug("Returned connection was borrowed by Job Identifier: " + requestSource);
					// The last borrower's return logs the session out at once, with the 1.5 second
					// pause, rather than waiting for expiry.
					if (icch.borrowers.isEmpty()) {				// If no one else is using this connection, logout and remove from map.
						logger.debug("Connection is no longer used.  It will be closed...");
						releaseSharedConnection(new DefaultHttpClient(), icServerInfo, icch.icSharedConnectionInfo);
						icsciMap.remove(key);
					} else {
						logger.debug("Connection is still used by borrowers: " + icch.borrowers.size());
					}
				} else {
					logger.debug("Connection was not found for Job Identifier: " + requestSource);
				}
			}
		}			
	}
	
	public void managerRemoved() {
		super.managerRemoved();
		releaseConnections();
	}
	
	/**
	 * agentEnding is set before taking the lock, so a login retry loop or monitor pass that holds
	 * the lock sees it and stops, which lets this method get the lock.
	 */
	public void releaseConnections() {
		agentEnding = true;
		synchronized (icSharedConnectionLock) {
			if (icsciMap == null) {
				return;
			}
			logger.debug("Releasing Informatica Cloud shared connections in connection map: " + icsciMap.size());
			Iterator<Map.Entry<String, ICConnectionHolder>> i = icsciMap.entrySet().iterator();
			DefaultHttpClient shttpc = null;
			if (i.hasNext()) {
				shttpc = new DefaultHttpClient();
			}
			while (i.hasNext()) {
				Map.Entry<String, ICConnectionHolder> entry = i.next();
				ICConnectionHolder icc = entry.getValue();				
				logger.debug("Releasing open connection: " + icc.icServerInfo.getServerName());
				try {
					i.remove();
					// Passes false so that shutdown skips the 1.5 second pause for each session; a
					// logout failure is logged and the loop goes on to the next entry.
					icServerLogout(shttpc, icc.icServerInfo,icc.icSharedConnectionInfo.getIcConnectionInfo(), false);
				} catch(Throwable e) {
					logger.warn("Error logging out shared Informatica Cloud connection.", e);
				}           	                                	  
			}
			logger.debug("Remaining Informatica Cloud shared connections in connection map: " + icsciMap.size());
			// After this, the map stays null, and every later request, return or monitor pass
			// returns early or throws IllegalStateException.
			icsciMap = null;
		}
	}
	
	/**
	 * A null shared info is only logged; otherwise the session is logged out after the 1.5 second
	 * pause.
	 */
	private void releaseSharedConnection(HttpClient shttpc, ICServerInfo ici, ICSharedConnectionInfo sharedConnectionInfo) {
		logger.debug("Releasing shared connection...");
		if (sharedConnectionInfo == null) {
			logger.debug("Shared connection was not released.  It was null...");
			return;
		}
		icServerLogout(shttpc, ici, sharedConnectionInfo.getIcConnectionInfo(), true);
	}
	
	private ICSharedConnectionInfo getSharedConnectionInfo(HttpClient httpClient, ICServerInfo icServerInfo)
		throws ICConnectionsExhausted, ICLoginFailedException {
		logger.debug("Getting new Shared Informatica Cloud connection...");
    	ICSharedConnectionInfo si = new ICSharedConnectionInfo();
    	ICConnectionInfo ici = icServerLogin(httpClient, icServerInfo);
    	si.setIcConnectionInfo(ici);
    	// With the default duration, a session made at time T expires at T + 3,600,000 ms, one
    	// hour later.
    	si.setAgentExpirationTime(System.currentTimeMillis() + MAX_CONNECTION_DURATION);
    	si.setSharedConnection(true);
    	return si;		// This shared connection info will be used by all jobs that use this shared connection.
	 }
	
	/**
	 * Posts the user ID and password as JSON to the base URL's login path and returns the parsed
	 * session, which must carry a non-blank session ID and server URL.
	 */
	private ICConnectionInfo icServerLogin(HttpClient httpClient, ICServerInfo icServerInfo) 
	throws ICConnectionsExhausted, ICLoginFailedException {
        
        InputStream inStream = null;
        long startConnectionTime = System.currentTimeMillis();
        // The give-up test below passes once the clock is later than startConnectionTime plus this
        // value; at 0 that means any millisecond after the start.
        long waitBeforeGiveup = 0;		// Wait time in milliseconds before returning ICConnectionsExhausted if enough sessions are not available.
		        
        String loginUrl = icServerInfo.getBaseURL() + "/ma/api/v2/user/login";
		
		String loginMsg = null;
		if (icServerInfo.isVerbose()) {
			loginMsg = "Logging into Informtica Cloud web server: UserID(" + icServerInfo.getUserID() + ") LoginURL(" + loginUrl + ")" ;
			logger.debug(loginMsg);
		} else {
			logger.debug("Logging into Informatica Cloud web server...");
		}
		
		// i is never changed, so the loop repeats until it returns or throws; the final throw
		// after it is only reached if that changes.
		int i = 0;	// Loop to retry connection attempt with a random wait in-between when too many IC sessions are active.
		do {
			// Checked before each attempt, outside the try, so this RuntimeException reaches the
			// caller unwrapped.
			if (agentEnding) {
				throw new RuntimeException("Agent is ending. Informatica Cloud shared connections are not available.");
			}
			try {
				HttpPost loginRequest = new HttpPost(loginUrl);
		        loginRequest.setHeader("Content-Type", "application/json");
		        loginRequest.setHeader("Accept", "application/json");

		        String loginBody = "{\n";
		        loginBody += ICHelper.getJSONLine("@type", "login") + ",\n";
		        loginBody += ICHelper.getJSONLine("username", icServerInfo.getUserID()) + ",\n";
		        loginBody += ICHelper.getJSONLine("password", icServerInfo.getPassword()) + "\n";
		        loginBody += "}";

		        StringEntity jsonEntity = new StringEntity(loginBody);
		        loginRequest.setEntity(jsonEntity);

		        HttpResponse loginResponse = httpClient.execute(loginRequest);
		        
		        int rc = loginResponse.getStatusLine().getStatusCode();
				String msg = loginResponse.getStatusLine().getReasonPhrase();

				if (icServerInfo.isVerbose()) {
					loginMsg = "Informtica Cloud login response Code(" + rc + ") Message(" + msg + ")";
					logger.debug(loginMsg);
				}
				// Taken before the status check so the finally block closes the body on every
				// path.
				inStream = loginResponse.getEntity().getContent();
			
				// If we did NOT get OK response, check further to see if we got either 'SESSION_ERR' or other error code.
				if (rc == HttpStatus.SC_OK) {		// Expect response code of 200
					ICConnectionInfo ici = parseConnectionEntry(inStream);

					if ((ici.getIcSessionId() == null) || (ici.getIcSessionId().trim().length() == 0)) {
						throw new ICJobRunnerException("An 'icSessionId' was not returned by the login request.");
					}
					if ((ici.getServerUrl() == null) || (ici.getServerUrl().trim().length() == 0)) {
						throw new ICJobRunnerException("A 'serverUrl' was not returned by the login request.");
					}
					return ici;
				} else if (rc == HttpStatus.SC_FORBIDDEN) {
					ICError ie = ICHelper.parseError(inStream);
					
					String loginStr = "login";
					// Per its log text, this code marks the session limit: the method sleeps a
					// random time from ICHelper and retries, unless the wait budget is used up.
					if ((ie.getCode() != null) && (ie.getCode().trim().equalsIgnoreCase("APP_13408"))) {
						long randomWaitTime = ICHelper.getAgentRandomWait();
						String limitMsg = "Maximum number of REST API sessions are already in use.  Connect retry random wait time (milliseconds): " + randomWaitTime;
						logger.debug(limitMsg);
						if ((startConnectionTime + waitBeforeGiveup) < System.currentTimeMillis()) {	// If max wait time has been exhausted, give up.			
							throw new ICConnectionsExhausted("Unable to connect to server " + icServerInfo.getServerName() + ".");
						}
						try {
							Thread.sleep(randomWaitTime);
						} catch(InterruptedException ie2) {
							// Nothing for this yet.
						}
					} else if ((ie.getCode() != null) && (ie.getCode().trim().equalsIgnoreCase("UI_10000"))) {
						String errm = ie.getSkybotErrorMsg(loginStr);
						logger.error(errm);
						throw new ICLoginFailedException(errm);
					} else {								// Some other error that we don't recognize.
						String errm = ie.getSkybotErrorMsg(loginStr);
						logger.error(errm);
						throw new RuntimeException(errm);
					}
				} else {									// Some other http error response.
					throw new ICJobRunnerException("Informatica Cloud web service response code: " + rc + " (" + msg + ")");
				}
			} catch(ICLoginFailedException ilfe) {
				throw ilfe;
			} catch(ICConnectionsExhausted ice) {
				throw ice;
			} catch(Exception e) {
				throw new ICJobRunnerException("Error logging into the Informatica Cloud server.", e);
			} finally {
				ICHelper.closeSomething(inStream);
			}
		} while (i == 0);		// Loop will continue until successful exit or exception.
		throw new IllegalStateException("Unable to connect with Informatica Cloud server.");	// Should never be reached.
	}
	
	/**
	 * Gson maps the JSON body's fields onto ICConnectionInfo by name; the stream is closed by the
	 * caller's finally block.
	 */
	private ICConnectionInfo parseConnectionEntry(InputStream in) {
		Gson gson = new Gson();
		InputStreamReader isr = new InputStreamReader(in);
		return gson.fromJson(isr, ICConnectionInfo.class);
	}

	/**
	 * Never throws: every Throwable is logged and swallowed, so the monitor and release loops
	 * continue past a failed logout.
	 */
	private static  void icServerLogout(HttpClient httpClient, ICServerInfo icsi, ICConnectionInfo ici, boolean waitBeforeLogout) {
		InputStream inStream = null;
		try {
			logger.debug("Logging out Informatica Cloud Session...");
			if (httpClient == null) {
				logger.debug("Unable to logout. An HTTP Client is not available.");
				return;
			}
			if (ici == null) {
				logger.debug("Unable to logout. The connection info is not available.");
				return;
			}
			// The pause runs on the caller's thread, which in this class always holds the lock.
			if (waitBeforeLogout) {
				try {
					Thread.sleep(1500);
				} catch(InterruptedException ie) {
					// Nothing for this.
				}
			}
			// Uses the server URL returned at login, not the base URL used to log in.
			String logoutUrl = ici.getServerUrl() + "/api/v2/user/logout";
			String logoutMsg = null;
			if (icsi.isVerbose()) {
				// The session ID is masked as *** in the verbose log, while the real ID goes in
				// the request header.
				logoutMsg = new StringBuilder().append("Logging out: Session ID(").append("***").append(")")
			    .append(" Logout URL(").append(logoutUrl).append(")").toString();
				logger.debug(logoutMsg);
			}

			HttpPost logoutRequest = new HttpPost(logoutUrl);
			logoutRequest.setHeader("Content-Type", "application/json");
			logoutRequest.setHeader("Accept", "application/json");
			logoutRequest.setHeader("icSessionId", ici.getIcSessionId());

			HttpResponse jsonResponse = null;

			String jsonBlank = "{\n}";	// No actual request parameters for this request.

			StringEntity jsonEntity = new StringEntity(jsonBlank);
			logoutRequest.setEntity(jsonEntity);

			jsonResponse = httpClient.execute(logoutRequest);

			int rc = jsonResponse.getStatusLine().getStatusCode();
			String msg = jsonResponse.getStatusLine().getReasonPhrase();
			if (icsi.isVerbose()) {
				logoutMsg = new StringBuilder().append("Logout Response Code(").append(rc).append(")")
			    .append("Response Message(").append(msg).append(")").toString();
				logger.debug(logoutMsg);
			}
			inStream = jsonResponse.getEntity().getContent();

			if (rc == HttpStatus.SC_OK) {
				if (icsi.isVerbose()) {
					logger.debug("Logout with shared connection was successful.");
				}
			} else {
				// A non-200 reply is thrown here only to reach the catch below, which logs it.
				throw new ICJobRunnerException("Informatica Cloud logout web service response code: " + rc + " (" + msg + ")");
			}
		} catch(Throwable ilfe) {
			try {
				logger.error("Informatica Cloud shared connection logout error.", ilfe);
			} catch(Exception cnfe) {
				// Not much to do here.  Just don't rethrow exception to keep agent thread from dying.
			}
		} finally {
			ICHelper.closeSomething(inStream);
		}
	}
	
	/**
	 * Sends a GET to the session's server URL with the session ID header; a 200 reply is parsed
	 * into ICServerTime, and a 403 error or any other failure is wrapped in ICJobRunnerException,
	 * so callers see either a result or that exception.
	 */
	private static ICServerTime getICServerTime(HttpClient httpClient, ICConnectionInfo ici, boolean verboseFlag) {
		InputStream inStream = null;
		try {
			String serverTimeUrl = ici.getServerUrl() + "/api/v2/server/serverTime";
			
			HttpGet stGet = new HttpGet(serverTimeUrl);
			stGet.setHeader("Content-Type", "application/json");
			stGet.setHeader("Accept", "application/json");
			stGet.setHeader("icSessionId", ici.getIcSessionId());

			HttpResponse serverTimeResponse = null;
	        serverTimeResponse = httpClient.execute(stGet);
	        	        
	        int rc = serverTimeResponse.getStatusLine().getStatusCode();
			String msg = serverTimeResponse.getStatusLine().getReasonPhrase();			
			inStream = serverTimeResponse.getEntity().getContent();
			if (rc == HttpStatus.SC_OK) {
				return parseServerTimeEntry(inStream);
			} else if (rc == HttpStatus.SC_FORBIDDEN) {		// 403: Forbidden
				ICError ie = ICHelper.parseError(inStream);
								
				String stStr = "serverTime";
				String errm = ie.getSkybotErrorMsg(stStr);
				logger.error(errm);
				throw new RuntimeException(errm);
			} else {
				throw new ICJobRunnerException("Informatica Cloud web service response code: " + rc + " (" + msg + ")");
			}
		} catch(Exception e) {
			throw new ICJobRunnerException("Error getting the server time from the Informatica Cloud server.", e);
		} finally {
			ICHelper.closeSomething(inStream);
		}
	}
	
	/**
	 * Parses the 200 reply body with Gson; an empty body gives null, which callers treat as an
	 * invalid session.
	 */
	private static ICServerTime parseServerTimeEntry(InputStream in) {
		Gson gson = new Gson();
		InputStreamReader isr = new InputStreamReader(in);
		return gson.fromJson(isr, ICServerTime.class);
	}
	
	/**
	 * One cached session entry: the server info it was opened with, its shared session info and
	 * the sources now borrowing it; read and changed only under icSharedConnectionLock.
	 */
	class ICConnectionHolder {
		ICSharedConnectionInfo icSharedConnectionInfo = null;
		ICServerInfo icServerInfo = null;
		HashSet<String> borrowers = new HashSet<String>();	// Jobs that are currently using this connection.
		
		protected ICConnectionHolder() {
			
		}
	}
}
