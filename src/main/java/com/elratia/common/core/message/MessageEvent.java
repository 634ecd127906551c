package com.elratia.common.core.message;

import com.elratia.common.core.event.RoutableEvent;

/**
 * A reply message for the request with the given GUID and action request number.
 */
public class MessageEvent extends RoutableEvent {

    /**
     * The GUID and action request number set here are the key MessageQueue matches replies on.
     */
    private static final long serialVersionUID = 1L;

    private String message;

    public MessageEvent(String guid, long actionRequest, String message) {
        super(guid);
        setActionRequest(actionRequest);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
