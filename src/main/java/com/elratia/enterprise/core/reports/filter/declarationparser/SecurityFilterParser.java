/*
 * Collects the role names that follow a "-securityRoles" token into the filter's role list.
 * parseParameters gathers the values, restores dashes encoded as "val_" through
 * setBackValuesIfExist, and then stores them as an array.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.SecurityFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for access roles declaration.
 *
 *
 */
public class SecurityFilterParser implements FilterDeclarationParser<SecurityFilter> {

    private static final String SECURITY_ROLE_PARAM = "-securityRoles";
    private static final int SECURITY_ROLE_PARAM_ID = 1;
    
    // Values that contain "val_" get it replaced by "-" again.
    private void setBackValuesIfExist(List<String> paramValues) {
        if(paramValues != null && !paramValues.isEmpty()) {
            for(int i = 0; i < paramValues.size(); i++) {
                String string = paramValues.get(i);
                if (string.indexOf("val_") != -1) {
                    String modifiedParamValue =  string.replaceAll("val_", "-");
                    paramValues.remove(i);
                    paramValues.add(i, modifiedParamValue);
                }
            }
        }
    }

    @Override
    public void parseParameters(SecurityFilter accessRoleFilter, Object... params) {
        List<String> roles = new ArrayList<>();
        int paramID = -1;
        for(int i = 0; i < params.length; i++) {
            // A token that is not a String throws ClassCastException here.
            String param = (String) params[i];
            if(SECURITY_ROLE_PARAM.equalsIgnoreCase(param)) {
                paramID = SECURITY_ROLE_PARAM_ID;
            }
            else if(param.startsWith("-")) {
                paramID = -1;
            }
            else {
                switch(paramID) {
                    case SECURITY_ROLE_PARAM_ID:
                        roles.add(param);
                        break;
                    default:
                        break;
                }
            }
        }
        setBackValuesIfExist(roles);
        // Repeated "-securityRoles" flags add to one list and keep duplicates; without the flag,
        // an empty array is stored.
        accessRoleFilter.setRolesNameList(roles.toArray(new String[roles.size()]));
    }
}
