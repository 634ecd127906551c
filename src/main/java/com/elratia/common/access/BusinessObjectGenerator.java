package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds business objects from the rows of a ResultSet.
 */
public interface BusinessObjectGenerator<T> {
    /** The object of the current row. */
    T generateObject(ResultSet rs) throws BadDataException, SQLException, ResourceUnavailableException;

    /** The objects of all the (remaining) rows. */
    T[] generateObjectArray(ResultSet rs) throws BadDataArrayException, SQLException, ResourceUnavailableException;
}
