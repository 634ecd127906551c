package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.enterprise.core.util.OutputDistributionSetup;

import java.io.File;

public class ServicePeerDefinition extends Proxy {

    private String className = null;
    /**
     * Placeholder until setPortNumber is called; nothing here checks it.
     */
    private int port = -1234;
    private String[] args;
    private String serviceLogFileName; // name of service log file

    private static final long serialVersionUID = 170033112200558844L;

    /**
     * @param className the className to set
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @param port the port to set
     */
    public void setPortNumber(int port) {
        this.port = port;
    }

    /**
     * @return the port
     */
    public int getPortNumber() {
        return port;
    }

    /**
     * @param args the args to set
     */
    public void setArguments(String[] args) {
        this.args = args;
    }

    /**
     * @return the args
     */
    public String[] getArguments() {
        return args;
    }

    /**
     * @return whether any arguments are set
     */
    public boolean hasArguments() {
        return this.args != null && this.args.length > 0;
    }

    /**
     * Null or blank names are replaced by the default and stored, so later calls return the same
     * path even if the name changes.
     */
    public String getServiceLogFileName() {
        // if no log file name specified use default
        if (serviceLogFileName == null || serviceLogFileName.trim().length() < 1) {
            serviceLogFileName = getLogFileName();
        }

        return serviceLogFileName;
    }

    public void setServiceLogFileName(String logName) {
        this.serviceLogFileName = logName;
    }

    /**
     * Builds SERVER_DIRECTORY/entlogs/Enterprise/<name>.log with spaces in the name as
     * underscores, e.g. "My Peer" gives My_Peer.log; a null name throws.
     */
    private String getLogFileName() {
        StringBuffer sb = new StringBuffer("entlogs");
        sb.append(File.separator);
        sb.append("Enterprise");
        sb.append(File.separator);
        sb.append(getName().replace(" ", "_"));
        sb.append(".log");
        File file = new File(OutputDistributionSetup.SERVER_DIRECTORY, sb.toString());

        return file.getAbsolutePath();
    }

}
