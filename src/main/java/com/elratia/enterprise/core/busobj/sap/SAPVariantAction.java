/*
 * Holds one change to an SAP program variant: the environment ID, program and variant it targets,
 * one parameter (name, type, sign, option, low and high values) and a command ID. The two nested
 * enums store the parameter type and option as short codes and turn stored codes back into
 * constants. The constructors that take a target or a list call init to give the parameter
 * defaults, while the no-arg constructor leaves type, sign and option null.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.EnterpriseProxy;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public class SAPVariantAction extends EnterpriseProxy {

	private static final long serialVersionUID = -1L;

	/**
	 * Each parameter type is stored as a one-letter code, and persistanceCodeToEnum turns a stored
	 * code back, so "S" gives SELECTION.
	 */
	public static enum SAPVariantParameterType implements PersistableEnum<String> {

		PARAMETER("P"), SELECTION("S");

		private String persistanceCode;
		/**
		 * Built from values() at this point because Java initializes enum constants before the
		 * enum's other static fields, so the array is complete.
		 */
		private static PersistanceCodeToEnumMap<String, SAPVariantParameterType> map = new PersistanceCodeToEnumMap<String, SAPVariantParameterType>(
				values());

		private SAPVariantParameterType(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public String persistanceCode() {
			return this.persistanceCode;
		}

		public static SAPVariantParameterType persistanceCodeToEnum(String persistanceCode) {
			SAPVariantParameterType result = map.get(persistanceCode);
			// A code with no constant, such as "X", throws IllegalStateException with a message
			// naming the enum and the code.
			if (result == null) {
				throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
						new Object[] { map.getEnumName(), persistanceCode }));
			}
			return result;
		}
	}

	public static enum SAPVariantParameterOption implements PersistableEnum<String> {

		/**
		 * Comparison options are stored as two-letter codes; persistanceCodeToEnum("BT") returns
		 * BETWEEN, and an unknown code throws as the type enum does.
		 */
		EQUALS("EQ"), NOT_EQUAL_TO("NE"), BETWEEN("BT"), LESS_THAN_OR_EQUAL_TO("LE"), GREATER_THAN_OR_EQUAL_TO("GE"), CONTAINS_PATTERN("CP");

		private String persistanceCode;
		private static PersistanceCodeToEnumMap<String, SAPVariantParameterOption> map = new PersistanceCodeToEnumMap<String, SAPVariantParameterOption>(
				values());

		private SAPVariantParameterOption(String persistanceCode) {
			this.persistanceCode = persistanceCode;
		}

		@Override
		public String persistanceCode() {
			return this.persistanceCode;
		}

		public static SAPVariantParameterOption persistanceCodeToEnum(String persistanceCode) {
			SAPVariantParameterOption result = map.get(persistanceCode);
			if (result == null) {
				throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant associated with code: {1}.",
						new Object[] { map.getEnumName(), persistanceCode }));
			}
			return result;
		}
	}

	/**
	 * Stays 0 until setCommandID is called, and getVariantChangeParameters prints it either way.
	 */
	private long commandID;

	private long sapSystemEnvironmentID;
	private String sapProgramName;
	private String sapVariant;

	private String parameterName;
	private SAPVariantParameterType parameterType;
	private SAPParameterSign parameterSign;
	private SAPVariantParameterOption parameterOption;
	private String parameterLowValue;
	private String parameterHighValue;

	public SAPVariantAction() {
		super();
	}

	/**
	 * The int environment ID is widened to the long field.
	 */
	public SAPVariantAction(int sapSystemEnvironmentID, String sapProgramName, String sapVariant) {
		super();
		this.sapSystemEnvironmentID = sapSystemEnvironmentID;
		this.sapProgramName = sapProgramName;
		this.sapVariant = sapVariant;
		init();
	}

	/**
	 * Constructs a new SAPVariantAction from an SAPVariantActionList
	 */
	public SAPVariantAction(SAPVariantActionList actionList) {
		// Copies the list's environment, program and variant, so once the list holds actions this
		// one carries the matching environment ID and passes the check in addSAPVariantAction.
		super();
		this.sapSystemEnvironmentID = actionList.getSAPSystemEnvironmentID();
		this.sapProgramName = actionList.getSapProgramName();
		this.sapVariant = actionList.getSapVariant();
		init();
	}

	/**
	 * Defaults are a PARAMETER type, INCLUDE sign and EQUALS option, each replaceable through its
	 * setter.
	 */
	private void init() {
		this.parameterType = SAPVariantParameterType.PARAMETER;
		this.parameterSign = SAPParameterSign.INCLUDE;
		this.parameterOption = SAPVariantParameterOption.EQUALS;
	}

	public long getSAPSystemEnvironmentID() {
		return sapSystemEnvironmentID;
	}

	public void setSAPSystemEnvironmentID(long id) {
		sapSystemEnvironmentID = id;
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

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public SAPVariantParameterType getParameterType() {
		return parameterType;
	}

	public void setParameterType(SAPVariantParameterType parameterType) {
		this.parameterType = parameterType;
	}

	public SAPParameterSign getParameterSign() {
		return parameterSign;
	}

	public void setParameterSign(SAPParameterSign parameterSign) {
		this.parameterSign = parameterSign;
	}

	public SAPVariantParameterOption getParameterOption() {
		return parameterOption;
	}

	public void setParameterOption(SAPVariantParameterOption parameterOperator) {
		this.parameterOption = parameterOperator;
	}

	public String getParameterLowValue() {
		return parameterLowValue;
	}

	public void setParameterLowValue(String parameterLowValue) {
		this.parameterLowValue = parameterLowValue;
	}

	public String getParameterHighValue() {
		return parameterHighValue;
	}

	public void setParameterHighValue(String parameterHighValue) {
		this.parameterHighValue = parameterHighValue;
	}

	/**
	 * Leaves out the parameter fields; with command 7, environment 3, program ZREP and variant V1
	 * it gives "CommandID: 7 SAP System Environment ID:3 Program:ZREP Variant:V1", and a null
	 * program or variant prints as null.
	 */
	public String getVariantChangeParameters() {
		StringBuilder builder = new StringBuilder();
		builder.append("CommandID: ");
		builder.append(commandID);
		builder.append(" SAP System Environment ID:");
		builder.append(this.sapSystemEnvironmentID);
		builder.append(" Program:");
		builder.append(sapProgramName);
		builder.append(" Variant:");
		builder.append(sapVariant);

		return builder.toString();
	}

	public void setCommandID(long commandID) {
		this.commandID = commandID;
	}

	public long getCommandID() {
		return commandID;
	}
}
