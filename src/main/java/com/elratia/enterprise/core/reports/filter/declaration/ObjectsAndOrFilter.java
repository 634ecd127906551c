package com.elratia.enterprise.core.reports.filter.declaration;

import com.elratia.enterprise.core.enums.AndOrSelection;

/**
 * Says whether job, SASS, SJD and permission criteria are combined with AND or with OR. All other
 * filter criteria are always combined with AND, whatever this value is.
 */
public interface ObjectsAndOrFilter extends FilterDeclaration {

    /**
     * States how report filter attributes of logical expression are handled by generate report procedure,
     * this value is passed from Report Criteria to Schedule Manager web service.
     *
     * It effects just filtering by job, sass and sjd entities and filtering by permissions.
     * Filtering by all other entities is by default in AND notation (contrary to an enum value used
     * which indicates OR notation).
     *
     * Notation means how logical expression is composed from enumerated values. Possibilities are
     * AND or OR between list or enumerated values.
     *
     * @return enumeratd notation value
     */
    public AndOrSelection getObjectsAndOrSelection();

    /**
     * @param objectsAndOrSelection states how report filter attributes of logical expression are handled by generate report procedure
     */
    public void setObjectsAndOrSelection(AndOrSelection objectsAndOrSelection);

}
