/*
 * Pairs an id with its TimeZone; subclasses may override getId.
 */
package com.fenreren.vm.support;

import java.util.TimeZone;

public class TimeZoneEntry {
	protected String id;
	protected TimeZone value;

	public String getId() {
		return id;
	}
}
