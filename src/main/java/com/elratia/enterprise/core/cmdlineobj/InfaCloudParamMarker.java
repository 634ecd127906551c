/*
 * Lists the command-line flags such as "-userEmail" or "-proxyPort", with each constant keeping
 * its flag text as its persistance code. A static PersistanceCodeToEnumMap built from values()
 * maps flag text back to a constant. getEnumValueSet returns all flag texts, so a token can be
 * checked for membership before it is looked up.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.HashSet;

public enum InfaCloudParamMarker implements PersistableEnum<String> {
	USER_EMAIL("-userEmail"),
	PASSWORD("-password"),
	PASSWORD_SALT("-passwordSalt"),
	BASE_URL("-baseURL"),
	VERBOSE("-verbose"),
	FIND_JOB_INTERVAL("-findJobInterval"),
	FIND_JOB_MAX_TRIES("-findJobMaxTries"),
	STATUS_INTERVAL("-statusInterval"),
	PROXY_HOSTNAME("-proxyHostName"),
	PROXY_PORT("-proxyPort"),
	PROXY_SCHEME("-proxyScheme"),
	TASK_NAME("-taskName"),
	TASK_TYPE("-taskType"),
	CONTINUE_IMMIDEATELY("-continueImmediately"),
	SERVER_NAME("-serverName"),
	SERVER_OID("-serverOID"),
	RUN_NUMBER("-runNumber"),
	SKYBOT_JOB_NAME("-skybotJobName"),
	AGENT_PORT_NUMBER("-agentPort");
	private String persistanceCode;

	private InfaCloudParamMarker(final String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	// Service object:
	private static PersistanceCodeToEnumMap<String, InfaCloudParamMarker> map = new PersistanceCodeToEnumMap<String, InfaCloudParamMarker>(
			values());

	/**
	 * Returns the constant for a flag text; an unknown code such as "-foo" throws
	 * IllegalStateException naming the enum and the code, so callers never receive null.
	 */
	public static InfaCloudParamMarker persistanceCodeToEnum(final String code) {
		final InfaCloudParamMarker en = map.get(code);

		if (en == null) {
			final String errMsg = MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
					new Object[] { map.getEnumName(), code });
			throw new IllegalStateException(errMsg);
		}

		return en;
	}

	@Override
	public String persistanceCode() {
		return this.persistanceCode;
	}

	/**
	 * Builds a new set on every call, so a caller may change it without affecting later calls.
	 */
	public static HashSet<String> getEnumValueSet() {
		final HashSet<String> valueSet = new HashSet<String>();
		for (final InfaCloudParamMarker v : InfaCloudParamMarker.values())
			valueSet.add(v.persistanceCode());
		return valueSet;
	}
}
