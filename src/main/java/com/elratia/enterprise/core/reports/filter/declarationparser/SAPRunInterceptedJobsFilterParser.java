/*
 * Collects five name lists for an SAPRunInterceptedJobsFilter, one per flag: ABAP step sets, ABAP
 * programs, SAP jobs, SAP system definitions and SAP system environments. During one scan, values
 * are routed by the last recognised flag. Each list then has its 'val_' encoding restored and is
 * stored on the filter as an array, empty when its flag is absent. Environment values here stay
 * plain strings, are not paired with definitions, and no email or report-path parsing is
 * delegated.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.SAPRunInterceptedJobsFilter;

import java.util.ArrayList;
import java.util.List;

public class SAPRunInterceptedJobsFilterParser implements FilterDeclarationParser<SAPRunInterceptedJobsFilter> {

	private static final String ABAP_STEP_SET_PARAM = "-abapStepSets";
	private static final String ABAP_PROGRAM_PARAM = "-abapPrograms";
	private static final String SAP_JOB_PARAM = "-sapJobs";
	private static final String SAP_SYSTEM_DEFINITION_PARAM = "-sapSystemDefinitions";
	private static final String SAP_SYSTEM_ENVIRONMENT_PARAM = "-sapSystemEnvironments";
	private static final int ABAP_STEP_SET_PARAM_ID = 1;
	private static final int ABAP_PROGRAM_PARAM_ID = 2;
	private static final int SAP_JOB_PARAM_ID = 3;
	private static final int SAP_SYSTEM_DEFINITION_PARAM_ID = 4;
	private static final int SAP_SYSTEM_ENVIRONMENT_PARAM_ID = 5;
	
	@Override
	public void parseParameters(SAPRunInterceptedJobsFilter report, Object... args) {
		
		int paramToget = -1;
		List<String> abapStepSetNameList = new ArrayList<>();
		List<String> abapProgramNameList = new ArrayList<>();
		List<String> sapJobNameList = new ArrayList<>();		
		List<String> sapSystemDefinitionList = new ArrayList<>();
		List<String> sapSystemEnvironmentList = new ArrayList<>();
		
		// Repeating a flag adds to the same list: '-sapJobs A -abapPrograms P -sapJobs B' gives
		// jobs [A, B].
		for (int i = 0; i < args.length; i++) {
			String currentParam = (String) args[i];
			if (ABAP_STEP_SET_PARAM.equalsIgnoreCase(currentParam)) {
				paramToget = ABAP_STEP_SET_PARAM_ID;
				continue;
			} else if (ABAP_PROGRAM_PARAM.equalsIgnoreCase(currentParam)) {
				paramToget = ABAP_PROGRAM_PARAM_ID;
				continue;
			} else if (SAP_JOB_PARAM.equalsIgnoreCase(currentParam)) {
				paramToget = SAP_JOB_PARAM_ID;
				continue;
			} else if (SAP_SYSTEM_DEFINITION_PARAM.equalsIgnoreCase(currentParam)) {
				paramToget = SAP_SYSTEM_DEFINITION_PARAM_ID;
				continue;
			} else if (SAP_SYSTEM_ENVIRONMENT_PARAM.equalsIgnoreCase(currentParam)) {
				paramToget = SAP_SYSTEM_ENVIRONMENT_PARAM_ID;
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
			case SAP_JOB_PARAM_ID:
				sapJobNameList.add(currentParam);
				break;				
			case SAP_SYSTEM_DEFINITION_PARAM_ID:
				sapSystemDefinitionList.add(currentParam);
				break;					
			case SAP_SYSTEM_ENVIRONMENT_PARAM_ID:
				// A value with spaces, such as 'DEV def1', is kept whole as one string without
				// splitting.
				sapSystemEnvironmentList.add(currentParam);
				break;					
			default:
				break;
			}
		}

		setBackValuesIfExist(abapStepSetNameList);
		setBackValuesIfExist(abapProgramNameList);		
		setBackValuesIfExist(sapJobNameList);
		setBackValuesIfExist(sapSystemDefinitionList);
		setBackValuesIfExist(sapSystemEnvironmentList);	

		// Arrays are sized from the lists, so a missing flag yields a zero-length array rather
		// than null.
		report.setAbapStepSetNameList(abapStepSetNameList.toArray(new String[abapStepSetNameList.size()]));
		report.setAbapProgramNameList(abapProgramNameList.toArray(new String[abapProgramNameList.size()]));
		report.setSAPJobList(sapJobNameList.toArray(new String[sapJobNameList.size()]));
		report.setSAPSystemDefinitionList(sapSystemDefinitionList.toArray(new String[sapSystemDefinitionList.size()]));		
		report.setSAPSystemEnvironmentList(sapSystemEnvironmentList.toArray(new String[sapSystemEnvironmentList.size()]));
	}
	
	/**
	 * Every 'val_' in each element becomes '-', e.g. 'val_J1' becomes '-J1'. Since remove and add
	 * use the same index, size and order are preserved and the loop visits each element once.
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
