package com.elratia.enterprise.core.enums;

/**
 * Kinds of files kept for users (file_type of user_files): report output as PDF, or a log.
 */
public enum FileTypeEnum {
    PDF("PDF"),
    LOG("LOG");

    /**
     * Persist getValue(), not name(). They agree for both constants, but only the value is the
     * stored code.
     */
    private final String value;

    FileTypeEnum(String value) {
        this.value = value;
    }

    /** The code stored in the database. */
    public String getValue() {
        return value;
    }
}
