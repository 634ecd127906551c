/*
 * Maps version-one license tiers to and from their integer codes 0 to 4 and character codes ' '
 * and 'A' to 'D', using two lookup maps that static blocks fill once the constants exist. Integer
 * lookups fall back to UNDEFINED; character lookups can return null.
 */
package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;

public enum AgentLicenseTierV1 implements VersionedTier {
	UNDEFINED(0, ' '), TIER_1(1, 'A'), TIER_2(2, 'B'), TIER_3(3, 'C'), TIER_4(4, 'D');

	private int integerCode;
	private char characterCode;

	private static Map<Integer, AgentLicenseTierV1> map = new HashMap<Integer, AgentLicenseTierV1>();

	static {
		for (AgentLicenseTierV1 i : AgentLicenseTierV1.values()) {
			map.put(i.integerCode, i);
		}
	}

	private static Map<Character, AgentLicenseTierV1> codeMap = new HashMap<Character, AgentLicenseTierV1>();

	static {
		for (AgentLicenseTierV1 i : AgentLicenseTierV1.values()) {
			codeMap.put(Character.valueOf(i.characterCode), i);
		}
	}

	private AgentLicenseTierV1(int integerCode, char characterCode) {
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
	 * An unknown code such as 7 or -1 yields UNDEFINED.
	 */
	public static AgentLicenseTierV1 getTier(int code) {
		AgentLicenseTierV1 tier = map.get(code);
		if (tier == null)
			return UNDEFINED;
		return tier;
	}

	/**
	 * Returns null for a character with no tier, such as 'E', so callers must check for it; the
	 * key parsers skip such flags.
	 */
	public static AgentLicenseTierV1 getTier(char code) {
		return codeMap.get(Character.valueOf(code));
	}

	/**
	 * With useNextHigher the first lookup is replaced: code 2 gives TIER_3, while top code 4 stays
	 * TIER_4 because no code 5 exists.
	 */
	public static AgentLicenseTierV1 getTier(int code, boolean useNextHigher) {
		AgentLicenseTierV1 tier = getTier(code);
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
	 * Each call builds a new map with every tier, UNDEFINED included, set to 0.
	 */
	public static Map<AgentLicenseTierV1, Integer> getDefaultTierValues() {
		Map<AgentLicenseTierV1, Integer> defaultValues = new HashMap<AgentLicenseTierV1, Integer>();

		for (AgentLicenseTierV1 tier : AgentLicenseTierV1.values()) {
			defaultValues.put(tier, Integer.valueOf(0));
		}

		return defaultValues;
	}

	@Override
	public AgentLicenseVersion version() {
		return AgentLicenseVersion.ONE;
	}
}
