/*
 * Fills an SAPAbapStepSetFilter from flag-prefixed tokens. Values after '-abapStepSets',
 * '-abapPrograms' and '-sapSystemDefinitions' go into three name lists, have their 'val_' form
 * restored, and are stored as arrays. The same args are then handed to four other parsers, each of
 * which rescans them from the start for its own flags. As a result, the tag, untagged-selection,
 * email and report-path settings are applied after the name lists.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.SAPAbapStepSetFilter;

import java.util.ArrayList;
import java.util.List;

public class SAPAbapStepSetFilterParser implements FilterDeclarationParser<SAPAbapStepSetFilter> {
	
	private TagFilterParser tagFilterParser = new TagFilterParser();
	private AllUntaggedSASSFilterParser allUntaggedSASSFilterParser = new AllUntaggedSASSFilterParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();
	private ReportPathParser	reportPathParser = new ReportPathParser();

	private static final String ABAP_STEP_SET_PARAM = "-abapStepSets";
	private static final String ABAP_PROGRAM_PARAM = "-abapPrograms";
	private static final String SAP_SYSTEM_DEFINITION_PARAM = "-sapSystemDefinitions";
		
	private static final int ABAP_STEP_SET_PARAM_ID = 1;
	private static final int ABAP_PROGRAM_PARAM_ID = 2;
	private static final int SAP_SYSTEM_DEFINITION_PARAM_ID = 3;
		
	@Override
	public void parseParameters(SAPAbapStepSetFilter report, Object... args) {
			
			int paramToget = -1;
			List<String> abapStepSetNameList = new ArrayList<>();
			List<String> abapProgramNameList = new ArrayList<>();
			List<String> sapSystemDefNames = new ArrayList<>();

			for (int i = 0; i < args.length; i++) {
				String currentParam = (String) args[i];
				if (ABAP_STEP_SET_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = ABAP_STEP_SET_PARAM_ID;
					continue;
				} else if (ABAP_PROGRAM_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = ABAP_PROGRAM_PARAM_ID;
					continue;
				} else if (SAP_SYSTEM_DEFINITION_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = SAP_SYSTEM_DEFINITION_PARAM_ID;
					continue;
				} else if (currentParam.startsWith("-")) {
					paramToget = -1;
					continue;
				}

				switch (paramToget) {
				case ABAP_STEP_SET_PARAM_ID:
					abapStepSetNameList.add(currentParam);
					break;
				case ABAP_PROGRAM_PARAM_ID:
					abapProgramNameList.add(currentParam);
					break;
				case SAP_SYSTEM_DEFINITION_PARAM_ID:
					sapSystemDefNames.add(currentParam);
					break;					
				default:
					break;
				}

			}

			setBackValuesIfExist(abapStepSetNameList);
			setBackValuesIfExist(abapProgramNameList);
			setBackValuesIfExist(sapSystemDefNames);
			
			// Arrays are sized from the lists, so an absent flag yields a zero-length array rather
			// than null.
			report.setAbapStepSetNameList(abapStepSetNameList.toArray(new String[abapStepSetNameList.size()]));
			report.setAbapProgramNameList(abapProgramNameList.toArray(new String[abapProgramNameList.size()]));
			report.setSapSystemDefList(sapSystemDefNames.toArray(new String[sapSystemDefNames.size()]));
			
			tagFilterParser.parseParameters(report, args);
			allUntaggedSASSFilterParser.parseParameters(report, args);
			emailFilterParser.parseParameters(report, args);
			reportPathParser.parseParameters(report, args);
		
	}
	
	/**
	 * Rewrites every 'val_' to '-' in each element in place, e.g. 'val_SYS' becomes '-SYS'. Remove
	 * then add at index i keeps both size and order.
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
