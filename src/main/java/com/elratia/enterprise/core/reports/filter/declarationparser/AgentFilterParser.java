/*
 * Collects agent names and agent group names from flag-style arguments into the given filter.
 * Values following -agents or -agentGroups go to the matching list. Any other dash-prefixed
 * argument stops collection until a recognised flag appears again. After scanning, val_ is turned
 * back into dashes.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AgentFilter;

import java.util.ArrayList;
import java.util.List;

public class AgentFilterParser implements FilterDeclarationParser<AgentFilter> {

    public static final String AGENT_PARAM = "-agents";
    public static final String AGENT_GROUP_PARAM = "-agentGroups";

    /**
     * These IDs serve only as switch labels, so they just need to differ from each other and from
     * -1.
     */
    public static final int AGENT_PARAM_ID = 3;
    public static final int AGENT_GROUP_PARAM_ID = 14;

    /**
     * @param toJsonJavabean with AgentFilter empty filter
     * where results of filter parsing are stored
     *
     * @param args arguments which are parsed and their parsed results
     * are stored in AgentFilter interface
     */
    @Override
    public void parseParameters(AgentFilter toJsonJavabean, Object... args) {

        List<String> agents = new ArrayList<String>();
        List<String> agentGroups = new ArrayList<String>();

        // -1 matches no case, so values before the first recognised flag are discarded.
        int parameterId = -1;

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (AGENT_PARAM.equalsIgnoreCase(argument)) {

                parameterId = AGENT_PARAM_ID;
            } else if (AGENT_GROUP_PARAM.equalsIgnoreCase(argument)) {
                parameterId = AGENT_GROUP_PARAM_ID;
            } else if (argument.startsWith("-")) {

                parameterId = -1; // values of other parameters are ignored
            } else {

                switch (parameterId) {

                    case AGENT_PARAM_ID:
                        agents.add(argument);
                        break;
                    case AGENT_GROUP_PARAM_ID:
                        agentGroups.add(argument);
                        break;
                }
            }
        }

        // Restores dashes only after scanning, so a name such as val_prod ends up as -prod without
        // being mistaken for a flag.
        setBackValuesIfExist(agents);
        setBackValuesIfExist(agentGroups);

        // Both arrays are always set, and are empty when their flag is absent or has no values.
        toJsonJavabean.setAgentNames(agents.toArray(new String[agents.size()]));

        toJsonJavabean.setAgentGroupNames(agentGroups.toArray(new String[agentGroups.size()]));
    }

    /**
     * Replaces every val_ with a dash, keeping each entry's position.
     */
    private void setBackValuesIfExist(List<String> list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String value = list.get(i);
                if (value.indexOf("val_") != -1) {
                    String newValue = value.replaceAll("val_", "-");
                    list.remove(i);
                    list.add(i, newValue);
                }
            }
        }
    }
}
