/*
 * Marks the filter to include all untagged SJDs when an argument equals -untagged, ignoring case.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSJDFilter;

public class AllUntaggedSJDFilterParser implements FilterDeclarationParser<AllUntaggedSJDFilter> {

    private static final String ADD_ALL_UNTAGGED_SJD = "-untagged";

    @Override
    public void parseParameters(AllUntaggedSJDFilter filter, Object... args) {

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (ADD_ALL_UNTAGGED_SJD.equalsIgnoreCase(argument)) {

                filter.setSelectedAllUntaggedSJDs(true);
                // The search stops at the first match; the flag is only ever set to true here.
                break;
            }
        }
    }
}
