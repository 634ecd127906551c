package com.elratia.common.core.console;

/**
 * A message for the message center, sent by running the command it builds.
 */
public interface MessageCenterMessage {

    public String buildSndMsgCommand();
}
