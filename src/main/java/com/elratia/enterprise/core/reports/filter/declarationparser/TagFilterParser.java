/*
 * Collects the values that follow a "-tags" token into a tag filter. It decodes "val_" back to "-"
 * only after the scan, so an encoded dash never ends the list early.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.TagFilter;

import java.util.ArrayList;
import java.util.List;

public class TagFilterParser implements FilterDeclarationParser<TagFilter> {
    private static final String TAG_PARAM = "-tags";
    /**
     * Only marks that the tag list is open for the switch; -1 means no list is open.
     */
    private static final int TAG_PARAM_ID = 2;

    @Override
    public void parseParameters(TagFilter tagFilter, Object... params) {
        List<String> tags = new ArrayList<>();
        int paramID = -1;
        for(int i = 0; i < params.length; i++) {
            String param = (String) params[i];
            if(TAG_PARAM.equalsIgnoreCase(param)) {
                paramID = TAG_PARAM_ID;
            }
            else if(param.startsWith("-")) {
                // Any other flag ends tag collection until "-tags" appears again, and the values
                // after that are appended.
                paramID = -1;
            }
            else {
                switch(paramID) {
                    case TAG_PARAM_ID:
                        tags.add(param);
                        break;
                    default:
                        break;
                }
            }
        }
        setBackValuesIfExist(tags);
        // Example: "-tags a val_b -x c" stores ["a", "-b"], and c is dropped.
        tagFilter.setTags(tags.toArray(new String[tags.size()]));
    }

    // Values that contain "val_" get it replaced by "-" again.
    private void setBackValuesIfExist(List<String> paramValues) {
        if(paramValues != null && !paramValues.isEmpty()) {
            for(int i = 0; i < paramValues.size(); i++) {
                String string = paramValues.get(i);
                if (string.indexOf("val_") != -1) {
                    String modifiedParamValue =  string.replaceAll("val_", "-");
                    // Replacing in place keeps the list size, so index i remains valid.
                    paramValues.remove(i);
                    paramValues.add(i, modifiedParamValue);
                }
            }
        }
    }
}
