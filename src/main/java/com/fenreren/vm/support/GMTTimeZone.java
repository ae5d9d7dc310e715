/*
 * Provides one shared GMT time zone with zero offset and no daylight saving.
 */
package com.fenreren.vm.support;

import java.util.Date;
import java.util.TimeZone;

public class GMTTimeZone extends TimeZone {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static GMTTimeZone instance = new GMTTimeZone();

	private GMTTimeZone() {
		id = "GMT";
	}

	public static GMTTimeZone getInstance() {
		return instance;
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
		return 0;
	}

	public int getRawOffset() {
		return 0;
	}

	/**
	 * Daylight queries and raw-offset changes are not supported; both throw RuntimeException.
	 */
	public boolean inDaylightTime(Date date) {
		throw new RuntimeException();
	}
	
	public void setRawOffset(int offsetMillis) {
		throw new RuntimeException();
	}

	public boolean useDaylightTime() {
		return false;
	}

	public String getID() {
		return id;
	}
}
