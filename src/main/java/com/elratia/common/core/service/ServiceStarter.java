package com.elratia.common.core.service;

/**
 * Starts and stops the services of one kind of ServiceDescriptor.
 */
public interface ServiceStarter {

    /**
     * Returns the Service for the started descriptor.
     */
    public Service startService(ServiceDescriptor descriptor) throws ServiceException;

    public void stopService(Service service) throws ServiceException;
}
