package com.elratia.enterprise.core.busobj.sap;

public interface SAPField {
	/**
	 * @return the minValue
	 */
	public int getMinValue();

	/**
	 * @return the maxValue
	 */
	public int getMaxValue();

	/**
	 * @return the default value
	 */
	public Object getDefaultValue();

	/**
	 * @return the name
	 */
	public String getName();

	/**
	 * @return the description
	 */
	public String getDescription();

	/**
	 * @return the parameterType
	 */
	public SAPField.ParameterType getParameterType();

	/**
	 * Type of value a field holds; getMinValue and getMaxValue give its bounds as ints.
	 */
	public enum ParameterType {
		DATS, TIMS, INT, STRING, BOOLEAN, BCD
	}
}
