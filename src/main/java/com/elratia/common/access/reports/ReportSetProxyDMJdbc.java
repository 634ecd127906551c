/*
 * Reads ReportSetProxy rows through an SQLManagerHelper that the caller supplies to the
 * constructor. get looks up one report set by upper-cased name. It returns null when there is no
 * match and throws BadDataException when there is more than one. getDataSet passes the caller's
 * filter and sort straight to the inherited query. The filter and sort field lists are built
 * generically from the helper for ReportSetProxy.
 */
package com.elratia.common.access.reports;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.reports.ReportSetProxy;
import com.elratia.common.core.reports.ReportSetProxyDM;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

/**
 * Jdbc DM for ReportSetProxy class
 */
public class ReportSetProxyDMJdbc extends AbstractHelpingDatabaseManager implements ReportSetProxyDM
{
    /**
     * Supplies the localised text for the duplicate-record error, using the bundle named after
     * this class.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ReportSetProxyDMJdbc.class.getName());

    /**
     * @param jdbcPrimaryId
     * @param jdbcSecondaryId
     * @param name
     * @param sqlHelper
     */
    public ReportSetProxyDMJdbc(String jdbcPrimaryId, String jdbcSecondaryId, String name,
            SQLManagerHelper sqlHelper)
    {
        super(jdbcPrimaryId, jdbcSecondaryId, sqlHelper);
        setName(name);
    }

    public ReportSetProxy get(String reportName) throws DataException, ResourceUnavailableException
    {
        // A null or blank name is rejected here, before any filter is built or any query runs.
        ValidationHelper.checkForNullAndBlank("Name", reportName);

        DataFilter filter = new DataFilter();
        filter.setConjunction(0);
        // The criterion names the getName accessor and compares against the upper-cased value, so
        // "daily" is searched as "DAILY".
        filter.addCriteria(new FilterCriteria("getName", reportName.toUpperCase(), 0));

        DataSet ds = null;
        int resultCount = 0;
        try
        {
            ds = super.getDataSet(new ReportSetProxy(), filter, null);
        }
        catch (Exception e)
        {
            throw new ResourceUnavailableException("unable to obtain a data set for the search.", e);
        }

        try
        {
            // Reading the size is wrapped separately, because the data set may fail at this point
            // even after it was obtained.
            resultCount = ds.size();
        }
        catch (Exception e)
        {
            throw new ResourceUnavailableException("Unable to get the DataSet size.", e);
        }

        // we found nothing!
        if (resultCount == 0)
            return null;

        // Exactly one row is returned. A count of two or more falls through to a BadDataException
        // whose "found_records" message carries the count and the name as the caller gave it.
        if (resultCount == 1)
        {
            try
            {
                // One element is requested starting at position 0, and the first element of the
                // returned array is used.
                return (ReportSetProxy) ds.get(0, 1)[0];
            }
            catch (Exception e)
            {
                throw new ResourceUnavailableException("Unable to get the element from the DataSet", e);
            }
        }

        // At this point, we must have found more than one, which is BAD!
        throw new BadDataException(rbh.getMsg("found_records", String.valueOf(resultCount), reportName), null);
    }

    public DataSet getDataSet(UserIdentity userIdentity, DataFilter filter, SortField sort) throws DataSetException,
            ResourceUnavailableException
    {
        try
        {
            // Any failure in the inherited query is reported as ResourceUnavailableException, not
            // as DataSetException.
            return super.getDataSet(new ReportSetProxy(), filter, sort);
        }
        catch (Exception e)
        {
            throw new ResourceUnavailableException("Unable to obtain a DataSet.", e);
        }
    }

    public FilterField[] getFilterFields()
    {
        // A new empty ReportSetProxy tells the helper which mapped class to describe.
        // getSortFields passes one for the same purpose.
        return sqlHelper.buildGenericFilterFields(new ReportSetProxy());
    }

    public SortField[] getSortFields()
    {
        return sqlHelper.buildGenericSortFields(new ReportSetProxy());
    }
}
