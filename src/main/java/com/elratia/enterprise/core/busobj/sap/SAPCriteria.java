/*
 * Takes a criterion profile's XML text, normalizes it, and parses it through SAPCriteriaXMLInfo.
 * It then copies the profile type, description, state, change user, change timestamp and creator
 * into the supplied SAPCriterionProfile. The description and state accessors read and write
 * through the parsed info. On an instance built with the no-argument constructor that info is
 * null, so those accessors throw NullPointerException. Nodes are kept in a separate list filled
 * only by addNode.
 */
package com.elratia.enterprise.core.busobj.sap;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SAPCriteria {
    private static Logger logger = Logger.getLogger(SAPCriteria.class);

    private int profileID;
	private String criterionType;
	/**
	 * After construction this holds the normalized XML, not the text that was passed in.
	 */
	private String criteriaXML;

	private SAPCriteriaXMLInfo sapCriteriaXMLInfo;
	private SAPCriterionProfile sapCriterionProfile;

	// below for working with the XML data
	private ArrayList<SAPCriteriaNode> sapCriteriaNodes = new ArrayList<SAPCriteriaNode>();

	public SAPCriteria() {}

	public SAPCriteria(int profileID, String criteriaXML, SAPCriterionProfile sapCriterionProfile) throws Exception {
		this.profileID = profileID;
		this.criteriaXML = criteriaXML;
		this.sapCriterionProfile = sapCriterionProfile;
		init();
	}

	private void init() throws Exception {
        // The first character is always dropped. An empty string throws
        // StringIndexOutOfBoundsException here, outside the try block, so it is not wrapped.
        criteriaXML = criteriaXML.substring(1);
        logger.debug("after criteriaXML.substring(1)");
        // Both replacements are literal, not regex. This one adds a space before "?" after
        // "utf-16", and the next turns "<a> <b>" into "<a><b>".
        criteriaXML = criteriaXML.replace("\"utf-16\"?", "\"utf-16\" ?");
        criteriaXML = criteriaXML.replace("> <", "><");
        logger.debug("After replace");

        // Any failure while parsing or copying values is rethrown as a plain Exception with the
        // cause attached. This includes an unknown state code or a non-numeric timestamp.
        try {
            this.sapCriteriaXMLInfo = new SAPCriteriaXMLInfo(criteriaXML, this);

            // Set values from xml data
            this.sapCriterionProfile.setCriterionType(sapCriteriaXMLInfo.getProfileType());
            this.sapCriterionProfile.setDescription(sapCriteriaXMLInfo.getProfileDescription());
            this.sapCriterionProfile.setProfileStatus(SAPCriterionProfile.SAPCriterionProfileStatus.persistanceCodeToEnum(sapCriteriaXMLInfo.getProfileState()));
            this.sapCriterionProfile.setLastchUser(sapCriteriaXMLInfo.getProfileLastChUser());
            // The timestamp text is trimmed before parsing, so "  42 " becomes 42. A value with
            // letters throws NumberFormatException.
            this.sapCriterionProfile.setLastChTimeUTC( BigDecimal.valueOf(Long.parseLong(sapCriteriaXMLInfo.getProfileLastchtmstmp().trim()) ) );
            this.sapCriterionProfile.setCreateUser(sapCriteriaXMLInfo.getProfileCreateuser());
        } catch (Exception e) {
            throw new Exception("Error instantiating new SAPCriteriaXMLInfo ", e);
        }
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
	public String getCriteriaXML() {
		return criteriaXML;
	}
	public void setCriteriaXML(String criteriaXML) {
		this.criteriaXML = criteriaXML;
	}

	public String getCriteriaProfileDescription() {
		return sapCriteriaXMLInfo.getProfileDescription();
	}
	public void setCriteriaProfileDescription(String description) {
		sapCriteriaXMLInfo.setProfileDescription(description);
	}

	public String getCriteriaProfileState() {
		return sapCriteriaXMLInfo.getProfileState();
	}
	public void setCriteriaProfileState(String profileState) {
		sapCriteriaXMLInfo.setProfileState(profileState);
	}

	public void addNode(SAPCriteriaNode node) {
		sapCriteriaNodes.add(node);
	}
	public ArrayList<SAPCriteriaNode> getNodes() {
		return sapCriteriaNodes;
	}

}
