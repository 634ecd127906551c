/*
 * Turns on the untagged SASS selection if any argument equals -untagged, ignoring case.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AllUntaggedSASSFilter;

public class AllUntaggedSASSFilterParser implements FilterDeclarationParser<AllUntaggedSASSFilter> {

    private static final String ADD_ALL_UNTAGGED_SASS = "-untagged";

    @Override
    public void parseParameters(AllUntaggedSASSFilter filter, Object... args) {

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (ADD_ALL_UNTAGGED_SASS.equalsIgnoreCase(argument)) {

                filter.setSelectedAllUntaggedSASSs(true);
                // If the flag is absent, the filter keeps whatever value it already had.
                break;
            }
        }
    }
}
