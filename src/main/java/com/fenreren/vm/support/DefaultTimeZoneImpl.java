/*
 * Resolves time zones by id: "GMT" maps to the shared GMTTimeZone, and any other id is loaded by
 * reflection as a class in this package. It falls back to GMT when user.timezone is unset or
 * loading fails.
 */
package com.fenreren.vm.support;

import java.util.TimeZone;

public class DefaultTimeZoneImpl implements TimeZoneImpl {

	public static final String SUPPORT_PREFIX = "com.fenreren.vm.support.";

	private static String[] availableIDs = { "GMT" };

	public String[] getAvailableIDs() {
		return availableIDs;
	}

	public TimeZone getDefault() {
		String st = System.getPropertyNoCheck("user.timezone");
		if (st == null)
			return GMTTimeZone.getInstance();
		else
			return getTimeZone(st);
	}

	public TimeZone getTimeZone(String id) {
		if (id.equals("GMT"))
			return GMTTimeZone.getInstance();
		try {
			// Class name is SUPPORT_PREFIX + id + "TimeZone", so id "UTC" gives
			// com.fenreren.vm.support.UTCTimeZone.
			StringBuilder sb = new StringBuilder(SUPPORT_PREFIX);
			sb.append(id);
			sb.append("TimeZone");
			return (TimeZone)Class.forName(sb.toString()).newInstance();
		}
		catch (IllegalAccessException e) {
			return GMTTimeZone.getInstance();
		}
		catch (ClassNotFoundException e) {
			return GMTTimeZone.getInstance();
		}
		catch (InstantiationException e) {
			return GMTTimeZone.getInstance();
		}
		catch (ClassCastException e) {
			return GMTTimeZone.getInstance();
		}
	}

}
