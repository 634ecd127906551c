package com.elratia.enterprise.core.busobj;

/**
 * Exception for Automate Schedule Variable resolve errors for dynamic date-type variables.
 */
public class SkybotVariableResolveException extends Exception {

    private String skybotVariableName;

    /**
     * @return the skybotVariableName
     */
    public String getSkybotVariableName() {
        return skybotVariableName;
    }

    /**
     * @param skybotVariableName the skybotVariableName to set
     */
    public void setSkybotVariableName(String skybotVariableName) {
        this.skybotVariableName = skybotVariableName;
    }

    /**
     * @param cause Exception message
     */
    public SkybotVariableResolveException(String cause) {
        super(cause);
    }

    /**
     * @param cause Exception message
     * @param skybotVariableName name of the variable that could not be resolved
     */
    public SkybotVariableResolveException(String cause, String skybotVariableName) {
        super(cause);
        this.skybotVariableName = skybotVariableName;
    }
}
