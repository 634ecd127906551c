/*
 * Holds an ABAP program's name and title as a plain bean on top of EnterpriseProxy, filled either
 * through the two-argument constructor or through the setters.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;

public class SAPABAPProgram extends EnterpriseProxy implements SAPObject {
    
    private static final long serialVersionUID = -1;
    private String abapProgramName;
    private String abapProgramTitle;

    public SAPABAPProgram() {
    }
    
    public SAPABAPProgram(String abapProgramName, String abapProgramTitle) {
        this.abapProgramName = abapProgramName;
        this.abapProgramTitle = abapProgramTitle;
    }

    public void setAbapProgramName(String abapProgramName) {
        this.abapProgramName = abapProgramName;
    }

    public String getAbapProgramName() {
        return abapProgramName;
    }

    public void setAbapProgramTitle(String abapProgramTitle) {
        this.abapProgramTitle = abapProgramTitle;
    }

    public String getAbapProgramTitle() {
        return abapProgramTitle;
    }
    
    /**
     * Renders as name(title), e.g. "ZREP(Report)"; a field that was never set prints as the
     * literal text null, as in "ZREP(null)".
     */
    public String toString() {
    	return abapProgramName + "(" + abapProgramTitle + ")";
    }
    
    
}
