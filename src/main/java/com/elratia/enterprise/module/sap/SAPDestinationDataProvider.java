/*
 * Keeps JCo destination settings in an in-memory map keyed by destination name and hands them to
 * JCo when it asks for a destination. changeProperties stores or removes an entry and notifies the
 * listener that JCo supplies through setDestinationDataEventListener, so it must only be called
 * after JCo has set that listener.
 */
package com.elratia.enterprise.module.sap;

import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.HashMap;
import java.util.Properties;

public class SAPDestinationDataProvider implements DestinationDataProvider
{
    public static final String NAME = "SkybotSAPDestinationDataProvider";
    
    private DestinationDataEventListener eventListener;
    /**
     * Read and written only while synchronized on the map itself.
     */
    private HashMap<String, Properties> secureDBStorage = new HashMap<String, Properties>();
    
    public SAPDestinationDataProvider()
    {
        super();
    }
    
    public Properties getDestinationProperties(String destinationName)
    {
        try
        {
            // read the destination from the in-memory storage
            Properties properties;
            synchronized(secureDBStorage)
            {
                properties = secureDBStorage.get(destinationName);
            }
            // Null means the name is unknown to this provider; an empty Properties is treated as a
            // broken configuration.
            if(properties==null)
                return null;
            if(properties.isEmpty())
                throw new DataProviderException(DataProviderException.Reason.INVALID_CONFIGURATION,
                        "destination configuration is incorrect",null);
            return properties;
        }
        catch(RuntimeException re)
        {
            // Runtime errors during the lookup are rethrown as DataProviderException with reason
            // INTERNAL_ERROR.
            throw new DataProviderException(DataProviderException.Reason.INTERNAL_ERROR,re);
        }
    }
    
    public void setDestinationDataEventListener(DestinationDataEventListener eventListener)
    {
        this.eventListener = eventListener;
    }
    
    public boolean supportsEvents()
    {
        return true;
    }
    
    // stores or removes the properties of a destination and notifies the listener
    
    void changeProperties(String destName, Properties properties)
    {
        synchronized(secureDBStorage)
        {
            if(properties==null)
            {
            	// deleted is fired only when an entry was actually removed; the put below fires
            	// updated for both new and replaced entries.
            	if (secureDBStorage.remove(destName)!=null)
            		eventListener.deleted(destName);
            }
            else
            {
                secureDBStorage.put(destName,properties);
                eventListener.updated(destName);
            }        
        }
    }


} // end class SAPDestinationDataProvider
