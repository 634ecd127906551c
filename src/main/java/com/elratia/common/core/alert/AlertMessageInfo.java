package com.elratia.common.core.alert;

/**
 * An alert message that can be sent by running the command it builds.
 */
public interface AlertMessageInfo {

    public String buildSndMsgCommand();
}
