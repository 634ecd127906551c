/*
 * Checked exception that carries, besides its message, the numeric ID of the job whose data was
 * missing; getJobID reads it back.
 */
package com.elratia.enterprise.core.scheduler;

public class MissingJobDataException extends Exception
{
    private static final long serialVersionUID = -107292803760728294L;
    
    private long jobID;
    
    public MissingJobDataException(String message, long jobID)
    {
        super(message);
        
        this.jobID = jobID;
    }
    
    public long getJobID()
    {
        return jobID;
    }
}
