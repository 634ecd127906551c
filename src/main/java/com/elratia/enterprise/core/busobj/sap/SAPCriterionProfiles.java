/*
 * Collects criterion profiles in the order they are added, whether built from raw field values or
 * added ready-made, and keeps duplicates. The getter returns the internal list itself, so changes
 * made through it alter this collection.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SAPCriterionProfiles {
	private ArrayList<SAPCriterionProfile> criteriaProfiles = new ArrayList<SAPCriterionProfile>();
	
	public void addSAPCriteriaProfile(int profileID, String criterionType, String description,
									  String profileStatusCode, String createUser, String lastChUser,BigDecimal lastChTimeUTC)
	{
		// The profile constructor throws an IllegalStateException for an unknown status code, and
		// in that case nothing is added.
		criteriaProfiles.add(new SAPCriterionProfile(profileID, criterionType, description, profileStatusCode, createUser, lastChUser, lastChTimeUTC));
	}

	public ArrayList<SAPCriterionProfile> getSAPCriterionProfiles() {
		return criteriaProfiles;
	}

	public void addSAPCriteriaProfile(SAPCriterionProfile newSAPCriterionProfile) {
		criteriaProfiles.add(newSAPCriterionProfile);
	}
	
	public boolean isEmpty() {
		boolean status = false;
		if(criteriaProfiles.isEmpty()) {
			status = true;
		}
		return status;
	}
}
