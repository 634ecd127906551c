/*
 * Maps version-two license tiers to and from integer codes 0 to 2 and character codes ' ', 'A' and
 * 'B' through two maps that static blocks fill after the constants are created. Unknown integers
 * resolve to UNDEFINED; unknown characters resolve to null.
 */
package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;

public enum AgentLicenseTierV2 implements VersionedTier {
	UNDEFINED(0, ' '), TIER_1(1, 'A'), TIER_2(2, 'B');

	private int integerCode;
	private char characterCode;

	private static Map<Integer, AgentLicenseTierV2> map = new HashMap<Integer, AgentLicenseTierV2>();

	static {
		for (AgentLicenseTierV2 i : AgentLicenseTierV2.values()) {
			map.put(i.integerCode, i);
		}
	}

	private static Map<Character, AgentLicenseTierV2> codeMap = new HashMap<Character, AgentLicenseTierV2>();

	static {
		for (AgentLicenseTierV2 i : AgentLicenseTierV2.values()) {
			codeMap.put(Character.valueOf(i.characterCode), i);
		}
	}

	private AgentLicenseTierV2(int integerCode, char characterCode) {
		this.integerCode = integerCode;
		this.characterCode = characterCode;
	}

	@Override
	public Integer integerCode() {
		return Integer.valueOf(integerCode);
	}

	public char characterCode() {
		return characterCode;
	}

	/**
	 * Codes outside 0 to 2, such as 3, yield UNDEFINED.
	 */
	public static AgentLicenseTierV2 getTier(int code) {
		AgentLicenseTierV2 tier = map.get(code);
		if (tier == null)
			return UNDEFINED;
		return tier;
	}

	/**
	 * A character such as 'C' has no tier here and gives null.
	 */
	public static AgentLicenseTierV2 getTier(char code) {
		return codeMap.get(Character.valueOf(code));
	}

	/**
	 * When useNextHigher is set, code 1 gives TIER_2, and code 2, the highest, stays TIER_2.
	 */
	public static AgentLicenseTierV2 getTier(int code, boolean useNextHigher) {
		AgentLicenseTierV2 tier = getTier(code);
		if (useNextHigher) {
			tier = getTier(getNextHigherTier(code));
		}
		return tier;
	}

	private static int getNextHigherTier(int code) {
		// If it is the max value, return the code passed in
		if (map.get(code + 1) != null) { return code + 1; }

		return code;
	}

	/**
	 * A fresh map per call, holding 0 for all three tiers including UNDEFINED.
	 */
	public static Map<AgentLicenseTierV2, Integer> getDefaultTierValues() {
		Map<AgentLicenseTierV2, Integer> defaultValues = new HashMap<AgentLicenseTierV2, Integer>();

		for (AgentLicenseTierV2 tier : AgentLicenseTierV2.values()) {
			defaultValues.put(tier, Integer.valueOf(0));
		}

		return defaultValues;
	}

	@Override
	public AgentLicenseVersion version() {
		return AgentLicenseVersion.TWO;
	}
}
