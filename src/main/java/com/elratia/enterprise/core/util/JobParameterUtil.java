package com.elratia.enterprise.core.util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Utility class for working with job parameters.
 *
 */
@SuppressWarnings("boxing")
public class JobParameterUtil {


	private static Logger logger = Logger.getLogger( JobParameterUtil.class );


	private static final String TAB_DELIM = "\t";

	/**
	 * Parameters targeted at a single job are prefixed with {jobName}_
	 */
	private static final String MEMBER_DELIM_START = "{";
	private static final String MEMBER_DELIM_END = "}_";

	/**
	 * The limit is applied only to the final merged string, not to the intermediate merges.
	 */
	private static final int MAX_PARAMETER_LENGTH = 8192;


	/**
	 * Returns the merged job parameters: parent parameters are merged over member parameters,
	 * then original parameters are merged over that result.
	 */
	public static String overrideJobParameters(String jobName, String parent, String member, String original) {

		String parentParameters = overrideJobParameters(jobName, member, parent);
		String mergedParameters = overrideJobParameters(jobName, parentParameters, original);

		if (mergedParameters.length() > MAX_PARAMETER_LENGTH) {
			throw new IllegalStateException("Merged parameters object for job " + jobName + " exceeds maximum combined length of " + MAX_PARAMETER_LENGTH + "." + " Length=" + mergedParameters.length());
		}

		return mergedParameters;

	}


	/**
	 * Merges two sets of parameters. Child parameters override the parent's,
	 * but parent parameters targeted at the job take precedence over all.
	 */
	private static String overrideJobParameters(String jobName, String parent, String child) {

		if (child == null) {
			child = "";
		}

		if (parent == null) {
			parent = "";
		}

		// The parent is parsed twice so the generic and job-targeted entries come from separate
		// fresh maps.
		Map<String,String> parentFiltered = removeAnyTargetedParams(parseJobParams(parent));
		Map<String,String> targetedParent = findTargetedParamsForJob(jobName, parseJobParams(parent));

		Map<String,String> childFiltered = removeAnyTargetedParams(parseJobParams(child));
		Map<String,String> targetedChild = findTargetedParamsForJob(jobName, parseJobParams(child));
		// In the child, a targeted value overrides a generic value with the same name after the
		// prefix is stripped.
		childFiltered.putAll(targetedChild);

		parentFiltered.putAll(childFiltered);
		// Targeted parent values are applied last, so they override everything from the child.
		parentFiltered.putAll(targetedParent);

		return formatJobParams(parentFiltered);

	}


	/**
	 * Turns <code>key=value</code> pairs into a map.
	 */
	private static Map<String,String> parseJobParams(String parms) {

		// A TreeMap sorts the keys, so the formatted output always comes out in key order.
		Map<String,String> list = new TreeMap<>();

		if ((parms == null) || (parms.length() == 0)) {
			return list;
		}

		List<String> arr = Arrays.asList( parms.split( TAB_DELIM ) );

		for (String str : arr) {
			int pos = str.indexOf( '=' );
			// A pair without '=' is skipped, and so is one with an empty key. Splitting on the
			// first '=' lets a value contain '='.
			if (pos < 1) {
				logger.warn( "JobParameter value pair " + str + " is not valid and will be ignored." );
				continue;
			}
			// A duplicate key keeps the value that appears last.
			list.put( str.substring( 0, pos ), str.substring( pos + 1 ) );
		}

		return list;

	}


	/**
	 * Rebuilds the string as tab-separated pairs in key order; an empty map gives "".
	 */
	private static String formatJobParams(Map<String,String> parms) {

		String text = "";

		for (Entry<String,String> entry : parms.entrySet()) {
			if (text.length() > 0) {
				text += TAB_DELIM;
			}
			text += entry.getKey() + "=" + entry.getValue();
		}

		return text;

	}


	/**
	 * Finds any parameters that have been targeted for the specified job.
	 * <p>
	 * A targeted parameter might look like: {#JOB001}_ABC
	 */
	private static Map<String,String> findTargetedParamsForJob(String jobName, Map<String,String> parms) {

		Map<String,String> newParms = new TreeMap<>();

		// The job name and key are both lower-cased, so matching ignores case. For job "J1", the
		// key "{j1}_ABC" maps to "ABC".
		String prefixToFind = MEMBER_DELIM_START + jobName.toLowerCase() + MEMBER_DELIM_END;

		for (Entry<String,String> entry : parms.entrySet()) {
			if (entry.getKey().toLowerCase().startsWith( prefixToFind )) {
				String name = entry.getKey().substring( prefixToFind.length() );
				newParms.put( name, entry.getValue() );
			}
		}

		return newParms;

	}


	/**
	 * Removes any parameters that have been targeted for specific jobs.
	 * <p>
	 * A targeted parameter might look like: {#JOB000}_MYPARAM
	 */
	private static Map<String,String> removeAnyTargetedParams(Map<String,String> parms) {

		Map<String,String> newParms = new TreeMap<>();

		for (Entry<String,String> entry : parms.entrySet()) {
			// Any key that starts with "{" is dropped, whichever job it targets.
			if (!entry.getKey().startsWith( MEMBER_DELIM_START )) {
				newParms.put( entry.getKey(), entry.getValue() );
			}
		}

		return newParms;

	}


}
