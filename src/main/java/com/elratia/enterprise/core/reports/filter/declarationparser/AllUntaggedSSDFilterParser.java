/*
 * Switches on the all-untagged SSD selection when -untagged, in any case, is among the arguments.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSSDFilter;

public class AllUntaggedSSDFilterParser implements FilterDeclarationParser<AllUntaggedSSDFilter> {

    private static final String ADD_ALL_UNTAGGED_SSD = "-untagged";

    @Override
    public void parseParameters(AllUntaggedSSDFilter filter, Object... args) {

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (ADD_ALL_UNTAGGED_SSD.equalsIgnoreCase(argument)) {

                filter.setSelectedAllUntaggedSSD(true);
                // Later arguments are not examined; without the flag, the filter is left
                // unchanged.
                break;
            }
        }
    }
}
