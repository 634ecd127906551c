package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.JobFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects job ids, parsed as longs, and job names.
 */
public class JobFilterParser implements FilterDeclarationParser<JobFilter> {

	public static final String JOB_ID_PARAM = "-jobIds";
	public static final String JOB_NAME_PARAM = "-jobNames";

	// Supported parameter indexes.
	public static final int JOB_ID_PARAM_ID = 1;
	/**
	 * The id values only need to be distinct from each other and from -1.
	 */
	public static final int JOB_NAME_PARAM_ID = 4;

	@Override
	public void parseParameters( JobFilter filter, Object... parameters ) {

		/*
		 * Used to hold job id list parameter values.
		 */
		final List<String> jobIdsParams = new ArrayList<String>();

		/*
		 * Used to hold job name list parameter values.
		 */
		final List<String> jobNamesParams = new ArrayList<String>();

		/*
		 * Id of parameter for which we collecting parameter values.
		 */
		int parameterID = -1;

		for( int i = 0; i < parameters.length; i++ ) {
			final String parameter = ( String ) parameters[i];
			if( JOB_ID_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = JOB_ID_PARAM_ID;
			}
			else if( JOB_NAME_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = JOB_NAME_PARAM_ID;
			}
			else if( parameter.startsWith( "-" ) ) { // If new parameter not defined above...
				parameterID = -1;
			}
			else {
				switch( parameterID ) {
					case JOB_ID_PARAM_ID:
						jobIdsParams.add( parameter );
						break;
					case JOB_NAME_PARAM_ID:
						jobNamesParams.add( parameter );
						break;
				}
			}
		}

		// "val_" stands for a leading "-" that could not be passed directly. This lets negative or
		// dashed values through.
		setBackValuesIfExist( jobIdsParams );
		setBackValuesIfExist( jobNamesParams );

		int valuesSize = jobIdsParams.size();
		final String[] jobIds = jobIdsParams.toArray( new String[ valuesSize ] );

		// Converting to long values.
		filter.setJobIds( new long[ valuesSize ] );
		for( int index = 0; index < valuesSize; index++ ) {
			// A non-numeric id throws NumberFormatException after the id array is already set on
			// the filter.
			filter.getJobIds()[index] = Long.parseLong( jobIds[index] );
		}

		filter.setJobNames( jobNamesParams.toArray( new String[ jobNamesParams.size() ] ) );
	}

	/**
	 * Replaces the "val_" escape in the values with "-".
	 *
	 * @param parameterValues
	 */
	private void setBackValuesIfExist( List<String> parameterValues ) {
		if( parameterValues != null && !parameterValues.isEmpty() ) {
			for( int i = 0; i < parameterValues.size(); i++ ) {
				String value = parameterValues.get( i );
				if( value.indexOf( "val_" ) != -1 ) {
					String newValue = value.replaceAll( "val_", "-" );
					parameterValues.remove( i );
					parameterValues.add( i, newValue );
				}
			}
		}
	}
}
