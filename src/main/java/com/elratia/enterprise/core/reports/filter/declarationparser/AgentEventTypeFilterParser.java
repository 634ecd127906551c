/*
 * Fills an agent event type filter from flag-style arguments, which may give type codes as
 * numbers, type labels, or both. Numeric codes each add a description from AgentEventMonitorProxy.
 * Labels are mapped to codes by getTypeForParams and appended to the code list. The merged codes
 * become the int array. The given labels, followed by those descriptions, become the names array.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.reports.filter.declaration.AgentEventTypeFilter;

import java.util.ArrayList;
import java.util.List;

public class AgentEventTypeFilterParser implements FilterDeclarationParser<AgentEventTypeFilter> {

    private static final String EVENT_TYPES_PARAM = "-eventTypeIds";
    private static final String EVENT_TYPE_NAMES_PARAM = "-eventTypes";

    public static final int EVENT_TYPES_PARAM_ID = 1;
    public static final int EVENT_TYPE_NAMES_PARAM_ID = 2;

    @Override
    public void parseParameters(AgentEventTypeFilter filter, Object... args) {

        List<String> toAgentEventTypesIds = new ArrayList<String>();
        List<String> toAgentEventTypeNames = new ArrayList<String>();
        // Holds descriptions only for codes given as numbers; codes derived from labels get no
        // description.
        List<String> eventTypeNames = new ArrayList<String>();

        int parameterId = -1;

        for (int index = 0; index < args.length; index++) {

            String argument = (String) args[index];

            if (EVENT_TYPES_PARAM.equalsIgnoreCase(argument)) {

                parameterId = EVENT_TYPES_PARAM_ID;
            } else if (EVENT_TYPE_NAMES_PARAM.equalsIgnoreCase(argument)) {

                parameterId = EVENT_TYPE_NAMES_PARAM_ID;
            } else if (argument.startsWith("-")) {

                parameterId = -1; // values of other parameters are ignored
            } else {

                switch (parameterId) {

                    case EVENT_TYPES_PARAM_ID:
                        toAgentEventTypesIds.add(argument);
                        break;
                    case EVENT_TYPE_NAMES_PARAM_ID:
                        toAgentEventTypeNames.add(argument);
                        break;
                }
            }
        }

        // Runs before any parsing, so a value written as val_5 reaches Integer.parseInt as -5.
        setBackValuesIfExist(toAgentEventTypesIds);
        setBackValuesIfExist(toAgentEventTypeNames);

        int count = toAgentEventTypesIds.size();

        // Only the numeric codes are in the list at this point, so each description lines up with
        // a number given after -eventTypeIds.
        for (int index = 0; index < count; index++) {

            try {
                eventTypeNames.add(AgentEventMonitorProxy.
                        getTypeDescription(Integer.parseInt(toAgentEventTypesIds.get(index))));

            } catch (NumberFormatException e) {

                throw new IllegalArgumentException("Wrong parameter enet type list order/definition.", e);
            }
        }

        // Each label, for example ProcessEnded, is mapped to its code (302) and appended after the
        // numeric codes.
        int typeNamesCount = toAgentEventTypeNames.size();
        for (int typeIndex = 0; typeIndex < typeNamesCount; typeIndex++) {

            int typeNameId = getTypeForParams(toAgentEventTypeNames.get(typeIndex));

            if (typeNameId != -1) {
                toAgentEventTypesIds.add(String.valueOf(typeNameId));
            }
        }

        // The count is taken again because the label loop may have grown the list.
        count = toAgentEventTypesIds.size();

        filter.setEventTypes(new int[count]);

        for (int index = 0; index < count; index++) {

            int typeId;
            try {
                typeId = Integer.parseInt(toAgentEventTypesIds.get(index));
                filter.getEventTypes()[index] = typeId;

            } catch (NumberFormatException e) {

                throw new IllegalArgumentException("Wrong parameter enet type list order/definition.", e);
            }
        }

        // With "-eventTypeIds 101 -eventTypes ProcessEnded", the types become [101, 302]. The
        // names become ProcessEnded followed by the description of 101.
        toAgentEventTypeNames.addAll(eventTypeNames);
        filter.setEventTypeNames(toAgentEventTypeNames.toArray(new String[toAgentEventTypeNames.size()]));
    }

    /**
     * Replaces every val_ with a dash, in place, without changing order.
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

    /**
     * Matches without regard to case against each label with its spaces removed, so "fileadded" or
     * "FileAdded" gives 101, but "File Added" with its space matches nothing. Any input that
     * matches no label throws IllegalStateException rather than returning a value.
     */
    public static int getTypeForParams(String typeStr) {
        if (typeStr.equalsIgnoreCase("Manual".replaceAll(" ", ""))) {
            return 0;
        } else if (typeStr.equalsIgnoreCase("File Added".replaceAll(" ", ""))) {
            return 101;
        } else if (typeStr.equalsIgnoreCase("File Threshold".replaceAll(" ", ""))) {
            return 104;
        } else if (typeStr.equalsIgnoreCase("File Changed".replaceAll(" ", ""))) {
            return 103;
        } else if (typeStr.equalsIgnoreCase("File Removed".replaceAll(" ", ""))) {
            return 102;
        } else if (typeStr.equalsIgnoreCase("Directory Added".replaceAll(" ", ""))) {
            return 201;
        } else if (typeStr.equalsIgnoreCase("Directory Changed".replaceAll(" ", ""))) {
            return 203;
        } else if (typeStr.equalsIgnoreCase("Directory Removed".replaceAll(" ", ""))) {
            return 202;
        } else if (typeStr.equalsIgnoreCase("Directory Threshold".replaceAll(" ", ""))) {
            return 204;
        } else if (typeStr.equalsIgnoreCase("Process Started".replaceAll(" ", ""))) {
            return 301;
        } else if (typeStr.equalsIgnoreCase("Process Ended".replaceAll(" ", ""))) {
            return 302;
        } else {
            throw new IllegalStateException("Illegal Agent Event Monitor Type: " + typeStr);
        }
    }
}
