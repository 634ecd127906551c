/*
 * Holds the settings and live state for one data integration session: the service locator,
 * connection provider, repository, login retry limits, the current session ID and service
 * interface, and status polling preferences. The constructor sets the long-lived collaborators and
 * retry settings, while the session ID and interface stay null until set separately.
 * resetAfterLogout clears only the session part. getStatusPollingInterval picks how often to poll.
 * It returns a positive fixed interval if one was set, and otherwise an interval that grows with
 * the expected duration.
 */
package com.elratia.enterprise.module.informatica;

import com.elratia.enterprise.core.busobj.informatica.InformaticaRepository;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationInterface;
import com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationServiceLocator;

public class ConnectionTracker {

	/**
	 * Duration thresholds in milliseconds. getSmartPollingInterval compares the caller's duration
	 * against them.
	 */
	private final static long DURATION_60_MINUTES = 60L * 60L * 1000L;
	private final static long DURATION_10_MINUTES = 10L * 60L * 1000L;
	private final static long DURATION_1_MINUTE = 1L * 60L * 1000L;

	/**
	 * Polling intervals in milliseconds, one for each duration tier.
	 */
	private final static long INTERVAL_1_MINUTE = 1L * 60L * 1000L;
	private final static long INTERVAL_30_SECONDS = 30L * 1000L;
	private final static long INTERVAL_15_SECONDS = 15L * 1000L;
	private final static long INTERVAL_2_SECONDS = 2L * 1000L;

	public DataIntegrationServiceLocator getDiServiceLocator() {
		return diServiceLocator;
	}

	public void setDiServiceLocator(DataIntegrationServiceLocator diServiceLocator) {
		this.diServiceLocator = diServiceLocator;
	}

	public InformaticaConnectionProvider getConnectionProvider() {
		return connectionProvider;
	}

	public void setConnectionProvider(InformaticaConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	public InformaticaRepository getInfaRepo() {
		return infaRepo;
	}

	public void setInfaRepo(InformaticaRepository infaRepo) {
		this.infaRepo = infaRepo;
	}

	public DataIntegrationInterface getDiInterface() {
		return diInterface;
	}

	public void setDiInterface(DataIntegrationInterface diInterface) {
		this.diInterface = diInterface;
	}

	public long getLogin_attempts_max() {
		return login_attempts_max;
	}

	public void setLogin_attempts_max(long login_attempts_max) {
		this.login_attempts_max = login_attempts_max;
	}

	public long getLogin_attempt_interval() {
		return login_attempt_interval;
	}

	public void setLogin_attempt_interval(long login_attempt_interval) {
		this.login_attempt_interval = login_attempt_interval;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	private DataIntegrationServiceLocator diServiceLocator = null;
	private InformaticaConnectionProvider connectionProvider = null;
	private InformaticaRepository infaRepo = null;
	private long login_attempts_max;
	private long login_attempt_interval;
	private DataIntegrationInterface diInterface = null;
	private String sessionID = null;
	private boolean useStatusPolling = false;
	/**
	 * A value of zero or less means no fixed interval, so getStatusPollingInterval falls through
	 * to the tiered choice.
	 */
	private long UseStatusPollingInterval = 0;

	public ConnectionTracker(DataIntegrationServiceLocator diServiceLocator, InformaticaConnectionProvider connectionProvider,
			InformaticaRepository infaRepo, long login_attempts_max, long login_attempt_interval) {
		super();
		this.diServiceLocator = diServiceLocator;
		this.connectionProvider = connectionProvider;
		this.infaRepo = infaRepo;
		this.login_attempts_max = login_attempts_max;
		this.login_attempt_interval = login_attempt_interval;
	}

	/**
	 * Only the session ID and interface are cleared. The locator, provider, repository and retry
	 * settings are kept, so the same tracker can log in again.
	 */
	public void resetAfterLogout() {
		sessionID = null;
		diInterface = null;
	}

	public boolean isUseStatusPolling() {
		return useStatusPolling;
	}

	public void setUseStatusPolling(boolean useStatusPolling) {
		this.useStatusPolling = useStatusPolling;
	}

	public long getUseStatusPollingInterval() {
		return UseStatusPollingInterval;
	}

	public void setUseStatusPollingInterval(long interval) {
		UseStatusPollingInterval = interval;
	}

	/**
	 * Example: with no fixed interval and a duration of 300000 ms (5 minutes), the duration is
	 * above 1 minute but not above 10 minutes, so the result is 15000 ms.
	 */
	public long getStatusPollingInterval(long duration) {

		if (this.UseStatusPollingInterval > 0) {
			return this.UseStatusPollingInterval;
		} else
			return getSmartPollingInterval(duration);
	}

	/**
	 * Each comparison is strictly greater-than, so exactly 10 minutes gives 15 seconds rather than
	 * 30. A duration of zero or a negative duration gives 2 seconds.
	 */
	private long getSmartPollingInterval(long duration) {
		if (duration > DURATION_60_MINUTES)
			return INTERVAL_1_MINUTE;
		if (duration > DURATION_10_MINUTES)
			return INTERVAL_30_SECONDS;
		if (duration > DURATION_1_MINUTE)
			return INTERVAL_15_SECONDS;

		return INTERVAL_2_SECONDS;
	}

}
