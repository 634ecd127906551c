/*
 * Fills an SAPSystemDefinitionFilter. Values after '-sapSystemDefinitions' become its definition
 * name list once 'val_' is turned back into '-'. The same args are then passed to the tag,
 * untagged-selection, email and report-path parsers, which each rescan them for their own flags.
 * The definition names are set before any delegate runs.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.SAPSystemDefinitionFilter;

import java.util.ArrayList;
import java.util.List;

public class SAPSystemDefinitionFilterParser implements FilterDeclarationParser<SAPSystemDefinitionFilter> {
	
	private TagFilterParser tagFilterParser = new TagFilterParser();
	private AllUntaggedSSDFilterParser allUntaggedJobsFilterParser = new AllUntaggedSSDFilterParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();
	private ReportPathParser	reportPathParser = new ReportPathParser();

	private static final String SAP_SYSTEM_DEFINITION_PARAM = "-sapSystemDefinitions";
	private static final int SAP_SYSTEM_DEFINITION_PARAM_ID = 1;
	
	@Override
	public void parseParameters(SAPSystemDefinitionFilter report, Object... args) {
			
			int paramToget = -1;
			List<String> sapSystemDefinitionList = new ArrayList<>();
			List<String> abapProgramList = new ArrayList<>();

			for (int i = 0; i < args.length; i++) {
				String currentParam = (String) args[i];
				if (SAP_SYSTEM_DEFINITION_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = SAP_SYSTEM_DEFINITION_PARAM_ID;
					continue;
				} else if (currentParam.startsWith("-")) {
					paramToget = -1;
					continue;
				}

				switch (paramToget) {
				case SAP_SYSTEM_DEFINITION_PARAM_ID:
					sapSystemDefinitionList.add(currentParam);
					break;
				default:
					break;
				}

			}

			setBackValuesIfExist(sapSystemDefinitionList);
			setBackValuesIfExist(abapProgramList);			
			
			// An absent flag still sets a zero-length array here.
			report.setDefinitionNameList(sapSystemDefinitionList.toArray(new String[sapSystemDefinitionList.size()]));
			
			tagFilterParser.parseParameters(report, args);
			allUntaggedJobsFilterParser.parseParameters(report, args);
			emailFilterParser.parseParameters(report, args);
			reportPathParser.parseParameters(report, args);

	}
	
	/**
	 * Replaces every 'val_' with '-' inside each value in place, e.g. 'a_val_b' becomes 'a_-b'.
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
