package com.elratia.common.core.message;

import com.elratia.common.core.event.RoutableEvent;

/**
 * Takes the reply message for a routable event.
 */
public interface MessageEventListener {

    /**
     * Called with the event being answered and the text of its reply.
     */
    public void serviceMessageEvent(RoutableEvent event, String msg);
}
