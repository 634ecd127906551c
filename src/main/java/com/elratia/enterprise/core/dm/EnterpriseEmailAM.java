/*
 * Declares an outgoing email sender. Its four sendMessage overloads each add one argument to the
 * previous one: a single recipient, then an array of recipients, then an array of attachment
 * strings, then an untyped context object. SimpleEventListener instances can be added and removed.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.SimpleEventListener;

public interface EnterpriseEmailAM extends IAbstractManager
{
    public static final String NAME = "ENTERPRISE.EnterpriseEmailAM";
    
    /**
     * Every overload returns void and may throw ActionFailedException or
     * ResourceUnavailableException, so a failed send shows up as an exception rather than as a
     * return value.
     */
    public abstract void sendMessage(String toAddress, String subject, String contents)
                                                                                       throws ResourceUnavailableException,
                                                                                              ActionFailedException;

    public abstract void sendMessage(String[] toAddresses, String subject, String contents) throws ResourceUnavailableException,
                                                                                                   ActionFailedException;

    public abstract void sendMessage(String[] toAddresses, String subject, String contents, String[] attachments) throws ResourceUnavailableException,
                                                                                                                         ActionFailedException;

    /**
     * The context is an untyped Object, so its expected type is set by the implementation, not by
     * this signature.
     */
    public abstract void sendMessage(String[] toAddresses, String subject, String contents, String[] attachments, Object context)
                                                                                                                                 throws ResourceUnavailableException,
                                                                                                                                        ActionFailedException;

    public abstract void addEventListener(SimpleEventListener listener);

    public abstract void removeEventListener(SimpleEventListener listener);
}
