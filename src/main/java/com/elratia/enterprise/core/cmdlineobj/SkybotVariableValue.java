/*
 * Carries one Automate Schedule variable request and its outcome: the action, the name, the value,
 * a status code and a reply message. A new instance starts as a pending GET with empty strings,
 * setName and setValue normalize their input, and validate only checks that a name is present.
 * getLogDescription renders the request as name or name=value, depending on the action.
 */
package com.elratia.enterprise.core.cmdlineobj;

import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;

public class SkybotVariableValue extends EnterpriseVersionedObject {

    private static final long serialVersionUID = -966395410916473930L;

    /**
     * Status codes are plain ints: setStatus stores any int, and a value other than these three
     * makes all three isStatus checks return false.
     */
    public static final int STATUS_FAILURE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PENDING = 2;

    public static enum SKYVAR_ACTION {
        ACTION_GET, ACTION_SET
    };

    private SKYVAR_ACTION action = SKYVAR_ACTION.ACTION_GET;
    private String name = "";
    private String value = "";
    private int status = STATUS_PENDING;
    private String replyMessage = "";

    public SkybotVariableValue() {
        super();
    }

    public SKYVAR_ACTION getAction() {
        return action;
    }

    public void setAction(SKYVAR_ACTION action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String fieldName = "Automate Schedule Variable";
        ValidationHelper.checkForNull(fieldName, name);
        // Trims before the blank check and stores the trimmed text, so "  @@X " is kept as @@X.
        name = name.trim();
        ValidationHelper.checkForBlankIgnoreNull(fieldName, name);
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = Convert.trimR(value);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStatusPending() {
        return (status == STATUS_PENDING);
    }

    public boolean isStatusFailed() {
        return (status == STATUS_FAILURE);
    }

    public boolean isStatusSuccessful() {
        return (status == STATUS_SUCCESS);
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getLogDescription() {

        String logDescription = "";

        // For ACTION_SET with name @@NAME and value AEIOU this gives @@NAME=AEIOU; for ACTION_GET
        // it gives only @@NAME.
        switch (action) {
        case ACTION_SET:
            logDescription = name + "=" + value;
            break;
        case ACTION_GET:
            logDescription = name;
            break;
        }

        return logDescription;
    }

    public void validate() {
        // Catches a value whose name was never set, since name starts as an empty string.
        if (name.length() == 0) {
            throw new IllegalArgumentException("An Automate Schedule variable name is required.");
        }
    }
}
