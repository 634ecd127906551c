/*
 * Result of an agent command: a failure flag, an optional Throwable, reply text and a Serializable
 * return value. The constructors keep the flag and exception consistent. Both Throwable
 * constructors mark the reply as failed, and the boolean constructor creates a RuntimeException
 * from the text whenever it marks failure. The setters can change each field on its own
 * afterwards, so they do not preserve that pairing.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

import java.io.Serializable;

public class AgentCommandReply extends EnterpriseVersionedObject {


    private static final long serialVersionUID = -2909091427499662214L;

    public AgentCommandReply() {
    }

    /**
     * The reply text is the exception's message, which may be null. A null t throws
     * NullPointerException before any field is set.
     */
    public AgentCommandReply(Throwable t) {
        this(t, t.getMessage());
    }

    public AgentCommandReply(Throwable t, String replyText) {
        this.exception = t;
        this.replyText = replyText;
        failed = true;
    }

    /**
     * A failing reply gets a RuntimeException carrying replyText, so getException is non-null
     * whenever this constructor sets failed. A succeeding reply leaves the exception null.
     */
    public AgentCommandReply(boolean hasFailure, String replyText) {
        this.failed = hasFailure;
        this.replyText = replyText;

        if (hasFailure) {
            this.exception = new RuntimeException(replyText);
        }
    }

    private boolean failed = false;
    private Throwable exception = null;
    private String replyText = null;
    private Serializable returnObject = null;

    public boolean isFailed() {
        return failed;
    }

    /**
     * Returns the same flag as isFailed.
     */
    public boolean getFailed() {
        return isFailed();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    /**
     * @return Returns the returnObject.
     */
    public Serializable getReturnObject() {
        return returnObject;
    }

    /**
     * @param returnObject The returnObject to set.
     */
    public void setReturnObject(Serializable returnObject) {
        this.returnObject = returnObject;
    }

}
