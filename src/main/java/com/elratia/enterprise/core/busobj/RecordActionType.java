/*
 * Ties each record action to a fixed integer code, which persistanceCode returns boxed as an
 * Integer.
 */
package com.elratia.enterprise.core.busobj;

public enum RecordActionType
{
    INSERT(0),
    UPDATE(1),
    IGNORE(2),
    ;

	private int persistanceCode;

	RecordActionType(int persistanceCode)
	{
		this.persistanceCode = persistanceCode;
	}

	public Integer persistanceCode()
	{
		return this.persistanceCode;
	}
}
