/*
 * Action event reporting that a remote server changed, carrying the server's ID and action code
 * 1001.
 */
package com.elratia.enterprise.core.busobj.actions;

public class RemoteServerChangedEvent extends ActionEvent
{
    private static final long serialVersionUID = 4125965356358329466L;

    /**
     * Set in the constructor, and no setter exists for it.
     */
    private long remoteServerID;

    public RemoteServerChangedEvent(String user, String guid, long remoteServerID)
    {
        super(user, guid);
        this.remoteServerID = remoteServerID;
    }

    public long getRemoteServerID()
    {
        return remoteServerID;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The remote server ID is not compared, so events for different servers with the same GUID
        // and action request are equal.
        if (obj instanceof RemoteServerChangedEvent)
        {
            RemoteServerChangedEvent rsce = (RemoteServerChangedEvent) obj;
            return rsce.getGUID().equals(this.getGUID()) && rsce.getActionRequest() == this.getActionRequest();
        }
        return false;
    }

    @Override
    public void setActionCode()
    {
        setActionCode(1001);
    }

    @Override
    public String getActionString()
    {
        return "UpdateRemoteServerEvent";
    }
}
