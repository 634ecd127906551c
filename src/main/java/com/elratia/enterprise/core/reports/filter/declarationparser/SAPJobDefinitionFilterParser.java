/*
 * Builds an SAPJobDefinitionFilter from flag-prefixed tokens: system definition names, job
 * definition names, ABAP step set and program names, and environment/definition pairs. Environment
 * values are paired either from one token holding two space-separated words or from consecutive
 * single tokens counted by j. After 'val_' is restored, definition and job definition names are
 * set first. The remaining lists and the email and report-path delegates are applied only when
 * every single-token environment has found its definition; otherwise an IllegalStateException
 * leaves them unset.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter;
import com.elratia.enterprise.core.reports.filter.SAPJobDefinitionReportFilter.Environment;
import com.elratia.enterprise.core.reports.filter.declaration.SAPJobDefinitionFilter;

import java.util.ArrayList;
import java.util.List;

public class SAPJobDefinitionFilterParser implements FilterDeclarationParser<SAPJobDefinitionFilter> {

    private static final String SAP_SYSTEM_DEFINITION_PARAM = "-sapSystemDefinitions";
    private static final String SAP_SYSTEM_ENVIRONMENT_PARAM = "-sapSystemEnvironments";
    private static final String ABAP_STEP_SET_PARAM = "-abapStepSets";
    private static final String ABAP_PROGRAM_PARAM = "-abapPrograms";
    private static final String JOB_DEF_NAME_PARAM = "-jobDefinitionNames";
    private static final int SAP_SYSTEM_DEFINITION_PARAM_ID = 1;
    private static final int SAP_SYSTEM_ENVIRONMENT_PARAM_ID = 2;
    private static final int ABAP_STEP_SET_PARAM_ID = 3;
    private static final int ABAP_PROGRAM_PARAM_ID = 4;
    private static final int JOB_DEF_PARAM_ID = 5;

    private EmailFilterParser emailFilterParser = new EmailFilterParser();
    private ReportPathParser	reportPathParser = new ReportPathParser();

	@Override
	public void parseParameters(SAPJobDefinitionFilter report, Object... args) {
        int paramToget = -1;
        List<String> sapSystemDefinitionList = new ArrayList<String>();
        List<String> abapStepSetList = new ArrayList<String>();
        List<String> abapProgramList = new ArrayList<String>();
        List<Environment> sapSystemEnvironmentList = new ArrayList<>();
        List<String> jobDefinitionsList = new ArrayList<>();
        // Holds a half-built pair between tokens. It is added to the list only once its definition
        // name arrives, and is then replaced by a fresh instance.
        SAPJobDefinitionReportFilter.Environment newEnvironment = new SAPJobDefinitionReportFilter.Environment();
        // Counts single-token environment values across all '-sapSystemEnvironments' occurrences:
        // an even count means the next value is an environment name, an odd count a definition
        // name.
        int j = 0;
        for (int i = 0; i < args.length; i++) {
            String currentParam = (String) args[i];
            if (SAP_SYSTEM_DEFINITION_PARAM.equalsIgnoreCase(currentParam)) {
                paramToget = SAP_SYSTEM_DEFINITION_PARAM_ID;
                continue;
            } else if (SAP_SYSTEM_ENVIRONMENT_PARAM.equalsIgnoreCase(currentParam)) {
                paramToget = SAP_SYSTEM_ENVIRONMENT_PARAM_ID;
                continue;
            } else if (ABAP_STEP_SET_PARAM.equalsIgnoreCase(currentParam)) {
                paramToget = ABAP_STEP_SET_PARAM_ID;
                continue;
            } else if (ABAP_PROGRAM_PARAM.equalsIgnoreCase(currentParam)) {
                paramToget = ABAP_PROGRAM_PARAM_ID;
                continue;
            } else if (JOB_DEF_NAME_PARAM.equalsIgnoreCase(currentParam)) {
                paramToget = JOB_DEF_PARAM_ID;
                continue;
            } else if (currentParam.startsWith("-")) {
                paramToget = -1;
                continue;
            }

            switch (paramToget) {
            case SAP_SYSTEM_DEFINITION_PARAM_ID:
                sapSystemDefinitionList.add(currentParam);
                break;
            case SAP_SYSTEM_ENVIRONMENT_PARAM_ID:
            	// A token such as 'DEV defA' splits into exactly two words and forms a complete
            	// pair at once; its break skips j++, so alternation is undisturbed. Tokens with
            	// one word, or with more than two (including 'a  b', whose double space yields an
            	// empty word), go through the counter instead.
            	String [] tokens = currentParam.split(" ");
            	if (tokens.length == 2) {
                	Environment environment = new Environment();
                	environment.setEnvName(tokens[0]);
                	environment.setDefName(tokens[1]);
                	sapSystemEnvironmentList.add(environment);
                	break;
            	} else if (j % 2 == 0) {
                    //param order is correct next word is envName
                    newEnvironment.setEnvName(currentParam);
                } else {
                    //param order is correct next word is defName
                    newEnvironment.setDefName(currentParam);
                    // Mixed forms still pair up: 'envA', 'E2 D2', 'defA' adds (E2, D2) first and
                    // then (envA, defA).
                    sapSystemEnvironmentList.add(newEnvironment);
                    newEnvironment = new Environment();
                }
                j++;
                break;
            case ABAP_STEP_SET_PARAM_ID:
                abapStepSetList.add(currentParam);
                break;

            case ABAP_PROGRAM_PARAM_ID:
                abapProgramList.add(currentParam);
                break;
            case JOB_DEF_PARAM_ID:
                jobDefinitionsList.add(currentParam);
                break;                
            default:
                break;
            }

        }

        setBackValuesIfExist(sapSystemDefinitionList);
        // Environment objects are patched through their setters rather than replaced, so the
        // instances already in the list are the ones later passed to the filter.
        setEnvironmentBackValuesIfExist(sapSystemEnvironmentList);
        setBackValuesIfExist(abapStepSetList);
        setBackValuesIfExist(abapProgramList);
        setBackValuesIfExist(jobDefinitionsList);
        
        // These two are set before the parity check, so they stay on the filter even when the
        // check below throws.
        String[] tmpSystemDefinitionList = sapSystemDefinitionList.toArray(new String[sapSystemDefinitionList.size()]);
        report.setDefinitionNameList(tmpSystemDefinitionList);

        String[] tmpJobDefinitionList = jobDefinitionsList.toArray(new String[jobDefinitionsList.size()]);
        report.setJobDefNameList(tmpJobDefinitionList);
        
        // An odd j means a trailing environment without a definition. 'DEV defA QA' gives j = 3
        // and throws, and the environments, ABAP lists, email and report path are then never
        // applied.
        if (j % 2 == 0) {
            int size = sapSystemEnvironmentList.size();
            Environment[] tempEnvrionments = sapSystemEnvironmentList.toArray(new Environment[size]);
            report.setEnvonrimentList(tempEnvrionments);
            emailFilterParser.parseParameters(report , args);
            reportPathParser.parseParameters(report, args);
            
            String[] tmpAbapStepSetList = abapStepSetList.toArray(new String[abapStepSetList.size()]);
            report.setAbapStepSetNameList(tmpAbapStepSetList);
            
            String[] tmpAbapProgrammList = abapProgramList.toArray(new String[abapProgramList.size()]);
            report.setAbapProgramNameList(tmpAbapProgrammList);

        } else {
            throw new IllegalStateException("The sapSystemEnvironments parameter must specify a definition with every environment (ie: env1 def1 env2 def2...)");
        }		
	}
	
	/**
	 * Replaces every 'val_' with '-' in each element in place. Remove then add at i leaves the
	 * size unchanged.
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
	
	/**
	 * An element is updated only when its environment or definition name contains 'val_'. Both
	 * names then go through replaceAll, so ('val_DEV', 'def') becomes ('-DEV', 'def').
	 */
	private void setEnvironmentBackValuesIfExist(List<Environment> values) {
		if (values != null && !values.isEmpty()) {
			String envName;
			String defName;
			int indexEnv, indexDef;
			for (int i = 0; i < values.size(); i++) {
				envName = values.get(i).getEnvName();
				defName = values.get(i).getDefName();
				indexEnv = envName.indexOf("val_");
				indexDef = defName.indexOf("val_");
				if (indexEnv != -1 || indexDef != -1) {
					envName = envName.replaceAll("val_", "-");
					defName = defName.replaceAll("val_", "-");
					values.get(i).setEnvName(envName);
					values.get(i).setDefName(defName);
				}
			}
		}

	}	
}
