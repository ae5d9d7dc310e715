package com.fenreren.vm.support;

import ej.bon.Immutables;
import ej.bon.ImmutablesError;
import ej.error.Message;

import java.util.TimeZone;

/**
 * An implementation of TimeZoneImpl which relies on a TimeZone immutable to do
 * the job.
 */
public class ImmutableTimeZoneImpl implements TimeZoneImpl {

	/** The name of the immutable holding the time zone entries. */
	public static final String ARRAY_ID = "TIMEZONES";

	/**
	 * Cache the result of the unique search on the immutables list for the
	 * default TimeZone.
	 */
	private static TimeZone Default;

	/**
	 * @see com.fenreren.vm.support.TimeZoneImpl#getAvailableIDs()
	 */
	public String[] getAvailableIDs() {
		TimeZoneEntry[] entries = getEntries();
		int nbIds = entries.length;
		String[] ids = new String[nbIds];
		for (int i = nbIds; --i >= 0;)
			ids[i] = entries[i].getId();
		return ids;
	}

	/**
	 * @see com.fenreren.vm.support.TimeZoneImpl#getDefault()
	 */
	public TimeZone getDefault() {
		// The first call fixes the default; a later change of user.timezone is not seen. No
		// synchronization protects this lazy cache.
		if (Default == null) {
			String st = System.getPropertyNoCheck("user.timezone");
			if (st == null)
				st = "GMT";
			Default = getTimeZone(st);
		}
		return Default;
	}

	/**
	 * Searches the sorted entries for the one whose id is exactly
	 * <tt>id</tt>; if none is found, searches for "GMT" instead.
	 * 
	 * @see com.fenreren.vm.support.TimeZoneImpl#getTimeZone(String)
	 */
	public TimeZone getTimeZone(String id) {
		TimeZoneEntry[] entries = getEntries();

		// Two passes: first the requested id, then "GMT". Binary search needs the entries sorted
		// by getId() under String.compareTo.
		for (int i = -1; ++i != 2;) {
			int begin = 0;
			int end = entries.length - 1;
			while (begin <= end) {
				int pos = begin + ((end - begin) / 2);
				TimeZoneEntry entry = entries[pos];
				String curId = entry.getId();
				if (curId.equals(id))
					return entry.value;
				else if (curId.compareTo(id) < 0)
					begin = pos + 1;
				else
					end = pos - 1;
			}
			id = "GMT";
		}

		// Reached only when neither the id nor "GMT" is present in the entries.
		return GMTTimeZone.getInstance();
	}

	private static TimeZoneEntry[] getEntries() {
		try {
			// Any missing or mistyped immutable becomes a RuntimeException carrying a TZ category
			// message.
			return (TimeZoneEntry[]) Immutables.get(ARRAY_ID);
		} catch (ImmutablesError e) {
			throw new RuntimeException(Message.at(new TimeZoneErrorMessages(),
					TimeZoneErrorMessages.ImmutableNotFound));
		} catch (ClassCastException e) {
			throw new RuntimeException(Message.at(new TimeZoneErrorMessages(),
					TimeZoneErrorMessages.InvalidImmutable));
		}
	}
}
