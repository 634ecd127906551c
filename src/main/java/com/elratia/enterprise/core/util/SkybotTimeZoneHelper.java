/*
 * Builds, once at class load, an array holding a SkybotTimeZone for every available zone ID in
 * sorted ID order, and serves it whole or filtered by text.
 */
package com.elratia.enterprise.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class SkybotTimeZoneHelper {

	private static SkybotTimeZone[] stzs;
	
	static {
		stzs = new SkybotTimeZone[0];
		String [] ids = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		List<SkybotTimeZone> list = new ArrayList<SkybotTimeZone>();
		for (int i=0; i<ids.length; i++) {
			TimeZone tz = TimeZone.getTimeZone(ids[i]);
			SkybotTimeZone stz = new SkybotTimeZone(tz);
			list.add(stz);		
		}
		stzs = list.toArray(stzs);
	}
	
	public static SkybotTimeZone[] getSkybotTimeZones() {
		return stzs;
	}
	
	/**
	 * A null or blank filter returns the same shared array instance to every caller.
	 */
	public static SkybotTimeZone[] getSkybotTimeZones(String nameFilter) {
		if (nameFilter == null || nameFilter.trim().length() == 0) {
			return stzs;
		}
		List<SkybotTimeZone> returnList = new ArrayList<SkybotTimeZone>();
		for (int i=0; i<stzs.length; i++) {
			String timeZoneId = stzs[i].getId();
			// Case-insensitive substring match on the ID, else on the full description, so "-5"
			// also finds zones labelled "(GMT-5 ...)"; results keep sorted ID order.
			if (timeZoneId.toLowerCase().indexOf(nameFilter.toLowerCase()) > -1) {
				returnList.add(stzs[i]);
			} else {
				if (stzs[i].getFullDescription().toLowerCase().indexOf(nameFilter.toLowerCase()) > -1) {
					returnList.add(stzs[i]);
				}
			}
		}
		SkybotTimeZone[] returnArray = new SkybotTimeZone[0];
		return returnList.toArray(returnArray);
	}
}
