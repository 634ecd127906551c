/*
 * Holds one criterion profile: its ID, type, description, active status, creator and last-change
 * data, and optionally the SAPCriteria built from XML. A profile is filled in one of two ways. The
 * seven-argument constructor takes column-style values and turns the status code into an enum. The
 * XML constructor sets only the ID and builds the criteria, handing itself to SAPCriteria. The
 * nested status enum uses the same code-to-constant lookup as the criterion enums.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.math.BigDecimal;

public class SAPCriterionProfile {
	private int profileID;
	private String criterionType;
	private String description;

	/**
	 * Stays null until the seven-argument constructor or setProfileStatus sets it, so after the
	 * XML constructor it is null.
	 */
	private SAPCriterionProfileStatus profileStatus;
	private String lastChUser;
	private BigDecimal lastChTimeUTC;
	/**
	 * No constructor assigns this field; only setElementDescription fills it.
	 */
	private String elementDescription;
	private String createUser;
	
	private SAPCriteria sapCriteria;
	
	public enum SAPCriterionProfileStatus implements PersistableEnum<String> {
		INACTIVE(""),
		ACTIVE("X");

		private SAPCriterionProfileStatus(String criterionProfileStatusString){
			this.criterionProfileStatusString = criterionProfileStatusString;
		}

		private String criterionProfileStatusString;

		@Override
		public String persistanceCode() {
			return criterionProfileStatusString;
		}
		
		/**
		 * Looks the code up in the static map, so "X" yields ACTIVE. A code the map does not hold
		 * throws an IllegalStateException naming the enum and the code.
		 */
		public static SAPCriterionProfileStatus persistanceCodeToEnum(String s)
		{
			SAPCriterionProfileStatus criterionProfileStatusType = map.get(s);
			if(criterionProfileStatusType == null)
			{
				final String errorMessageFormat = "There is no {0} enum constant associated with code: {1}.";
				final String errorMessage = MessageUtil.formatMsg(errorMessageFormat, new Object[] {
						map.getEnumName(), s
				});
				throw new IllegalStateException(errorMessage);
			}
			return criterionProfileStatusType;
		}
	    
	    private static PersistanceCodeToEnumMap<String, SAPCriterionProfileStatus> map = new PersistanceCodeToEnumMap(values());
	}

	public SAPCriterionProfile() {
		super();
	}
	
	public SAPCriterionProfile(int profileID, String criterionType, String description,
							   String profileStatusCode, String createUser, String lastChUser, BigDecimal lastChTimeUTC) {
		super();
		this.profileID = profileID;
		this.criterionType = criterionType;
		this.description = description;
		// This goes through persistanceCodeToEnum, so an unknown status code stops construction
		// with an IllegalStateException before the user and time fields are set.
		setProfileStatus(SAPCriterionProfileStatus.persistanceCodeToEnum(profileStatusCode));
		this.createUser = createUser;
		this.lastChUser = lastChUser;
		this.lastChTimeUTC = lastChTimeUTC;
	}

	public SAPCriterionProfile(int profileID, String criteriaXML) throws Exception {
		super();
		this.profileID= profileID;
		// Only profileID is set on this object when it is passed to SAPCriteria. Any exception
		// from building the criteria propagates out, and no profile is returned.
		sapCriteria = new SAPCriteria(profileID, criteriaXML, this);
	}
	
	public int getProfileID() {
		return profileID;
	}

	public void setProfileID(int profileID) {
		this.profileID = profileID;
	}

	public String getCriterionType() {
		return criterionType;
	}

	public void setCriterionType(String criterionType) {
		this.criterionType = criterionType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLastchUser() {
		return lastChUser;
	}

	public void setLastchUser(String lastchUser) {
		this.lastChUser = lastchUser;
	}

	public String getElementDescription() {
		return elementDescription;
	}

	public void setElementDescription(String elementDescription) {
		this.elementDescription = elementDescription;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public BigDecimal getLastChTimeUTC() {
		return lastChTimeUTC;
	}

	public void setLastChTimeUTC(BigDecimal lastChTimeUTC) {
		this.lastChTimeUTC = lastChTimeUTC;
	}

	public SAPCriteria getSapCriteria() {
		return sapCriteria;
	}

	public void setSapCriteria(SAPCriteria sapCriteria) {
		this.sapCriteria = sapCriteria;
	}

	public SAPCriterionProfileStatus getProfileStatus() {
		return profileStatus;
	}

	public void setProfileStatus(SAPCriterionProfileStatus profileStatus) {
		this.profileStatus = profileStatus;
	}
}
