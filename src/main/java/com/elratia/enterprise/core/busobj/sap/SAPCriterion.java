/*
 * Models one selection criterion as a sign, an option and a low and a high string value, with two
 * nested enums that map each constant to a short stored code and back. Reading a stored criterion
 * means passing its codes to persistanceCodeToEnum on each enum, and writing one means calling
 * persistanceCode. Both enums use the same lookup: a static code-to-constant map built from
 * values(), and an IllegalStateException for any code the map does not hold.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

public class SAPCriterion {
	
	public enum SAPCriterionSign implements PersistableEnum<String> {
		INCLUDE("I"),
		EXCLUDE("E");

		private SAPCriterionSign(String criterionSignString) {
			this.criterionSignString = criterionSignString;
		}

		private String criterionSignString;
		
		@Override
		public String persistanceCode()
		{
			return criterionSignString;
		}

		/**
		 * Turns a stored code back into its constant through the static map, so "I" yields
		 * INCLUDE. A code the map does not hold, such as "X", throws an IllegalStateException
		 * whose message names the enum and the code, rather than returning null.
		 */
		public static SAPCriterionSign persistanceCodeToEnum(String s)
	    {
			SAPCriterionSign criterionSignType = map.get(s);
	        if(criterionSignType == null)
	        {
	            final String errorMessageFormat = "There is no {0} enum constant associated with code: {1}.";
	            final String errorMessage = MessageUtil.formatMsg(errorMessageFormat, new Object[] {
	                map.getEnumName(), s
	            });
	            throw new IllegalStateException(errorMessage);
	        }
	        return criterionSignType;
	    }

	    /**
	     * Built from values() during class initialisation, which runs after the constants are
	     * constructed, so every constant's code is in the map before any lookup.
	     */
	    private static PersistanceCodeToEnumMap<String, SAPCriterionSign> map = new PersistanceCodeToEnumMap(values());

	}
	
	public enum SAPCriterionOption implements PersistableEnum<String> {
		BETWEEN("BT"),
		NOT_BETWEEN("NB"),
		EQUAL("EQ"),
		GREATER_OR_EQUAL("GE"),
		GREATER_THAN("GT"),
		LESS_OR_EQUAL("LE"),
		LESS_THAN("LT"),
		NOT_EQUAL("NE"),
		CONTAINS_PATTERN("CP"),
		NO_PATTERN("NP");

		private SAPCriterionOption(String criterionOptionString){
			this.criterionOptionString= criterionOptionString;
		}

		private String criterionOptionString;
		
		@Override
		public String persistanceCode()
		{
			return criterionOptionString;
		}

		/**
		 * Uses the same lookup as the sign enum: "BT" yields BETWEEN, and any code the map does
		 * not hold throws an IllegalStateException.
		 */
		public static SAPCriterionOption persistanceCodeToEnum(String s)
	    {
			SAPCriterionOption saoCriterionOption = map.get(s);
	        if(saoCriterionOption == null)
	        {
	            final String errorMessageFormat = "There is no {0} enum constant associated with code: {1}.";
	            final String errorMessage = MessageUtil.formatMsg(errorMessageFormat, new Object[] {
	                map.getEnumName(), s
	            });
	            throw new IllegalStateException(errorMessage);
	        }
	        return saoCriterionOption;
	    }

	    private static PersistanceCodeToEnumMap<String, SAPCriterionOption> map = new PersistanceCodeToEnumMap(values());
	}
	
	/**
	 * The only constructor assigns all four fields, so these initial values are always replaced by
	 * its arguments, including null.
	 */
	private SAPCriterionSign sapCriterionSign = SAPCriterionSign.INCLUDE;
	private SAPCriterionOption sapCriterionOption = SAPCriterionOption.EQUAL;

	private String lowValue = "";
	private String highValue = "";

	/**
	 * Nothing ties the values to the option, so callers decide whether highValue matters.
	 */
	public SAPCriterion(SAPCriterionSign sapCriterionSign, SAPCriterionOption sapCriterionOption, String lowValue, String highValue) {
		this.sapCriterionSign = sapCriterionSign;
		this.sapCriterionOption = sapCriterionOption;
		this.lowValue = lowValue;
		this.highValue = highValue;
	}

	public SAPCriterionSign getSapCriterionSign() {
		return sapCriterionSign;
	}

	public void setSapCriterionSign(SAPCriterionSign sapCriterionSign) {
		this.sapCriterionSign = sapCriterionSign;
	}

	public SAPCriterionOption getSapCriterionOption() {
		return sapCriterionOption;
	}

	public void setSapCriterionOption(SAPCriterionOption sapCriterionOption) {
		this.sapCriterionOption = sapCriterionOption;
	}

	public String getLowValue() {
		return lowValue;
	}

	public void setLowValue(String lowValue) {
		this.lowValue = lowValue;
	}

	public String getHighValue() {
		return highValue;
	}

	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}
}
