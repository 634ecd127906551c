package com.elratia.common.core.util;

/**
 * Checks a name against the rules of a platform; throws IllegalArgumentException when it breaks them.
 */
public interface PlatformSpecificNameValidator {

    /**
     * Returns normally when fieldValue meets the platform's rules.
     */
    public void validateName(String fieldName, String fieldValue);
}
