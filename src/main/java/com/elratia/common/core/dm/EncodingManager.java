package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Converts text between the encoding of the user and that of the database fields.
 */
public interface EncodingManager extends IAbstractManager {
    String adjustUnicodeFromDB(String text);

    String adjustUnicodeToDB(String text);
}
