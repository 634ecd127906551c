/*
 * Manager interface that returns a RecipientInfo for a recipient name, declaring NoDataException,
 * and sends an alert message described by an AlertMessageInfo.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Looks up recipients' devices and sends alert messages.
 */
public interface RecipientAM extends IAbstractManager {

    public RecipientInfo getRecipientInfo(String recipientName) throws NoDataException, ResourceUnavailableException;

    public void sendAlertMessage(AlertMessageInfo messageInfo) throws ResourceUnavailableException;
}
