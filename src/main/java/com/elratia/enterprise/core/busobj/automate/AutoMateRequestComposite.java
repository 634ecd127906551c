package com.elratia.enterprise.core.busobj.automate;

import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

/**
 * This is a base class for AutoMate request type objects. This holds the information that is shared by all the AutoMate request types.
 */
public class AutoMateRequestComposite implements Serializable, XMLSerializable {
    /**
     * These job fields are shared by every AutoMate request type and are saved along with each
     * subclass.
     */
    private String skybotJobName;
    private long skybotJobHistoryID;

    public String getSkybotJobName() {
	return skybotJobName;
    }

    public void setSkybotJobName(String skybotJobName) {
	this.skybotJobName = skybotJobName;
    }

    public long getSkybotJobHistoryID() {
	return skybotJobHistoryID;
    }

    public void setSkybotJobHistoryID(long skybotJobHistoryID) {
	this.skybotJobHistoryID = skybotJobHistoryID;
    }

    /**
     * Returns null, so every member is serialized.
     */
    public String[] doNotInvoke() {
	return null;
    }

}
