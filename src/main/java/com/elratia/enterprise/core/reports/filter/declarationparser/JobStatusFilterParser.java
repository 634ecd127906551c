/*
 * Turns flag-prefixed tokens into the job-status selection of a JobStatusFilter. One pass files
 * each value under the most recent recognised flag, either as a raw status id or as a status name.
 * Ids are then mapped through JobStatusCode, and names are matched against compacted status
 * descriptions. The filter receives two arrays: the resolved codes, and display names made of the
 * typed names followed by the descriptions of the id-selected codes.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.reports.filter.declaration.JobStatusFilter;

import java.util.ArrayList;
import java.util.List;

public class JobStatusFilterParser implements FilterDeclarationParser<JobStatusFilter> {
	
	private static final String JOB_STATUS_PARAM = "-jobStatusIds";
	private static final String JOB_STATUS_NAMES_PARAM = "-jobStatuses";
	public static final int JOB_STATUS_PARAM_ID = 1;
	public static final int JOB_STATUS_NAMES_PARAM_ID = 2;
		
	@Override
	public void parseParameters(JobStatusFilter report, Object... args) {

			List<String> jobStatusList = new ArrayList<>();
			List<String> animatorNamesJobStatusList = new ArrayList<>();
			List<String> animatorNamesJobStatusDescsList = new ArrayList<>();
			List<JobStatusCode> animatorJobStatusList = new ArrayList<>();
			int paramToget = -1;
			for (int i = 0; i < args.length; i++) {
				String currentParam = (String) args[i];
				if (JOB_STATUS_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = JOB_STATUS_PARAM_ID;
					continue;
				} else if (JOB_STATUS_NAMES_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = JOB_STATUS_NAMES_PARAM_ID;
					continue;
				} else if (currentParam.startsWith("-")) {
					paramToget = -1;
					continue;
				}
	
				switch (paramToget) {
				case JOB_STATUS_PARAM_ID:
					jobStatusList.add(currentParam);
					break;				
				case JOB_STATUS_NAMES_PARAM_ID:
					animatorNamesJobStatusList.add(currentParam);
					break;
				default:
					break;
				}
	
			}

			setBackValuesIfExist(jobStatusList);
			setBackValuesIfExist(animatorNamesJobStatusList);
			
			int jobStatusListSize = jobStatusList.size();
			for (int i = 0; i < jobStatusListSize; i++) {
				JobStatusCode jsc = JobStatusCode.persistanceCodeToEnum(jobStatusList.get(i));
				animatorJobStatusList.add(jsc);
				animatorNamesJobStatusDescsList.add(JobStatusCode.getJobStatusCodeDesc(jsc));
			}

			int namesJobStatusListSize = animatorNamesJobStatusList.size();
			for (int i = 0; i < namesJobStatusListSize; i++) {
				// Names are resolved after all ids. An unmatched name throws from parseCodeNames
				// before either setter runs, so the filter is left untouched.
				animatorJobStatusList.add(parseCodeNames(animatorNamesJobStatusList.get(i)));
			}
			report.setJobStatusList(animatorJobStatusList.toArray(new JobStatusCode[animatorJobStatusList.size()]));
			// The two arrays are not index-aligned. With ids [x] and names ['running'], the codes
			// are [code(x), RUNNING] but the names are ['running', desc(code(x))].
			animatorNamesJobStatusList.addAll(animatorNamesJobStatusDescsList);
			report.setJobStatusCodeNameList(animatorNamesJobStatusList.toArray(new String[animatorNamesJobStatusList.size()]));
	}
	
	/**
	 * Turns every 'val_' into '-' in each element, e.g. 'val_a' becomes '-a' and 'a_val_b' becomes
	 * 'a_-b'. Remove followed by add at the same index keeps the size, so the loop index stays
	 * valid.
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
	
	private JobStatusCode parseCodeNames(String code){
		// Each description is compared with spaces and hyphens stripped and case ignored, so a
		// description 'A b-c' is matched by 'abc' or 'ABC'. Only these nine statuses can be
		// selected by name.
		if (code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.SUBMITTED))) {
			return JobStatusCode.SUBMITTED;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.COMPLETED))){
			return JobStatusCode.COMPLETED;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.CANCELED))){
			return JobStatusCode.CANCELED;			
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.RUNNING))){
			return JobStatusCode.RUNNING;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.ERROR))){
			return JobStatusCode.ERROR;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.FAILED))){
			return JobStatusCode.FAILED;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.CONDITION_RETRY_WAIT))){
			return JobStatusCode.CONDITION_RETRY_WAIT;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.CONDITION_CHECK))){
			return JobStatusCode.CONDITION_CHECK;
		}else if(code.equalsIgnoreCase(trancatedJobStatusCodeDesc(JobStatusCode.SKIPPED))){
			return JobStatusCode.SKIPPED;
		}			
		throw new IllegalStateException("Illegal Job Status Code parameter: " + code);
	}
	
	private String trancatedJobStatusCodeDesc(JobStatusCode jobStatusCode){
		return JobStatusCode.getJobStatusCodeDesc(jobStatusCode).replaceAll(" ", "").replaceAll("-", "");
	}

}
