/*
 * Lists the flags of the INFA console command, from repository settings like "-domain" and
 * "-repoName" to workflow options like "-wfName" and the "-wfParam" marker. Each constant keeps
 * its flag text as its persistance code, a static map from values() turns flag text back into a
 * constant, and getEnumValueSet returns every flag text. InformaticaDetails checks a token against
 * that set before it calls persistanceCodeToEnum.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.util.HashSet;

public enum InfaCmdParamMarker implements PersistableEnum<String> {
	DOMAIN("-domain"),
	PORT("-port"),
	SYSTEM_NAME("-systemName"),
	USERNAME("-username"),
	PASSWORD("-password"),
	PASSWORD_SALT("-passwordSalt"),
	SECURITY_DOMAIN("-securityDomain"),
	REPO_NAME("-repoName"),
	INT_SVC_NAME("-intSvcName"),
	FOLDER_NAME("-folderName"),
	WF_NAME("-wfName"),
	RUN_INSTANCE_NAME("-runInstanceName"),
	TASK_INSTANCE_PATH("-taskInstancePath"),
	RUN_ONLY("-runOnly"),
	OS_USER("-osUser"),
	PARAM_FILE("-paramFile"),
	ABORT("-abort"),
	REQUEST_MODE("-requestMode"),
	/**
	 * Unlike the other flags, "-wfParam" takes no colon value; the parser expects three separate
	 * tokens after it.
	 */
	PARAM("-wfParam"),
	JOB_NUMBER("-jobNumber"),
	JOB_NAME("-jobName"),
	USE_HTTPS("-useHTTPS"),
	RETRIEVE_LOG("-retrieveLog");

	private String persistanceCode;

	private InfaCmdParamMarker(final String persistanceCode) {
		this.persistanceCode = persistanceCode;
	}

	// Service object:
	private static PersistanceCodeToEnumMap<String, InfaCmdParamMarker> map = new PersistanceCodeToEnumMap<String, InfaCmdParamMarker>(
			values());

	/**
	 * A code with no constant throws IllegalStateException with the enum name and the code, rather
	 * than returning null.
	 */
	public static InfaCmdParamMarker persistanceCodeToEnum(final String code) {
		final InfaCmdParamMarker en = map.get(code);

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
	 * Returns a fresh HashSet holding every persistance code on each call.
	 */
	public static HashSet<String> getEnumValueSet() {
		final HashSet<String> valueSet = new HashSet<String>();
		for (final InfaCmdParamMarker v : InfaCmdParamMarker.values())
			valueSet.add(v.persistanceCode());
		return valueSet;
	}
}
