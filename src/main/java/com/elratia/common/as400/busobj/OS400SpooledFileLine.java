package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * One printed line of a spooled file with its place in the file and on its page.
 */
public class OS400SpooledFileLine implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty array, so getAllLines returns null only if setLineData was given null.
     */
    private String[] lineData = new String[0];
    private int lineNumber;
    private int pageNumber;
    private int pageLineNumber;

    /**
     * @return the text of the line; overprinted lines give more than one entry
     */
    public String[] getAllLines() {
        return lineData;
    }

    public void setLineData(String[] lineData) {
        // The caller's array is stored as given, so later changes to it show through getAllLines.
        this.lineData = lineData;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageLineNumber(int pageLineNumber) {
        this.pageLineNumber = pageLineNumber;
    }
}
