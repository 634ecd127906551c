/*
 * Builds its message on demand from the resource bundle instead of storing one. The constructors
 * pass a null message, and getMessage picks "job_not_found1" when no job descriptor was given, or
 * "job_not_found2" with the descriptor as an argument otherwise.
 */
package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.core.util.ResourceBundleHandler;

public class JobNotFoundException extends JobException
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobNotFoundException.class.getName());
    
    public JobNotFoundException(OS400JobDescriptor job)
    {
        super(null, job, null);
    }

    public JobNotFoundException(OS400JobDescriptor job, Exception e)
    {
        super(null, job, e);
    }

    @Override
    public String getMessage()
    {
        OS400JobDescriptor job = getJob();

        if(job == null)
            return rbh.getMsg("job_not_found1");
        else
            return rbh.getMsg("job_not_found2", job);
    }
}
