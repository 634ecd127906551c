package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

/**
 * Holds system identity, release level and processor counts, with each value set separately and no
 * cross-checks.
 */
public class OS400System
		extends Proxy {
	private static final long	serialVersionUID	= 7550564954023789037L;
	private String				system;
	private int					version;
	private int					modification;
	private int					release;
	private int					verRelMod;
	private String				serialNumber;
	private String				modelNumber;
	private String				featureCode;
	private int					partition;
	private int					systemProcessors;
	private int					partitionProcessors;
	private int					realPartitionProcessors;
	private int					onDemandProcessors;
	private int					osLicenses;

	/**
	 * Returns the system field, not any name stored in Proxy, so setSystem is what controls this
	 * value.
	 */
	public String getName() {
		return system;
	}

	/**
	 * The model number doubles as the description, so setModelNumber changes both getters.
	 */
	public String getDescription() {
		return modelNumber;
	}

	/**
	 * @param system
	 *            The system to set.
	 */
	public void setSystem(String system) {
		this.system = system;
	}

	/**
	 * @return Returns the system.
	 */
	public String getSystem() {
		return system;
	}

	/**
	 * @param version
	 *            The version to set.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param release
	 *            The release to set.
	 */
	public void setRelease(int release) {
		this.release = release;
	}

	/**
	 * @return Returns the release.
	 */
	public int getRelease() {
		return release;
	}

	/**
	 * @param modification
	 *            The modification to set.
	 */
	public void setModification(int modification) {
		this.modification = modification;
	}

	/**
	 * @return Returns the modification.
	 */
	public int getModification() {
		return modification;
	}

	/**
	 * @param verRelMod
	 *            The verRelMod to set.
	 */
	public void setVerRelMod(int verRelMod) {
		this.verRelMod = verRelMod;
	}

	/**
	 * @return Returns the verRelMod.
	 */
	public int getVerRelMod() {
		return verRelMod;
	}

	/**
	 * @return Returns the featureCode.
	 */
	public String getFeatureCode() {
		return featureCode;
	}

	/**
	 * @param featureCode
	 *            The featureCode to set.
	 */
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	/**
	 * @return Returns the modelNumber.
	 */
	public String getModelNumber() {
		return modelNumber;
	}

	/**
	 * @param modelNumber
	 *            The modelNumber to set.
	 */
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	/**
	 * @return Returns the partition.
	 */
	public int getPartition() {
		return partition;
	}

	/**
	 * @param partition
	 *            The partition to set.
	 */
	public void setPartition(int partition) {
		this.partition = partition;
	}

	/**
	 * @return Returns the serialNumber.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            The serialNumber to set.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return Returns the systemProcessors.
	 */
	public int getSystemProcessors() {
		return systemProcessors;
	}

	/**
	 * @param systemProcessors
	 *            The systemProcessors to set.
	 */
	public void setSystemProcessors(int systemProcessors) {
		this.systemProcessors = systemProcessors;
	}

	/**
	 * @return Returns the partitionProcessors.
	 */
	public int getPartitionProcessors() {
		return partitionProcessors;
	}

	/**
	 * @param partitionProcessors
	 *            The partitionProcessors to set.
	 */
	public void setPartitionProcessors(int partitionProcessors) {
		this.partitionProcessors = partitionProcessors;
	}

	/**
	 * @return Returns the realPartitionProcessors.
	 */
	public int getRealPartitionProcessors() {
		return realPartitionProcessors;
	}

	/**
	 * @param realPartitionProcessors
	 *            The realPartitionProcessors to set.
	 */
	public void setRealPartitionProcessors(int realPartitionProcessors) {
		this.realPartitionProcessors = realPartitionProcessors;
	}

	/**
	 * @return Returns the onDemandProcessors.
	 */
	public int getOnDemandProcessors() {
		return onDemandProcessors;
	}

	/**
	 * @param onDemandProcessors
	 *            The onDemandProcessors to set.
	 */
	public void setOnDemand(int onDemandProcessors) {
		this.onDemandProcessors = onDemandProcessors;
	}

	/**
	 * @return Returns the osLicenses.
	 */
	public int getOSLicenses() {
		return osLicenses;
	}

	/**
	 * @param osLicenses
	 *            The osLicenses to set.
	 */
	public void setOSLicenses(int osLicenses) {
		this.osLicenses = osLicenses;
	}

}
