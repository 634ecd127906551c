/*
 * Turns license key version numbers -1 to 2 into constants through a map built at class load, and
 * reports the newest version and its tiers.
 */
package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;

public enum AgentLicenseVersion {
	UNKNOWN(-1), NONE(0), ONE(1), TWO(2);

	private int integerCode;

	private static Map<Integer, AgentLicenseVersion> map = new HashMap<Integer, AgentLicenseVersion>();
	static {
		for (AgentLicenseVersion i : AgentLicenseVersion.values()) {
			map.put(i.integerCode, i);
		}
	}

	private AgentLicenseVersion(int code) {
		this.integerCode = code;
	}

	/**
	 * Unlike the tier lookups, an unknown code throws instead of falling back.
	 */
	public static AgentLicenseVersion getVersion(int code)
			throws InvalidLicenseVersionException {
		AgentLicenseVersion version = map.get(code);
		if (version == null)
			throw new InvalidLicenseVersionException("Version " + code
					+ " is not a supported license key version.");
		return version;
	}

	/**
	 * Takes the largest key in the map, currently 2, and resolves it; TWO is kept if that lookup
	 * fails.
	 */
	public static AgentLicenseVersion getLatest() {
		AgentLicenseVersion latest = TWO;
		int latestCode = -1;
		for (Integer code : map.keySet()) {
			if (code.intValue() > latestCode) {
				latestCode = code.intValue();
			}
		}

		try {
			latest = getVersion(latestCode);
		} catch (InvalidLicenseVersionException ile) {
			// Don't worry about it.. just return TWO as the latest version.
		}

		return latest;
	}

	// Returns the tiers of the latest license version
	public static VersionedTier[] getTheLatestTiers() {
		// Returns the V2 tiers directly rather than deriving them from getLatest().
		return AgentLicenseTierV2.values();
	}
}
