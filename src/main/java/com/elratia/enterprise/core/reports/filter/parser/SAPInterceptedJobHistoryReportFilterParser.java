/*
 * Builds an SAP intercepted job history report filter from a flat array of options.
 * parseParameters first passes the whole array to a date parser. It then walks the array once:
 * each recognised option acts as a keyword, and the non-option values after it are added to one
 * list until the next option appears. The collected values have "val_" turned back into "-", are
 * copied into the filter as arrays, and the AndOr, email and report path parsers then each get the
 * same full array.
 */
package com.elratia.enterprise.core.reports.filter.parser;

import com.elratia.enterprise.core.reports.filter.SAPInterceptedJobHistoryReportFilter;
import com.elratia.enterprise.core.reports.filter.declarationparser.DateFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.EmailFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ObjectsAndOrFilterParser;
import com.elratia.enterprise.core.reports.filter.declarationparser.ReportPathParser;

import java.util.ArrayList;
import java.util.List;

public class SAPInterceptedJobHistoryReportFilterParser implements ReportFilterParser<SAPInterceptedJobHistoryReportFilter> {

	/**
	 * Option keywords are matched case-insensitively, and each one selects the list that the
	 * values after it go into.
	 */
	public static final String SAP_SYSTEM_DEFINITION_PARAM = "-sapSystemDefinitions";
	public static final String SAP_JOB_NAME_PARAM = "-sapJobNames";
	public static final String SAP_JOB_OWNER_PARAM = "-sapJobOwners";
	public static final String SAP_CLIENT_PARAM = "-sapClients";
	public static final String AUTOMATE_JOB_PARAM = "-jobNames";
	public static final String AUTOMATE_AGENT_PARAM = "-agents";

	/**
	 * Switch keys for the keywords above; they only need to be distinct and different from -1,
	 * which means no list is active.
	 */
	private static final int SAP_SYSTEM_DEFINITION_PARAM_ID = 1;
	private static final int SAP_JOB_NAME_PARAM_ID = 2;
	private static final int SAP_JOB_OWNER_PARAM_ID = 3;
	private static final int SAP_CLIENT_PARAM_ID = 4;
	private static final int AUTOMATE_JOB_PARAM_ID = 5;
	private static final int AUTOMATE_AGENT_PARAM_ID = 6;

	private ObjectsAndOrFilterParser objectsAndOrFilterParser = new ObjectsAndOrFilterParser();
	private EmailFilterParser emailFilterParser = new EmailFilterParser();
	private ReportPathParser reportPathParser = new ReportPathParser();

	@Override
	public void parseParameters(SAPInterceptedJobHistoryReportFilter filter, final Object... args) {
		List<String> systemDefinitions = new ArrayList<String>();
		List<String> sapJobNames = new ArrayList<String>();
		List<String> sapJobOwners = new ArrayList<String>();
		List<String> sapClients = new ArrayList<String>();
		List<String> skybotJobs = new ArrayList<String>();
		List<String> skybotAgents = new ArrayList<String>();
		DateFilterParser startDateFilterParser = new DateFilterParser(2); // SAP planned date filter parser

		startDateFilterParser.parseParameters(filter.getSapPlannedDateFilter(),
				args);

		// Starts at -1, so values before the first option fall to the default case and are
		// dropped. For example, in ["a", "-sapClients", "100"], "a" is ignored and "100" goes to
		// sapClients.
		int currentParam = -1;
		for (int index = 0; index < args.length; ++index) {
			// Every element is cast to String, so a non-String argument throws ClassCastException.
			// A null element fails every keyword test and then throws NullPointerException at
			// startsWith.
			final String arg = (String) args[index];
			if (SAP_SYSTEM_DEFINITION_PARAM.equalsIgnoreCase(arg)) {
				currentParam = SAP_SYSTEM_DEFINITION_PARAM_ID;
			} else if (SAP_JOB_NAME_PARAM.equalsIgnoreCase(arg)) {
				currentParam = SAP_JOB_NAME_PARAM_ID;
			} else if (SAP_JOB_OWNER_PARAM.equalsIgnoreCase(arg)) {
				currentParam = SAP_JOB_OWNER_PARAM_ID;
			} else if (SAP_CLIENT_PARAM.equalsIgnoreCase(arg)) {
				currentParam = SAP_CLIENT_PARAM_ID;
			} else if (AUTOMATE_JOB_PARAM.equalsIgnoreCase(arg)) {
				currentParam = AUTOMATE_JOB_PARAM_ID;
			} else if (AUTOMATE_AGENT_PARAM.equalsIgnoreCase(arg)) {
				currentParam = AUTOMATE_AGENT_PARAM_ID;
			} else if ("-scheduledReleaseStartDateDuration".equalsIgnoreCase(arg)
					|| "-scheduledReleaseEndDateDuration".equalsIgnoreCase(arg)
					|| "-scheduledReleaseStartDateRange".equalsIgnoreCase(arg)) {
				(new DateFilterParser(1)).parseParameters(
						filter.getScheduledReleaseDateFilter(), args);
				// Each of these three options passes the whole array again to a new date parser,
				// so two such options mean two parses into the same filter. Resetting to -1 keeps
				// the values that follow them out of the lists.
				currentParam = -1;

			} else if (arg.startsWith("-")) {
				currentParam = -1; // Any other option is not supported by this report.
			} else {
				// Only values that do not start with "-" reach here, because a leading "-" would
				// make the value an option.
				switch (currentParam) {
				case SAP_SYSTEM_DEFINITION_PARAM_ID:
					systemDefinitions.add(arg);
					break;
				case SAP_JOB_NAME_PARAM_ID:
					sapJobNames.add(arg);
					break;
				case SAP_JOB_OWNER_PARAM_ID:
					sapJobOwners.add(arg);
					break;
				case SAP_CLIENT_PARAM_ID:
					sapClients.add(arg);
					break;
				case AUTOMATE_JOB_PARAM_ID:
					skybotJobs.add(arg);
					break;
				case AUTOMATE_AGENT_PARAM_ID:
					skybotAgents.add(arg);
					break;
				default:
					break;
				}
			}
		}

		// set back the values with - sign
		setBackValuesIfExist(systemDefinitions);
		setBackValuesIfExist(sapJobNames);
		setBackValuesIfExist(sapJobOwners);
		setBackValuesIfExist(sapClients);
		setBackValuesIfExist(skybotJobs);
		setBackValuesIfExist(skybotAgents);

		// Empty lists become zero-length arrays, so each setter gets a non-null array even when
		// its keyword never appeared.
		filter.setSapSystemDefinitions(
				systemDefinitions.toArray(new String[systemDefinitions.size()]));
		filter.setSapJobNames(sapJobNames.toArray(new String[sapJobNames.size()]));
		filter.setSapJobOwners(sapJobOwners.toArray(new String[sapJobOwners.size()]));
		filter.setSapClients(sapClients.toArray(new String[sapClients.size()]));
		filter.setSkybotJobs(skybotJobs.toArray(new String[skybotJobs.size()]));
		filter.setSkybotAgents(skybotAgents.toArray(new String[skybotAgents.size()]));

		// parse AndOr
		objectsAndOrFilterParser.parseParameters(filter, args);

		// parse Email
		emailFilterParser.parseParameters(filter, args);

		// parse reportPath
		reportPathParser.parseParameters(filter, args);
	}

	/**
	 * Rewrites, in place, every element that contains "val_", replacing each occurrence with "-":
	 * "val_x" becomes "-x". Removing and re-adding at index i keeps the order and size, so the
	 * loop index stays valid; the list must be mutable.
	 */
	private void setBackValuesIfExist(List<String> values) {
		// Null or empty lists are left as they are; the lists passed in from parseParameters are
		// never null.
		if (null == values || values.isEmpty())
			return;
		String val_ = "val_";
		for (int i = 0; i < values.size(); i++) {
			String v = values.get(i);
			if (v.indexOf(val_) != -1) {
				String newV = v.replaceAll(val_, "-");
				values.remove(i);
				values.add(i, newV);
			}
		}
	}
}
