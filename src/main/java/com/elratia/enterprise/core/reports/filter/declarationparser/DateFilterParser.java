/*
 * Turns a flat list of option and value tokens into the time window of a DateFilter.
 * parseParameters sorts value tokens into one of three lists according to the most recent
 * recognised option name. It then un-escapes them with setBackValuesIfExist and checks that
 * exactly one list is filled with an allowed count. That list goes to parseRangeDates,
 * parseEndDateDuration or parseStartDateDuration, which set from/to milliseconds and relative
 * offsets on the filter. The constructor fixes which family of three option names is recognised,
 * so one instance serves one family of date options.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.BaseDateFilter;
import com.elratia.enterprise.core.reports.filter.declaration.DateFilter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DateFilterParser implements FilterDeclarationParser<DateFilter> {
	private static final Logger logger = Logger.getLogger( DateFilterParser.class );

	/**
	 * Option names this instance recognises, set once by a constructor from one of the three
	 * constant families below and compared case-insensitively in parseParameters.
	 */
	private String RANGE_DATE_PARAM = null;
	private String END_DATE_DURATION_PARAM = null;
	private String START_DATE_DURATION_PARAM = null;

	public static final String DEFAULT_RANGE_DATE_PARAM = "-dateRange";
	public static final String DEFAULT_END_DATE_DURATION_PARAM = "-endDateDuration";
	public static final String DEFAULT_START_DATE_DURATION_PARAM = "-startDateDuration";

	public static final String SCHEDULED_RELEASE_RANGE_DATE_PARAM = "-scheduledReleaseStartDateRange";
	public static final String SCHEDULED_RELEASE_END_DATE_DURATION_PARAM = "-scheduledReleaseEndDateDuration";
	public static final String SCHEDULED_RELEASE_START_DATE_DURATION_PARAM = "-scheduledReleaseStartDateDuration";

	public static final String SAP_PLANNED_RANGE_DATE_PARAM = "-sapPlannedStartDateRange";
	public static final String SAP_PLANNED_END_DATE_DURATION_PARAM = "-sapPlannedEndDateDuration";
	public static final String SAP_PLANNED_START_DATE_DURATION_PARAM = "-sapPlannedStartDateDuration";

	/**
	 * Arguments for the int constructor; any other value falls back to the DEFAULT_ names.
	 */
	public static final int DEFAULT_TYPE = 0;
	public static final int SCHEDULED_RELEASE_TYPE = 1;
	public static final int SAP_PLANNED_TYPE = 2;

	// Supported parameter indexes.
	private static final int RANGE_DATE_PARAM_ID = 1;
	/**
	 * These only need to differ from each other and from -1, which parseParameters uses to mean
	 * that values are currently being dropped.
	 */
	private static final int END_DATE_DURATION_PARAM_ID = 2;
	private static final int START_DATE_DURATION_PARAM_ID = 3;

	public final DateFormat dateformatter = new SimpleDateFormat( "yyyyMMdd" );
	/**
	 * Reads a day token and a time token concatenated: 8 digits of yyyyMMdd followed by 4 digits
	 * of HHmm, 12 digits in all. All three parse helpers share this one instance.
	 */
	public final DateFormat dateTimeformatter = new SimpleDateFormat( "yyyyMMddHHmm" );

	/**
	 * Gives the same names as DateFilterParser(DEFAULT_TYPE).
	 */
	public DateFilterParser() {
		RANGE_DATE_PARAM = DEFAULT_RANGE_DATE_PARAM;
		END_DATE_DURATION_PARAM = DEFAULT_END_DATE_DURATION_PARAM;
		START_DATE_DURATION_PARAM = DEFAULT_START_DATE_DURATION_PARAM;
	}

	public DateFilterParser(int parameterType) {
		switch (parameterType) {
		case SCHEDULED_RELEASE_TYPE:
			RANGE_DATE_PARAM = SCHEDULED_RELEASE_RANGE_DATE_PARAM;
			END_DATE_DURATION_PARAM = SCHEDULED_RELEASE_END_DATE_DURATION_PARAM;
			START_DATE_DURATION_PARAM = SCHEDULED_RELEASE_START_DATE_DURATION_PARAM;
			break;

		case SAP_PLANNED_TYPE:
			RANGE_DATE_PARAM = SAP_PLANNED_RANGE_DATE_PARAM;
			END_DATE_DURATION_PARAM = SAP_PLANNED_END_DATE_DURATION_PARAM;
			START_DATE_DURATION_PARAM = SAP_PLANNED_START_DATE_DURATION_PARAM;
			break;

		default:
			/*
			 * Use the default parameter names.
			 */
			RANGE_DATE_PARAM = DEFAULT_RANGE_DATE_PARAM;
			END_DATE_DURATION_PARAM = DEFAULT_END_DATE_DURATION_PARAM;
			START_DATE_DURATION_PARAM = DEFAULT_START_DATE_DURATION_PARAM;
			break;
		}
	}

	@Override
	public void parseParameters( DateFilter filter, Object... parameters ) {

		/*
		 * Used to hold range date parameter values.
		 */
		final ArrayList<String> rangeDateParameters = new ArrayList<String>();

		/*
		 * Used to hold end date duration parameter values.
		 */
		final ArrayList<String> endDateDurationParameters = new ArrayList<String>();

		/*
		 * Used to hold start date duration parameter values.
		 */
		final ArrayList<String> startDateDurationParameters = new ArrayList<String>();

		// Stays -1 until a recognised option name is seen, so value tokens before the first option
		// are dropped.
		int parameterID = -1;

		// Every element is cast to String, so a non-String element raises ClassCastException. A
		// null element fails none of the equalsIgnoreCase tests and then throws at startsWith.
		for( int i = 0; i < parameters.length; i++ ) {
			final String parameter = ( String ) parameters[i];
			if( RANGE_DATE_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = RANGE_DATE_PARAM_ID;
			}
			else if( END_DATE_DURATION_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = END_DATE_DURATION_PARAM_ID;
			}
			else if( START_DATE_DURATION_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = START_DATE_DURATION_PARAM_ID;
			}
			else if( parameter.startsWith( "-" ) ) { // If new parameter not
			// defined above...
				parameterID = -1;
			}
			else {
				// Values append to the list of the most recent option, and repeating an option
				// adds to the same list. For example, -dateRange A B -dateRange C D yields four
				// range values.
				switch( parameterID ) {
				case RANGE_DATE_PARAM_ID:
					rangeDateParameters.add( parameter );
					break;
				case END_DATE_DURATION_PARAM_ID:
					endDateDurationParameters.add( parameter );
					break;
				case START_DATE_DURATION_PARAM_ID:
					startDateDurationParameters.add( parameter );
					break;
				}
			}
		}

		// Un-escaping runs after collection, so an escaped value such as val_3 is not taken for an
		// option name. It becomes -3 before the lists are counted and parsed.
		setBackValuesIfExist( rangeDateParameters );
		setBackValuesIfExist( endDateDurationParameters );
		setBackValuesIfExist( startDateDurationParameters );

		final int rangeDatesItems = rangeDateParameters.size();
		final int endDurationDatesItems = endDateDurationParameters.size();
		final int startDurationDatesItems = startDateDurationParameters.size();

		// For a BaseDateFilter, this logs and throws its own message when no option has values.
		// Other filters reach the same empty case in the next check.
		if( filter instanceof BaseDateFilter ) {
			logger.debug( "This report requires a time range." );
			if( rangeDatesItems == 0 && endDurationDatesItems == 0 && startDurationDatesItems == 0 ) {
				logger.error( "No time range found for this report." );
				throw new IllegalStateException( "No time range parameter was passed." );
			}
		}

		// Exactly one of the three forms may carry values. Any two together, or none at all, is
		// rejected whatever the filter type.
		if( ( rangeDatesItems > 0 && endDurationDatesItems > 0 ) || ( endDurationDatesItems > 0 && startDurationDatesItems > 0 )
				|| ( startDurationDatesItems > 0 && rangeDatesItems > 0 ) || ( rangeDatesItems == 0 && endDurationDatesItems == 0
						&& startDurationDatesItems == 0 ) ) {
			throw new IllegalStateException( "Wrong parameter order/definition." );
		}

		if( rangeDatesItems > 0 ) {
			// A range needs either a start date and time (2 values) or a start and an end date and
			// time (4 values).
			if( !( rangeDatesItems == 2 || rangeDatesItems == 4 ) ) {
				logger.error( "Wrong parameter order/definition for  " + RANGE_DATE_PARAM );
				throw new IllegalStateException( "Wrong parameter order/definition for  " + RANGE_DATE_PARAM );
			}
			else {
				parseRangeDates( rangeDateParameters, filter );
			}

		}
		if( endDurationDatesItems > 0 ) {
			// Accepted counts are 1, 2 or 4: days; days and hours; or days, hours, end date and
			// end time.
			if( !( endDurationDatesItems <= 4 ) || ( endDurationDatesItems == 3 ) ) {
				logger.error( "Wrong parameter order/definition for  " + END_DATE_DURATION_PARAM );
				throw new IllegalStateException( "Wrong parameter order/definition for  " + END_DATE_DURATION_PARAM );
			}
			else {
				parseEndDateDuration( endDateDurationParameters, filter );
			}

		}
		if( startDurationDatesItems > 0 ) {
			// The start form always needs all four values: days, hours, start date and start time.
			if( !( startDurationDatesItems == 4 ) ) {
				logger.error( "Wrong parameter order/definition for  " + START_DATE_DURATION_PARAM );
				throw new IllegalStateException( "Wrong parameter order/definition for  " + START_DATE_DURATION_PARAM );
			}
			else {
				parseStartDateDuration( startDateDurationParameters, filter );
			}
		}
	}

	/**
	 * Replaces the "val_" escape in the values with "-".
	 *
	 * @param parameterValues
	 */
	private void setBackValuesIfExist( List<String> parameterValues ) {
		// replaceAll treats val_ as a regular expression, but it holds no special characters, so
		// every occurrence is replaced literally. Removing and re-adding at the same index keeps
		// the list order.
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

	/**
	 * @param rangeDateParameters
	 * @param filter
	 */
	private void parseRangeDates( ArrayList<String> rangeDateParameters, DateFilter filter ) {
		long from = 0l;
		long to = 0l;

		// Start date provided.
		try {
			// Values 0 and 1 are joined and parsed as the start, and a ParseException is rethrown
			// as IllegalStateException.
			from = dateTimeformatter.parse( rangeDateParameters.get( 0 ) + rangeDateParameters.get( 1 ) ).getTime();
		}
		catch( ParseException e ) {
			logger.error( "Wrong format of start date/time" );
			throw new IllegalStateException( "Wrong format of start date/time" );
		}
		if( rangeDateParameters.size() == 4 ) { // range from to to provided
			try {
				to = dateTimeformatter.parse( rangeDateParameters.get( 2 ) + rangeDateParameters.get( 3 ) ).getTime();
			}
			catch( ParseException e ) {
				logger.error( "Wrong format of end date/time" );
				throw new IllegalStateException( "Wrong format of end date/time" );
			}
			// An equal start and end are allowed; only a start after the end is rejected.
			if( from > to ) {
				logger.error( "Start date is greater than to date." );
				throw new IllegalStateException( "Start date is greater than to date." );
			}
		}
		else { // Only start date provided
			// With only a start given, the window ends at the moment of parsing and the
			// toCurrentDate flag is set on the filter.
			to = ( new Date() ).getTime();
			filter.setToCurrentDate( true );
		}

		filter.setFromDate( from );
		filter.setToDate( to );
	}

	/**
	 * @param endDateDurationParameters
	 * @param filter
	 */
	private void parseEndDateDuration( ArrayList<String> endDateDurationParameters, DateFilter filter ) {
		// Counts back from an end instant. The end is the given date and time (4 values) or now,
		// and from is the end minus the day count minus the hour count. For example, values 2 and
		// 3 with no end date give from = now minus 2 days minus 3 hours.
		long localTo;
		int paramSize = endDateDurationParameters.size();
		int fromRelativeDays = 0;
		int fromRelativeHours = 0;

		/*
		 * Number of days before toDate.
		 */
		int localEndDate = 0;
		try {
			// Value 0 is the day count. It is stored on the filter as the relative day offset
			// before the end instant is worked out.
			localEndDate = Integer.parseInt( endDateDurationParameters.get( 0 ) );
		}
		catch( NumberFormatException e ) {
			logger.error( "Wrong parameter format: The parameter number of days should be a number." );
			throw new IllegalStateException( "Wrong parameter format: The parameter number of days should be a number." );
		}
		filter.setDateDayFromRelative( localEndDate );

		// Count 3 was rejected earlier, so more than 2 here means exactly 4, and values 2 and 3
		// exist.
		if( paramSize > 2 ) {
			try {
				localTo = dateTimeformatter.parse( endDateDurationParameters.get( 2 ) + endDateDurationParameters.get( 3 ) ).getTime();
			}
			catch( ParseException e ) {
				logger.error( "Wrong format of start date/time" );
				throw new IllegalStateException( "Wrong format of start date/time" );
			}

		}
		else {
			localTo = ( new Date() ).getTime();
		}
		filter.setToDate( localTo );
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( localTo );
		// Calendar.add with a negated count steps back across month and year boundaries; a
		// negative day value moves the start forward instead.
		cal.add( Calendar.DATE, -1 * localEndDate );
		// The hour value is optional. With a single value only days are subtracted, and no hour
		// offset is set on the filter.
		if( paramSize > 1 ) {
			try {
				fromRelativeHours = Integer.parseInt( endDateDurationParameters.get( 1 ) );
			}
			catch( NumberFormatException e ) {
				logger.error( "Wrong parameter format: The parameter number of hours should be a number." );
				throw new IllegalStateException( "Wrong parameter format: The parameter number of hours should be a number." );
			}
			filter.setDateHourFromRelative( fromRelativeHours );
			cal.add( Calendar.HOUR, -1 * fromRelativeHours );
		}
		filter.setFromDate( cal.getTime().getTime() );
	}

	/**
	 * @param startDateDurationParameters
	 * @param filter
	 */
	private void parseStartDateDuration( ArrayList<String> startDateDurationParameters, DateFilter filter ) {
		// Counts forward from a given start. From is the parsed start date and time (values 2 and
		// 3), and to is from plus the day count (value 0) plus the hour count (value 1). For
		// example, days 1 and hours 6 give a window ending 30 hours after the start.
		int fromRelativeDays = 0;
		int fromRelativeHours = 0;
		int toRelativeDays = 0;
		int toRelativeHours = 0;

		try {
			fromRelativeDays = Integer.parseInt( startDateDurationParameters.get( 0 ) );
		}
		catch( NumberFormatException e ) {
			logger.error( "Wrong parameter format: The parameter number of days should be a number." );
			throw new IllegalStateException( "Wrong parameter format: The parameter number of days should be a number." );
		}

		try {
			fromRelativeHours = Integer.parseInt( startDateDurationParameters.get( 1 ) );
		}
		catch( NumberFormatException e ) {
			logger.error( "Wrong parameter format: The parameter number of hours should be a number." );
			throw new IllegalStateException( "Wrong parameter format: The parameter number of hours should be a number." );
		}

		// The offsets are stored on the filter before the start date is parsed, so these setters
		// have already run when a bad date throws.
		filter.setDateDayToRelative( fromRelativeDays );
		filter.setDateHourToRelative( fromRelativeHours );

		long date = 0l;
		long time = 0l;
		try {
			Date fromDate = dateTimeformatter.parse( startDateDurationParameters.get( 2 ) + startDateDurationParameters.get( 3 ) );
			time = fromDate.getTime();
			filter.setFromDate( fromDate.getTime() );
		}
		catch( ParseException e ) {
			logger.error( "Wrong format of start date/time" );
			throw new IllegalStateException( "Wrong format of start date/time" );
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( time );
		// Positive counts move the end forward from the start, giving to >= from for non-negative
		// input.
		cal.add( Calendar.DATE, fromRelativeDays );
		toRelativeHours = Integer.parseInt( startDateDurationParameters.get( 1 ) );
		filter.setDateHourToRelative( toRelativeHours );
		cal.add( Calendar.HOUR, toRelativeHours );
		filter.setToDate( cal.getTime().getTime() );
	}
}
