/*
 * Console demo that prints time zone tables: main filters SkybotTimeZoneHelper by several strings,
 * then builds zones from custom GMT IDs, and every row goes through logTimeZone into log, which
 * lays five values out in fixed-width columns. Shared static buffers hold the blank template and
 * the line being built.
 */
package com.elratia.enterprise.core.util;

import java.util.TimeZone;

/**
 * Test/demonstrate the use of the SkyBot Time Zone Classes
 */
public class SkybotTimeZoneHelperTest {
	private static final StringBuffer	BLANKS;
	private static final StringBuffer	CONTENT	= new StringBuffer();
	static {
		// create and set blank string
		BLANKS = new StringBuffer();
		BLANKS.setLength(0);
		// 200 blanks reach past the last column offset of 165, so every insert position lies
		// inside the buffer.
		for (int i = 0; i < 200; i++) {
			BLANKS.append(" ");
		}
	}

	public static void main(String[] argv) {
		logTimeZoneSubset("indi");
		logTimeZoneSubset("america");
		logTimeZoneSubset("7");
		logTimeZoneSubset("-5");
		logTimeZoneSubset("central sta");
		logTimeZoneSubset("etc");

		System.out.println();
		System.out.println("Loading Timezones with Custom IDs...");
		System.out.println();

		testTimeZoneID("GMT+01:23");
		testTimeZoneID("GMT-01:23");
		testTimeZoneID("GMT+1123");
		testTimeZoneID("GMT-1005");
		testTimeZoneID("GMT-2");
		testTimeZoneID("GMT-23");
		testTimeZoneID("GMT-234");
		testTimeZoneID("GMT-2345");
		testTimeZoneID("GMT+0000");
		testTimeZoneID("GMT-0000");
		testTimeZoneID("GMT-0002");
		testTimeZoneID("GMT-0023");
		testTimeZoneID("GMT-0234");
		testTimeZoneID("GMT+05:00");
		testTimeZoneID("GMT-05:00");
		testTimeZoneID("GMT-6");
		testTimeZoneID("GMT-06");
		// "GMT+99:99" and "FruitLoops" are not valid IDs, so TimeZone.getTimeZone returns the GMT
		// zone for them.
		testTimeZoneID("GMT+99:99");
		testTimeZoneID("FruitLoops");
	}
	

	private static void logTimeZoneSubset(String subset) {
		System.out.println();
		System.out.println("Subsetting Time Zone Array: " + subset);
	    logSkybotTimeZoneArray(SkybotTimeZoneHelper.getSkybotTimeZones(subset));
	}


	private static void logSkybotTimeZoneArray(SkybotTimeZone[] tz) {
		//	Append the header line
		String	dashes	= "====================";

		log("ID",
			"getFullDescription()",
			"getDSTSavings()",
			"getRawOffset()",
			"GMT/DST Info");
		log(dashes,
			dashes,
			dashes,
			dashes,
			dashes);

		//	Append each time zone Data
		for (int i = 0; i < tz.length; i++) {
			logTimeZone(tz[i]);
		}
	}


	private static TimeZone testTimeZoneID(String id) {
		TimeZone tz = TimeZone.getTimeZone(id);
		logTimeZone(new SkybotTimeZone(tz));
		return tz;
	}


	private static void logTimeZone(SkybotTimeZone stz) {
		log(stz.getId(),
			stz.getFullDescription(),
			String.valueOf(stz.getDstSavings()),
			String.valueOf(stz.getRawOffset()),
			stz.getGmtDstInfo());
	}


	private static void add(StringBuffer sb, String data, int col) {
		// Inserts rather than overwrites: the text lands at col and pushes the blanks right, so a
		// column lines up only when the text before it is shorter than its offset; a 10-character
		// ID at 0 leaves blanks up to 35 for column two.
		sb.insert(col, data);
	}


	private static void log(String col1,
			String col2,
			String col3,
			String col4,
			String col5) {
		//	Build the formatted text
		int	col	= 0;
		// Each call resets the shared line to the blank template before inserting values at
		// offsets 0, 35, 115, 140 and 165.
		CONTENT.setLength(0);
		CONTENT.append(BLANKS.toString());
		add(CONTENT,
			col1,
			col);
		col += 35;
		add(CONTENT,
			col2,
			col);
		col += 80;
		add(CONTENT,
			col3,
			col);
		col += 25;
		add(CONTENT,
			col4,
			col);
		col += 25;
		add(CONTENT,
			col5,
			col);

		//	Append the text string just built
		System.out.println(CONTENT.toString().trim());
	}

}
