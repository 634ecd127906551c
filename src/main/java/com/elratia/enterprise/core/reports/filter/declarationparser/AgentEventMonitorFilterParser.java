/*
 * Turns flag-style arguments into agent event monitor IDs and names on the given filter. A
 * recognised flag chooses the list that the values after it go into. setBackValuesIfExist then
 * turns val_ back into dashes in both lists. Finally the ID strings are parsed to longs and both
 * arrays are set on the filter.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.AgentEventMonitorFilter;

import java.util.ArrayList;
import java.util.List;

public class AgentEventMonitorFilterParser implements FilterDeclarationParser<AgentEventMonitorFilter> {

    private static final String TO_AGENT_EVENTS_PARAM = "-agentEvents";
    private static final String TO_AGENT_EVENT_NAMES_PARAM = "-agentEventMonitors";

    public static final int TO_AGENT_EVENTS_PARAM_ID = 1;
    public static final int TO_AGENT_EVENT_NAMES_PARAM_ID = 2;

    @Override
    public void parseParameters(AgentEventMonitorFilter filter, Object... args) {

        List<String> toAgentEventMonitorIds = new ArrayList<String>();
        List<String> toAgentEventMonitorNames = new ArrayList<String>();

        // Starts at -1, so values that come before any recognised flag match no switch case and
        // are dropped.
        int parameterId = -1;

        // For example, "-agentEvents 12 val_3 -x y -agentEventMonitors Mon" gives the IDs 12 and
        // -3 and the name Mon; y is ignored.
        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (TO_AGENT_EVENTS_PARAM.equalsIgnoreCase(argument)) {

                parameterId = TO_AGENT_EVENTS_PARAM_ID;
            } else if (TO_AGENT_EVENT_NAMES_PARAM.equalsIgnoreCase(argument)) {

                parameterId = TO_AGENT_EVENT_NAMES_PARAM_ID;
            } else if (argument.startsWith("-")) {

                parameterId = -1; // values of other parameters are ignored
            } else {

                switch (parameterId) {

                case TO_AGENT_EVENTS_PARAM_ID:
                    toAgentEventMonitorIds.add(argument);
                    break;
                case TO_AGENT_EVENT_NAMES_PARAM_ID:
                    toAgentEventMonitorNames.add(argument);
                    break;
                }
            }
        }

        // This runs only after scanning, because a value with a leading dash would have been read
        // as a flag; the val_ spelling gets past the loop and becomes a dash here.
        setBackValuesIfExist(toAgentEventMonitorIds);
        setBackValuesIfExist(toAgentEventMonitorNames);


        int count = toAgentEventMonitorIds.size();

        // The array is set first and then filled through the getter, so the getter must return the
        // same array that was set.
        filter.setAgentEventMonitorIds(new long[count]);

        for (int index = 0; index < count; index++) {

            try {
                filter.getAgentEventMonitorIds()[index] = Long.parseLong(toAgentEventMonitorIds.get(index));
            } catch (NumberFormatException e) {

                throw new IllegalArgumentException("Wrong parameter agent event list order/definition.", e);
            }
        }

        filter.setAgentEventMonitorNames(toAgentEventMonitorNames.toArray(new String[toAgentEventMonitorNames.size()]));
    }

    /**
     * Rewrites entries in place and keeps their order, replacing every val_ with a dash, so val_3
     * becomes -3.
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
