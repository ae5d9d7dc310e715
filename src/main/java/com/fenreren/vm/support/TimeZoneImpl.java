package com.fenreren.vm.support;

import java.util.TimeZone;

/**
 * The source of the time zones that {@link TimeZone} serves.
 */
public interface TimeZoneImpl {

	String[] getAvailableIDs();

	/**
	 * TimeZone keeps one instance per run, so this is asked by every getDefault.
	 */
	TimeZone getDefault();

	TimeZone getTimeZone(String id);
}
