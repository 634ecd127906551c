/*
 * Contract for reporting a job's completion code and message, and for reaching its agent and OS400
 * job info.
 */
package com.elratia.enterprise.core.exec;

import com.elratia.enterprise.core.busobj.AgentProxy;

import java.io.IOException;

public interface ScheduleEngineSocket {

    public void printCompletion(char completionCode, String errorMessage) throws IOException;

    public AgentProxy getAgent();

    public String getOS400JobInfo();

}
