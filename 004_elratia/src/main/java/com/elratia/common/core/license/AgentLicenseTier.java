package com.elratia.common.core.license;

import java.util.HashMap;
import java.util.Map;

/**
 * Agent tiers of the un-versioned (version ONE) licence generation, by numeric code.
 */
public enum AgentLicenseTier implements VersionedTier {
    UNDEFINED(0), TIER_1(1), TIER_2(2), TIER_3(3), TIER_4(4);

    private final int integerCode;

    private AgentLicenseTier(int integerCode) {
        this.integerCode = integerCode;
    }

    @Override
    public Integer integerCode() {
        return Integer.valueOf(integerCode);
    }

    @Override
    public AgentLicenseVersion version() {
        return AgentLicenseVersion.ONE;
    }

    /**
     * The tier with the given code; an unknown code gives UNDEFINED.
     */
    public static AgentLicenseTier getTier(int code) {
        for (AgentLicenseTier tier : values()) {
            if (tier.integerCode == code) {
                return tier;
            }
        }
        return UNDEFINED;
    }

    /**
     * A new map with every tier, UNDEFINED included, set to 0.
     */
    public static Map<AgentLicenseTier, Integer> getDefaultTierValues() {
        Map<AgentLicenseTier, Integer> values = new HashMap<AgentLicenseTier, Integer>();
        for (AgentLicenseTier tier : values()) {
            values.put(tier, Integer.valueOf(0));
        }
        return values;
    }
}
