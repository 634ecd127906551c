package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Decodes stored (encrypted) passwords ("COMMON.EncryptUtilAM").
 */
public interface EncryptUtilAM extends IAbstractManager {
    /** The plain characters of an encrypted password in Base64. */
    char[] decodeBase64ToChar(String encoded);
}
