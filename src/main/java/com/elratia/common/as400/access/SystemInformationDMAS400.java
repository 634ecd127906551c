package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.IAS400CommonPCMLManager;
import com.elratia.common.as400.dm.ISystemValueManager;
import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.LocalizedDate;
import com.elratia.common.core.busobj.LocalizedTime;
import com.elratia.common.core.dm.SystemInformationDM;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;

import java.sql.Date;
import java.sql.Time;

/**
 * Provides system information for an AS/400 using system values and the
 * common PCML manager.
 */
public class SystemInformationDMAS400 extends AbstractManager implements SystemInformationDM
{

	private ISystemValueManager sysValMgr;
	private IAS400CommonPCMLManager commonMgr;

	/**
	 * Creates a new instance of <code>SystemInformationDMAS400</code>.
	 * @param sysValMgr The system value lookup.
	 * @param commonMgr The common PCML manager
	 * @param name The name of the DM.
	 */
	public SystemInformationDMAS400(ISystemValueManager sysValMgr, IAS400CommonPCMLManager commonMgr, String name)
	{

		// Both managers are checked here so that a missing one fails at construction rather than
		// on the first lookup.
		if (sysValMgr == null)
		{
			throw new NullPointerException("The ISystemValueManager passed in is null.");
		}

		this.sysValMgr = sysValMgr;

		if (commonMgr == null)
		{
			throw new NullPointerException("The AS400CommonPCMLManager passed in is null.");
		}

		this.commonMgr = commonMgr;

		setName(name);
	}

	/**
	 * Retrieve the serial number of the system.
	 *
	 * @return The system serial number.
	 *
	 * @throws ResourceUnavailableException If the serial number cannot be
	 *             retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getSerialNumber()
	 */
	public String getSerialNumber() throws ResourceUnavailableException
	{
		// The value is cast to String and trimmed, so a non-string or null system value fails here
		// with a runtime exception.
		return ((String)sysValMgr.getSystemValue("QSRLNBR")).trim();
	}

	/**
	 * Retrieve the model number of the system.
	 *
	 * @return The system model number.
	 *
	 * @throws ResourceUnavailableException If the model number cannot be
	 *             retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getModelNumber()
	 */
	public String getModelNumber() throws ResourceUnavailableException
	{
		return ((String)sysValMgr.getSystemValue("QMODEL")).trim();
	}

	/**
	 * Retrieve the processor feature code of the system.
	 *
	 * @return The system processor feature code.
	 *
	 * @throws ResourceUnavailableException If the processor feature code cannot
	 *             be retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getPrcFeature()
	 */
	public String getPrcFeature() throws ResourceUnavailableException
	{
		return ((String)sysValMgr.getSystemValue("QPRCFEAT")).trim();
	}

	/**
	 * Retrieve the partition number associated with the connection.
	 *
	 * @return The partition number.
	 *
	 * @throws ResourceUnavailableException If the partition number cannot be
	 *             retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getPartitionNumber
	 */
	public int getPartitionNumber() throws ResourceUnavailableException
	{
		return commonMgr.retrievePartitionNumber();
	}

	/**
	 * Retrieve the combined hardware identifiers.
	 *
	 * @return The hardware identifiers
	 *
	 * @throws ResourceUnavailableException If the hardware identifiers cannot
	 *             be retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getHardwareIdentifier
	 */
	public String getHardwareIdentifier() throws ResourceUnavailableException
	{
		// All four lookups run before the ID is built, so any one failing aborts the whole
		// identifier.
		return buildHardwareID(getSerialNumber(), getModelNumber(), getPrcFeature(), getPartitionNumber());
	}

	/**
	 * Retrieve the current date on the system.
	 *
	 * @return The system date.
	 *
	 * @throws ResourceUnavailableException If the system date cannot be
	 *             retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getSystemDate()
	 */
	public Date getSystemDate() throws ResourceUnavailableException
	{

		Date sysDate = (Date)sysValMgr.getSystemValue("QDATE");
		LocalizedDate locDate = new LocalizedDate(sysDate);
		// The date is wrapped in a LocalizedDate and corrected in place before it is returned, so
		// callers get the corrected value, not the raw system value.
		LocalizedDate.correctTime(locDate);
		return locDate;
	}

	/**
	 * Retrieve the current time on the system.
	 *
	 * @return The system time.
	 *
	 * @throws ResourceUnavailableException If the system time cannot be
	 *             retrieved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getSystemTime()
	 */
	public Time getSystemTime() throws ResourceUnavailableException
	{

		Time sysTime = (Time)sysValMgr.getSystemValue("QTIME");
		LocalizedTime locTime = new LocalizedTime(sysTime);
		// The time goes through LocalizedDate.correctTime as well, the same step the date takes.
		LocalizedDate.correctTime(locTime);
		return locTime;
	}

	/**
	 * Retrieve the system name associated with the manager.
	 * @return The name of the system.
	 * @throws ResourceUnavailableException Thrown if the system name cannot be
	 *             resolved.
	 *
	 * @see com.elratia.common.core.dm.SystemInformationDM#getSystemName()
	 */
	public String getSystemName() throws ResourceUnavailableException
	{
		return commonMgr.retrieveSystemName();
	}

	/**
	 * @see com.elratia.common.core.dm.SystemInformationDM#getSystemOSType()
	 */
	public int getSystemOSType()
	{
		// This class always reports OS type 1.
		return 1;
	}

	/**
	 * Retrieve the hardware identifier for a manager.
	 *
	 * @param as400 The AS400 object for the system
	 * @return a String value contains the serial number, machine model, processor feature code, and partition number
	 * @throws ResourceUnavailableException If the hardware identifier cannot be
	 *             retrieved.
	 */

	public static String getHardwareIdentifier(AS400 as400) throws ResourceUnavailableException
	{
		// The partition is read through a direct call on the given AS400 rather than through the
		// manager, so this static method needs no instance.
		int partitionNumber = AS400CommonPCMLManager.retrievePartitionNumber(as400);

		SystemValue qsrlnbrAPI = new SystemValue(as400, "QSRLNBR");
		SystemValue qmodelAPI = new SystemValue(as400, "QMODEL");
		SystemValue qprcfeat = new SystemValue(as400, "QPRCFEAT");

		// Every failure in the reads or the validation below, including a failed cast, is wrapped
		// in ResourceUnavailableException.
		try
		{
			String serialNumber = ((String)qsrlnbrAPI.getValue()).trim();
			String modelNumber = ((String)qmodelAPI.getValue()).trim();
			String prcFeature = ((String)qprcfeat.getValue()).trim();

			return buildHardwareID(serialNumber, modelNumber, prcFeature, partitionNumber);
		}
		catch (Exception e)
		{

			throw new ResourceUnavailableException("Unable to retrieve the hardware identifier.", e);
		}
	}

	/**
	 * Builds the hardware identifier from the serial number, model number,
	 * processor feature code and partition number.
	 *
	 * @param serialNumber The unique serial number assigned to the system unit.
	 * @param modelNumber The model number assigned to the system unit.
	 * @param prcFeature The processor feature code.
	 * @param partitionNum The logical partition number
	 * @return The hardware identifier (I-serialNumber-modelNumber-prcFeature-partitionNum).
	 */
	private static String buildHardwareID(String serialNumber, String modelNumber, String prcFeature, int partitionNum)
	{
		// A null or blank part is rejected rather than producing an identifier with an empty
		// segment.
		ValidationHelper.checkForNullAndBlank("Serial Number", serialNumber);
		ValidationHelper.checkForNullAndBlank("Model Number", modelNumber);
		ValidationHelper.checkForNullAndBlank("Processor Feature Code", prcFeature);

		// Example: serial "1234567", model "520", feature "7352", partition 2 give
		// "I-1234567-520-7352-2".
		return ("I-" + serialNumber + "-" + modelNumber + "-" + prcFeature + "-" + partitionNum);
	}

}
