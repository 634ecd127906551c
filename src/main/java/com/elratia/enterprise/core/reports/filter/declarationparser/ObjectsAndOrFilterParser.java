/*
 * Chooses the AND/OR mode for an ObjectsAndOrFilter from the values after '-objectsAndOr',
 * defaulting to OR when the flag is absent or has no value. Each value is converted by
 * AndOrSelection.getAndOrSelection as it is met, and the final selection is set on the filter
 * after the scan.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.enums.AndOrSelection;
import com.elratia.enterprise.core.reports.filter.declaration.ObjectsAndOrFilter;

import java.util.ArrayList;
import java.util.List;

public class ObjectsAndOrFilterParser implements FilterDeclarationParser<ObjectsAndOrFilter> {
	
	private static final String OBJECTS_AND_OR_PARAM = "-objectsAndOr";
	private static final int OBJECTS_AND_OR_PARAM_ID = 1;

	@Override
	public void parseParameters(ObjectsAndOrFilter report, Object... args) {
        AndOrSelection andOrSelection = AndOrSelection.OR;
        List<String> objectsAndOr = new ArrayList<String>();
        int paramToget = -1;
        for (int i = 0; i < args.length; i++) {
                String currentParam = (String) args[i];
                if (OBJECTS_AND_OR_PARAM.equalsIgnoreCase(currentParam)) {
                        paramToget = OBJECTS_AND_OR_PARAM_ID;
                        continue;
                } else if (currentParam.startsWith("-")) {
                        paramToget = -1;
                        continue;
                }

                switch (paramToget) {
                case OBJECTS_AND_OR_PARAM_ID:
                        // Each value overwrites the previous one, so the last one wins:
                        // '-objectsAndOr AND OR' ends with the selection for 'OR'.
                        andOrSelection = AndOrSelection.getAndOrSelection(currentParam);
                        break;
                default:
                        break;
                }
        }

        objectsAndOr.add(andOrSelection.getValue());
        setBackValuesIfExist(objectsAndOr);
        report.setObjectsAndOrSelection(andOrSelection);
	}
	
	/**
	 * Replaces every 'val_' with '-' in each element, in place, e.g. 'val_x' becomes '-x'.
	 */
	private void setBackValuesIfExist(List<String> values){
		if (values != null && !values.isEmpty()) {
			String y;
			int index;
			for (int i = 0; i < values.size(); i++) {
				y = values.get(i);
				index = y.indexOf("val_");
				if (index != -1) {
					y = y.replaceAll("val_", "-");
					values.remove(i);
					values.add(i, y);
				}
			}
		}
	}
	


}
