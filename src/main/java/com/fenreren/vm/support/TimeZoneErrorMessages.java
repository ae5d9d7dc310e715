package com.fenreren.vm.support;

import ej.error.ErrorMessages;

public class TimeZoneErrorMessages implements ErrorMessages {
	
	/**
	 * There is no immutable named {@link ImmutableTimeZoneImpl#ARRAY_ID}.
	 */
	public static final int ImmutableNotFound = 1;

	/**
	 * The immutable referenced by {@link ImmutableTimeZoneImpl#ARRAY_ID} is not
	 * a {@link TimeZoneEntry} array. 
	 */
	public static final int InvalidImmutable = 2;
	
	public String category() {
		return "TZ";
	}
	
	public String messageAt(int index) {
		switch (index) {
		// Unknown codes produce a message holding the code rather than throwing.
		default: return "Unknown error (" + index + ')';
		case ImmutableNotFound: return "No immutable named TIMEZONES.";
		case InvalidImmutable: return "Immutable type is invalid.";
		}
	}

}
