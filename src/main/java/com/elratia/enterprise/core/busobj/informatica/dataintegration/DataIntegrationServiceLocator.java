package com.elratia.enterprise.core.busobj.informatica.dataintegration;

/**
 * Service locator of the data integration web service; hands out a binding stub for the configured
 * endpoint.
 */
public class DataIntegrationServiceLocator extends org.apache.axis.client.Service {

    /** Endpoint address of the DataIntegration port; callers set it before asking for the port. */
    private java.lang.String DataIntegration_address;

    public DataIntegrationServiceLocator() {
    }

    /**
     * The address is read only when getDataIntegration runs, so changing it later does not move
     * stubs already handed out.
     */
    public void setDataIntegrationEndpointAddress(java.lang.String address) {
        DataIntegration_address = address;
    }

    /**
     * Builds a stub bound to the endpoint address; a missing or malformed address gives a
     * ServiceException.
     */
    public com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationInterface getDataIntegration() throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            // A null address also throws MalformedURLException here, so an unset address ends in
            // the same ServiceException.
            endpoint = new java.net.URL(DataIntegration_address);
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        try {
            // Every call builds a new stub; stubs are not shared between callers.
            com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationBindingStub _stub = new com.elratia.enterprise.core.busobj.informatica.dataintegration.DataIntegrationBindingStub(endpoint, this);
            _stub.setPortName("DataIntegration");
            return _stub;
        } catch (org.apache.axis.AxisFault e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }
}
