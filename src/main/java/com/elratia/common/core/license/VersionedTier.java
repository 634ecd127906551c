/*
 * Common view of tier enums: their license version and integer code.
 */
package com.elratia.common.core.license;

public interface VersionedTier {
	public AgentLicenseVersion version();

	public Integer integerCode();
}
