/*
 * Groups variant changes into one SAP command that must all target one SAP system environment. The
 * first action added sets the list's environment ID, program, variant and name, and later actions
 * are checked only against that environment ID. The system definition ID is never set from actions
 * and needs its own setter call.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class SAPVariantActionList extends EnterpriseProxy implements SAPCommand {

	private static final long serialVersionUID = -1L;

	private ArrayList<SAPVariantAction> sapVariantActions = new ArrayList<SAPVariantAction>();

	private long sapSystemEnvironmentID;
	private long sapSystemDefinitionID;
	private String sapProgramName;
	private String sapVariant;

	/**
	 * Returns the live list, so actions added to it directly skip the environment check in
	 * addSAPVariantAction.
	 */
	public ArrayList<SAPVariantAction> getSAPVariantActions() {
		return sapVariantActions;
	}

	public void addSAPVariantAction(SAPVariantAction action) {
		// Program and variant of later actions are not compared, so a list can hold actions for
		// other programs while its name still shows the first one.
		if (sapVariantActions.isEmpty()) { // Let's grab some parameters from
											// the first variant in the list
			init(action);
		} else {
			if (sapSystemEnvironmentID != action.getSAPSystemEnvironmentID()) {
				// InvalidParameterException here is the java.security class, which extends
				// IllegalArgumentException.
				throw new InvalidParameterException("SAP System Environment ID " + action.getSAPSystemEnvironmentID()
						+ " does not match previous variant actions with Environment ID " + getSAPSystemEnvironmentID());
			}
		}
		sapVariantActions.add(action);
	}

	private void init(SAPVariantAction firstAction) {
		setSAPSystemEnvironmentID(firstAction.getSAPSystemEnvironmentID());
		setSapProgramName(firstAction.getSapProgramName());
		setSapVariant(firstAction.getSapVariant());
		setName("Change SAP Variant " + firstAction.getSapVariant() + " in Program " + firstAction.getSapProgramName());
	}

	public void setSAPSystemDefinitionID(long sapSystemDefinitionID) {
		this.sapSystemDefinitionID = sapSystemDefinitionID;
	}

	public long getSAPSystemDefinitionID() {
		return sapSystemDefinitionID;
	}

	public void setSAPSystemEnvironmentID(long sapSystemEnvironmentID) {
		this.sapSystemEnvironmentID = sapSystemEnvironmentID;
	}

	public long getSAPSystemEnvironmentID() {
		return sapSystemEnvironmentID;
	}

	public String getSapProgramName() {
		return sapProgramName;
	}

	public void setSapProgramName(String sapProgramName) {
		this.sapProgramName = sapProgramName;
	}

	public String getSapVariant() {
		return sapVariant;
	}

	public void setSapVariant(String sapVariant) {
		this.sapVariant = sapVariant;
	}

	/**
	 * Returns the name set on the first add, for example "Change SAP Variant V1 in Program ZREP",
	 * or whatever setName last stored.
	 */
	public String getSAPCommandName() {
		return getName();
	}
}
