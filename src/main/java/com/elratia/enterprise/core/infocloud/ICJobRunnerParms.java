package com.elratia.enterprise.core.infocloud;

import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudCommand;
import com.elratia.enterprise.core.busobj.informatica.InformaticaCloudServer;

/**
 * Mutable holder of run parameters. Every field starts null, and nothing here checks that a field
 * is set.
 */
public class ICJobRunnerParms {

    private InformaticaCloudCommand infaCloudCmd;

    private InformaticaCloudServer infaCloudServer;

    private String skybotJobName = null;
    private String jobEventID = null;
    /**
     * The port is held as a String.
     */
    private String localAgentport = null;

    /**
     * @return the infaCloudCmd
     */
    public InformaticaCloudCommand getInfaCloudCmd() {
        return infaCloudCmd;
    }

    /**
     * @param infaCloudCmd
     *            the infaCloudCmd to set
     */
    public void setInfaCloudCmd(InformaticaCloudCommand infaCloudCmd) {
        this.infaCloudCmd = infaCloudCmd;
    }

    /**
     * @return the infaCloudServer
     */
    public InformaticaCloudServer getInfaCloudServer() {
        return infaCloudServer;
    }

    /**
     * @param infaCloudServer
     *            the infaCloudServer to set
     */
    public void setInfaCloudServer(InformaticaCloudServer infaCloudServer) {
        this.infaCloudServer = infaCloudServer;
    }

    /**
     * @return the skybotJobName
     */
    public String getSkybotJobName() {
        return skybotJobName;
    }

    /**
     * @param skybotJobName
     *            the skybotJobName to set
     */
    public void setSkybotJobName(String skybotJobName) {
        this.skybotJobName = skybotJobName;
    }

    /**
     * @return the jobEventID
     */
    public String getJobEventID() {
        return jobEventID;
    }

    /**
     * @param jobEventID
     *            the jobEventID to set
     */
    public void setJobEventID(String jobEventID) {
        this.jobEventID = jobEventID;
    }

    /**
     * @return the localAgentport
     */
    public String getLocalAgentport() {
        return localAgentport;
    }

    /**
     * @param localAgentport
     *            the localAgentport to set
     */
    public void setLocalAgentport(String localAgentport) {
        this.localAgentport = localAgentport;
    }

}
