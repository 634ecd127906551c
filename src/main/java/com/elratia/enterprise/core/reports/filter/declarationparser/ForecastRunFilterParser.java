/*
 * Reads the forecast model, the generation date and time, and the -lastGen flag from a flat token
 * list into a ForecastRunFilter. The loop tracks the last recognised option and accepts at most
 * one value per option. After the loop, the generation date is either parsed from the date and
 * time values or, with lastGeneration set, stored as 0. The forecast model is checked last and is
 * required. Missing values throw IllegalStateException; duplicate values and unparseable dates
 * throw IllegalArgumentException.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.reports.filter.declaration.ForecastRunFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ForecastRunFilterParser implements FilterDeclarationParser<ForecastRunFilter> {

	private static final Logger logger = Logger.getLogger( ForecastRunFilterParser.class );

	// Supported parameter names.
	private static final String FORECAST_MODEL_PARAM = "-forecastModel";
	/**
	 * Values for -date and -time are joined with a space and read as yyyyMMdd HHmmss, so the time
	 * token here has six digits.
	 */
	private static final String FORECAST_GENERATION_DATE_PARAM = "-date";
	private static final String FORECAST_GENERATION_TIME_PARAM = "-time";
	private static final String FORECAST_LAST_GENERATION_PARAM = "-lastGen";

	// Supported parameter indexes.
	private static final int FORECAST_MODEL_PARAM_ID = 16;
	/**
	 * These only need to differ from each other and from -1.
	 */
	private static final int FORECAST_GENERATION_DATE_PARAM_ID = 17;
	private static final int FORECAST_GENERATION_TIME_PARAM_ID = 18;

	@Override
	public void parseParameters( ForecastRunFilter filter, Object... parameters ) {

		/*
		 *  Used to hold forecast model parameter value.
		 */
		String forecastModelParam = null;

		/*
		 *  Used to hold forecast generation date parameter  value.
		 */
		String forecastGenerationDateParam = null;

		/*
		 * Used to hold forecast generation time parameter  value.
		 */
		String forecastGenerationTimeParam = null;

		// -1 drops value tokens until a recognised option appears.
		int parameterID = -1;

		for( int i = 0; i < parameters.length; i++ ) {
			final String parameter = ( String ) parameters[i];
			if( FORECAST_MODEL_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = FORECAST_MODEL_PARAM_ID;
			}
			else if( FORECAST_GENERATION_DATE_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = FORECAST_GENERATION_DATE_PARAM_ID;
			}
			else if( FORECAST_GENERATION_TIME_PARAM.equalsIgnoreCase( parameter ) ) {
				parameterID = FORECAST_GENERATION_TIME_PARAM_ID;
			}
			else if( FORECAST_LAST_GENERATION_PARAM.equalsIgnoreCase( parameter ) ) {
				// -lastGen takes no value and leaves parameterID as it was, so tokens after it
				// still go to the option before it.
				filter.setLastGeneration( true );
			}
			else if( parameter.startsWith( "-" ) ) { // If new parameter not defined above...
				parameterID = -1;
			}
			else {
				switch( parameterID ) {
					case FORECAST_MODEL_PARAM_ID:
						// A second value for the same option throws instead of overwriting; for
						// example, -forecastModel A B fails on B.
						if( forecastModelParam == null ) {
							forecastModelParam = parameter;
						}
						else {
							throw new IllegalArgumentException( "Wrong parameter order/definition." );
						}
						break;
					case FORECAST_GENERATION_DATE_PARAM_ID:
						if( forecastGenerationDateParam == null ) {
							forecastGenerationDateParam = parameter;
						}
						else {
							throw new IllegalArgumentException( "Wrong parameter order/definition." );
						}
						break;
					case FORECAST_GENERATION_TIME_PARAM_ID:
						if( forecastGenerationTimeParam == null ) {
							forecastGenerationTimeParam = parameter;
						}
						else {
							throw new IllegalArgumentException( "Wrong parameter order/definition." );
						}
						break;
				}
			}
		}

		Date FORECASTGENERATION_DATE = null;

		// When -lastGen was given, the date and time values are neither required nor parsed.
		if( !filter.isLastGeneration() ) {
			try {
				// Both date and time are required. If either is missing, the exception thrown
				// inside the try is not a ParseException, so it passes out unchanged.
				if( forecastGenerationDateParam != null && forecastGenerationTimeParam != null ) {
					final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd HHmmss" );
					FORECASTGENERATION_DATE = dateFormat.parse( forecastGenerationDateParam + " " + forecastGenerationTimeParam );
				}
				else {
					String errorMessage = "Report cannot be generated: Report Last Generation is required parameter.";
					logger.error( errorMessage );
					throw new IllegalStateException( errorMessage );
				}
			}
			catch( ParseException e ) {
				// The ParseException is kept as the cause of the IllegalArgumentException.
				String errorMessage = "Report cannot be generated: Wrong parameter order/definition.";
				logger.error( errorMessage );
				throw new IllegalArgumentException( errorMessage, e );
			}

			if( FORECASTGENERATION_DATE != null ) {
				if( logger.isDebugEnabled() ) {
					logger.debug( "Calculated forecast generation date: " + FORECASTGENERATION_DATE.getTime() + " from: " + forecastGenerationDateParam + " "
							+ forecastGenerationTimeParam );
					final Calendar debugCal = Calendar.getInstance();
					debugCal.setTimeInMillis( FORECASTGENERATION_DATE.getTime() );
					logger.debug( "Calculated forecast generation date: " + ScheduleLogger.formatTimeStampTZ( debugCal ) );
				}
				// Generation date in milliseconds.
				filter.setGenerationDate( FORECASTGENERATION_DATE.getTime() );
			}
			else {
				logger.warn( "Forecast generation date was null (not calculated)." );
			}
		}
		else {
			// 0 is stored as the generation date when the last generation is requested.
			filter.setGenerationDate( new Long( 0 ) );
		}

		// This check runs after the date handling, so a missing or unparseable date is reported
		// before a missing model.
		if( forecastModelParam == null ) {
			String errorMessage = "Report cannot be generated: Report Forecast Model is required parameter.";
			logger.error( errorMessage );
			throw new IllegalStateException( errorMessage );
		}
		else {
			filter.setForecastModel( forecastModelParam );
		}
	}
}
