/*
 * Describes one ABAP step as a mutable bean: the program to run, its variant, the SAP user, a
 * language given both by numeric ID and by code, and print parameters referenced only by ID.
 * Nothing here links the language ID to the code or checks the print parameter ID against stored
 * data.
 */
package com.elratia.enterprise.core.busobj.sap;

public class SAPABAPStep extends SAPStep implements SAPObject {

    private static final long serialVersionUID = -1L;
    
    private long OID;
    /**
     * The program, variant and user names start as empty strings, while languageCode has no
     * initializer and stays null until setLanguageCode is called.
     */
    private String abapProgramName = "";
    private long languageCodeID;
    private String languageCode;
    private String abapProgramVariantName = "";
    private String sapUserName = "";
    private long printParametersID;

    public SAPABAPStep() {
		super();
	}

	public long getOID() {
		return OID;
	}

	public void setOID(long oID) {
		OID = oID;
	}


    public void setAbapProgramName(String abapProgramName) {
        this.abapProgramName = abapProgramName;
    }

    public String getAbapProgramName() {
        return abapProgramName;
    }

    public long getLanguageCodeID() {
        return languageCodeID;
    }

    public void setLanguageCodeID(long languageCodeID) {
        this.languageCodeID = languageCodeID;
    }
    
    public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setAbapProgramVariantName(String abapProgramVariantName) {
        this.abapProgramVariantName = abapProgramVariantName;
    }

    public String getAbapProgramVariantName() {
        return abapProgramVariantName;
    }

    public void setPrintParametersID(long printParametersID) {
        this.printParametersID = printParametersID;
    }

    public long getPrintParametersID() {
        return printParametersID;
    }

    public void setSapUserName(String sapUserName) {
        this.sapUserName = sapUserName;
    }

    public String getSapUserName() {
        return sapUserName;
    }

    /**
     * Print parameters count as attached only for a positive ID, so the default 0 and any negative
     * ID both mean none.
     */
    public boolean hasPrintParameters() {
        return printParametersID > 0;
    }
}
