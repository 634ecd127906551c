package com.elratia.enterprise.core.busobj.automate;

/**
 * Some information about a run-task response.
 */
public class RunTaskResponseInfo
{
    private String instanceID;
    /**
     * The unit of the run time is not set here, so it is whatever the caller stores.
     */
    private long runTime;
    private String responseResultValue;

    /**
     * The instance ID given to the instance of the task that was started.
     */
    public String getInstanceID()
    {
        return instanceID;
    }

    public void setInstanceID(String instanceID)
    {
        this.instanceID = instanceID;
    }

    /**
     * The run time of the task.
     * @return run time.
     */
    public long getRunTime()
    {
        return runTime;
    }

    /**
     * The run time of the task.
     * @param runTime run time.
     */
    public void setRunTime(long runTime)
    {
        this.runTime = runTime;
    }

    public String getResponseResultValue()
    {
        return responseResultValue;
    }

    public void setResponseResultValue(String responseResultValue)
    {
        this.responseResultValue = responseResultValue;
    }
}
