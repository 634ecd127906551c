/*
 * Collects job monitor types for a JobMonitorTypeFilter from two options: numeric codes after
 * -monitorTypeIds and names after -monitorTypes. Values are gathered under the last recognised
 * option and un-escaped from val_ to a dash. Codes are then converted with
 * MonitorType.persistanceCodeToEnum and names with getMonitorTypeFromParam. The filter receives
 * the monitor types, code-derived ones first, and a name list of the given name tokens followed by
 * the descriptions of the code-derived types.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.busobj.JobMonitor.MonitorType;
import com.elratia.enterprise.core.reports.filter.declaration.JobMonitorTypeFilter;

import java.util.ArrayList;
import java.util.List;

public class JobMonitorTypeFilterParser implements FilterDeclarationParser<JobMonitorTypeFilter> {

	private static final String MONITOR_TYPE_PARAM = "-monitorTypeIds";
	private static final String MONITOR_TYPE_NAME_PARAM = "-monitorTypes";

	// Supported parameter indexes.
	private static final int MONITOR_TYPE_PARAM_ID = 1;
	/**
	 * These only need to be distinct and not -1.
	 */
	private static final int MONITOR_TYPE_NAME_PARAM_ID = 2;

	@Override
	public void parseParameters( JobMonitorTypeFilter filter, Object... parameters ) {

		/*
		 * Used to hold monitor type IDs list parameter values.
		 */
		final List<String> monitorTypeIdParams = new ArrayList<String>();

		/*
		 * Used to hold monitor type names list parameter values.
		 */
		final List<String> monitorTypeNameParams = new ArrayList<String>();

		/*
		 * Descriptions of the monitor types given by ID.
		 */
		final List<String> monitorTypeDesc = new ArrayList<String>();

		/*
		 * Monitor types collected from IDs and names.
		 */
		final List<MonitorType> monitorTypeVec = new ArrayList<MonitorType>();

		/*
		 * Id of parameter for which we collecting parameter values.
		 */
		int parameterID = -1;

		for( int i = 0; i < parameters.length; i++ ) {
			final String parameter = ( String ) parameters[i];
			if( MONITOR_TYPE_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = MONITOR_TYPE_PARAM_ID;
			}
			else if( MONITOR_TYPE_NAME_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = MONITOR_TYPE_NAME_PARAM_ID;
			}
			else if( parameter.startsWith( "-" ) ) { // If new parameter not defined above...
				parameterID = -1;
			}
			else {
				switch( parameterID ) {
					case MONITOR_TYPE_PARAM_ID:
						monitorTypeIdParams.add( parameter );
						break;
					case MONITOR_TYPE_NAME_PARAM_ID:
						monitorTypeNameParams.add( parameter );
						break;
				}
			}
		}

		setBackValuesIfExist( monitorTypeIdParams );
		setBackValuesIfExist( monitorTypeNameParams );

		// Each code must parse as an int, or Integer.parseInt throws NumberFormatException. Its
		// type's description is kept for the name list.
		final int monitorsSize = monitorTypeIdParams.size();
		for( int i = 0; i < monitorsSize; i++ ) {
			MonitorType monitorType = MonitorType.persistanceCodeToEnum( Integer.parseInt( monitorTypeIdParams.get( i ) ) );
			monitorTypeVec.add( monitorType );
			monitorTypeDesc.add( MonitorType.getJobMonitorTypeDesc( monitorType ) );
		}

		final int monitorNamessSize = monitorTypeNameParams.size();
		for( int i = 0; i < monitorNamessSize; i++ ) {
			MonitorType monitorType = getMonitorTypeFromParam( monitorTypeNameParams.get( i ) );
			// Unrecognised names map to NONE and are left out of the monitor types, but the raw
			// token still appears in the names given to the filter.
			if( monitorType != MonitorType.NONE ) {
				monitorTypeVec.add( monitorType );
			}
		}

		filter.setMonitors( monitorTypeVec.toArray( new MonitorType[ monitorTypeVec.size() ] ) );
		// Appending to the name-token list puts the given names first and the code descriptions
		// after them. For example, one code plus the name jobOverrun gives the names jobOverrun
		// followed by the description of the code's type.
		monitorTypeNameParams.addAll( monitorTypeDesc );
		filter.setMonitorNames( monitorTypeNameParams.toArray( new String[ monitorTypeNameParams.size() ] ) );
	}

	/**
	 * Replaces the "val_" escape in the values with "-".
	 *
	 * @param parameterValues
	 */
	private void setBackValuesIfExist( List<String> parameterValues ) {
		// Rewrites each value in place, turning the val_ escape into a dash, in the same way as in
		// DateFilterParser.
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

	private MonitorType getMonitorTypeFromParam( String param ) {
		// A name needs the three-letter job prefix plus at least one more character. Shorter
		// input, including just job, gives NONE, and this check also keeps substring(0, 3) in
		// range.
		if( param.length() < 4 ) {
			return MonitorType.NONE;
		}
		// Prefix and suffix are matched case-insensitively against the enum constant names, so
		// JOBoverrun maps to OVERRUN. Only LATESTART, OVERRUN and UNDERRUN are recognised.
		if( param.substring( 0, 3 ).equalsIgnoreCase( "job" ) ) {
			String type = param.substring( 3 );
			if( type.equalsIgnoreCase( MonitorType.LATESTART.name() ) ) {
				return MonitorType.LATESTART;
			}
			if( type.equalsIgnoreCase( MonitorType.OVERRUN.name() ) ) {
				return MonitorType.OVERRUN;
			}
			if( type.equalsIgnoreCase( MonitorType.UNDERRUN.name() ) ) {
				return MonitorType.UNDERRUN;
			}
		}
		return MonitorType.NONE;
	}
}
