/*
 * Static helpers used by the cloud job code for console output. They cover timestamps in the local
 * zone, single JSON name/value lines, randomized wait lengths, parsing an error body into ICError
 * with Gson, and dumping an HTTP response body to standard output. processResponseToConsole works
 * out a character set from the Content-Type header and prints the body line by line only when it
 * can pick one, closing the stream afterwards.
 */
package com.elratia.enterprise.module.infocloud;

import com.google.gson.Gson;
import com.elratia.enterprise.core.infocloud.busobj.ICError;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class ICHelper {

	/**
	 * Shared by every formatDate call; the pattern gives date, 24-hour time to the second and the
	 * zone abbreviation, in the JVM's default time zone.
	 */
	static DateFormat formatterSecs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

	private final static String DoubleQuote = "\"";
	public final static String EOL = "\n";
	public final static String TAB = "    ";
	
	public final static String logging_seperator =
			"===================================================================";
	
	
	/**
	 * Null is ignored and any exception from close is swallowed, so this can sit in a finally
	 * block without replacing an earlier error.
	 */
	public static void closeSomething(Closeable resource) {
		if (resource != null)
			try { resource.close(); } catch(Exception e) {}
	}

	static public String formatLocalTime() { 	// returns the LOCAL time zone date/time string
		return formatMillisecondTimestamp(System.currentTimeMillis());
	}
	
	public static String formatMillisecondTimestamp(long milliseconds) {
		return formatDate(new Date(milliseconds));
	}

	public static String formatDate(Date date) {
		return formatterSecs.format(date);
	}

	public static void logWithLocalTime(String message) {
		System.out.println(formatLocalTime() + " - " + message);
	}

	/**
	 * Example: name "status", value "done" gives "status": "done" with the quotes included; both
	 * parts are appended as given.
	 */
	public static String getJSONLine(String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append(DoubleQuote);  // "
		sb.append(name);   
		sb.append(DoubleQuote);  // "
		sb.append(": ");
		sb.append(DoubleQuote);  // "
		sb.append(value);   
		sb.append(DoubleQuote);  // "

		return sb.toString();
	}

	public static long getRandomWait() {
		// Worked cases: 500 becomes 3500; 1500 becomes 9500 at the second check. A value raised by
		// the first check is at least 3000, so the second check never adds to it again; results
		// are never below 2000.
		long randomWait = new Random().nextInt(15000);  //  Wait time limit: 15 seconds
		
		if (randomWait < 1000) {  // waits under 1 second are raised by 3 seconds
			randomWait = randomWait + 3000;
		}
		
		if (randomWait < 2000) {  // waits between 1 and 2 seconds are raised by 8 seconds
			randomWait = randomWait + 8000;
		}
		
		return randomWait;
	}
	
	public static long getAgentRandomWait() {
		// Example: 400 becomes 3400. Raw values from 1000 up are kept, so results range over 1000
		// to 7999.
		long randomWait = new Random().nextInt(8000);  //  Wait time limit: 8 seconds
		
		if (randomWait < 1000) {  // waits under 1 second are raised by 3 seconds
			randomWait = randomWait + 3000;
		}
		
		return randomWait;
	}
	
	public static ICError parseError(InputStream errorString) {
		Gson gson = new Gson();
		// The stream is read with the platform default charset and is not closed here; the caller
		// keeps ownership of it.
		return gson.fromJson(new InputStreamReader(errorString), ICError.class);
	}
	
	/** 
	 * Print an error message to the console
	 * @param theError - the error
	 * @param errorType - the type of error received
	 */
	public static void logICError(ICError theError, String errorType) {
		
		System.out.println(theError.getSkybotErrorMsg(errorType));
		System.out.println();
		
		theError.logStringArray(TAB);
		
		System.out.println();
	}

	public static void processResponseToConsole(InputStream theResponseData, HttpResponse theResponse) throws UnsupportedEncodingException, IOException {
		
		System.out.println();


		String contentType = null;
		Header conentTypeHeader = theResponse.getFirstHeader("Content-Type");
		if (conentTypeHeader != null) {
			contentType = conentTypeHeader.getValue();
		} else {
			contentType = "text/html;charset=UTF-8";   //  Default to accept text
			System.out.println("Response Header 'Content-Type' was not provided.  Defaulting: " + contentType);
			System.out.println();
		}
		
		
		String charEncoding = null;
		
		
		// Example: "application/json; charset=ISO-8859-1" loses its spaces, splits into
		// "application/json" and "charset=ISO-8859-1", and yields "ISO-8859-1". The match on
		// "charset=" is case-sensitive.
		String contentParts[] = contentType.replace(" ", "").split(";");
		for(String part : contentParts) {
			if (part.startsWith("charset=")) { 
				charEncoding = part.split("=", 2)[1];
				break;
			}
		}
		
		// If charEncoding not provided, default (only) to things we know we can use
		
		if (charEncoding == null) {
			String contentTypeLC = contentType.toLowerCase();
			// Examples: "application/xml" or "text/plain" fall back to UTF-8, while "image/png"
			// leaves charEncoding null and takes the binary branch below.
			if (contentTypeLC.startsWith("text/") ||
					(contentTypeLC.startsWith("application/") &&
							(contentTypeLC.contains("json") || contentTypeLC.contains("xml")))
					) {
				charEncoding = "UTF-8"; 
			}
		}
		
		System.out.println("Response Data: ");  //  Indicates end of the headers
		
		if (charEncoding != null) {
			BufferedReader reader = null;
			try { 
				reader = new BufferedReader(new InputStreamReader(theResponseData, charEncoding));
				String line = null;
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
				}
				
				System.out.println();
			} finally {
				// Closing the reader also closes theResponseData.
				ICHelper.closeSomething(reader);
			}
		} else {
			// In this branch the response stream is neither read nor closed here.
			System.out.println("'Content-Type=" + contentType + "' header does not contain a charset.  Binary data cannot be written to the console.");
		}
	}
}
