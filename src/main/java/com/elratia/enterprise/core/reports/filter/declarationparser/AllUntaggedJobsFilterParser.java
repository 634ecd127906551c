/*
 * Sets the untagged-jobs selection on the filter when -untagged, in any case, appears among the
 * arguments.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedJobsFilter;

public class AllUntaggedJobsFilterParser implements FilterDeclarationParser<AllUntaggedJobsFilter> {

    private static final String ADD_ALL_UNTAGGED_JOBS = "-untagged";

    @Override
    public void parseParameters(AllUntaggedJobsFilter filter, Object... args) {

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (ADD_ALL_UNTAGGED_JOBS.equalsIgnoreCase(argument)) {

                filter.setSelectedAllUntaggedJobs(true);
                // One match is enough; this never sets the flag back to false.
                break;
            }
        }
    }
}
