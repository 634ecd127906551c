/*
 * Checked exception whose only content is an error key passed as its message.
 */
package com.elratia.enterprise.core.busobj;

public class AlreadyAtTopException extends Exception
{
    public AlreadyAtTopException(String errorKey)
    {
        super(errorKey);
    }
}
