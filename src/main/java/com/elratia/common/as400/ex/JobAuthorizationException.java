/*
 * Adds no state to JobException; it forwards the message, job descriptor and optional cause, so
 * callers can catch it separately.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;

public class JobAuthorizationException extends JobException
{

    public JobAuthorizationException(String msg, OS400JobDescriptor job)
    {
        this(msg, job, null);
    }

    public JobAuthorizationException(String msg, OS400JobDescriptor job, Exception e)
    {
        super(msg, job, e);
    }

}
