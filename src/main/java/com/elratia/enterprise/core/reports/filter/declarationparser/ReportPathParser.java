/*
 * Sets the report output path and file name on a FilePathFilter from the values after
 * '-reportFilePath' and '-reportFileName', matched case-insensitively. Both setters run on every
 * call and receive null when a flag is absent or has no value, so earlier settings are
 * overwritten.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.FilePathFilter;

public class ReportPathParser implements FilterDeclarationParser<FilePathFilter>{
	
	private static final int REPORT_FILE_PATH_PARAM_ID = 1;		
	private static final int REPORT_FILE_NAME_PARAM_ID = 2;	

	@Override
	public void parseParameters(FilePathFilter filter, Object... args) {
		
		String path = null;
		String fileName = null;

		int paramToget = -1;
		for (int i = 0; i < args.length; i++) {
			String currentParam = (String) args[i];
			if ("-reportFilePath".equalsIgnoreCase(currentParam)) {
				paramToget = REPORT_FILE_PATH_PARAM_ID;
			} else if ("-reportFileName".equalsIgnoreCase(currentParam)){
				paramToget = REPORT_FILE_NAME_PARAM_ID;
			} else if (currentParam.startsWith("-")) {
				paramToget = -1;
			} else {
			    // With no default branch, values seen while no flag is collecting are ignored.
			    // Repeated values overwrite, so the last value after each flag wins.
			    switch (paramToget) {
                    case REPORT_FILE_PATH_PARAM_ID:
                        path = currentParam;
                        break;
                    case REPORT_FILE_NAME_PARAM_ID:
                        fileName = currentParam;
                        break;
				}
			}
			
		}		
		
		filter.setReportFileName(fileName);
		filter.setReportPath(path);
	}

}
