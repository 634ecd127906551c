/*
 * Abstract base for job-related checked exceptions. It keeps the OS400JobDescriptor of the job
 * involved, which may be null, alongside the message and cause.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;

public abstract class JobException extends Exception
{
    private OS400JobDescriptor job;

    public JobException(String msg, OS400JobDescriptor job)
    {
        this(msg, job, null);
    }

    public JobException(String msg, OS400JobDescriptor job, Exception e)
    {
        super(msg, e);
        this.job = job;
    }

    public OS400JobDescriptor getJob()
    {
        return job;
    }
}
