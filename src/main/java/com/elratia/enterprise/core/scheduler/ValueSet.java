package com.elratia.enterprise.core.scheduler;

/**
 * Holds two values together
 * "value" is the value of the day to be observed 
 * "pos" is the position of the day to be observed
 */
class ValueSet
{
	/**
	 * The day value to observe.
	 */
	public int value;
	/**
	 * Position of the day to observe.
	 */
	public int pos; //Order ID
}
