/*
 * Checks that, once the immutable property is set, the TimeZone statics answer from the entries
 * declared under ImmutableTimeZoneImpl.ARRAY_ID. The setup runs before any test reaches TimeZone,
 * because TimeZone chooses its implementation only at its first call. Each test that redeclares
 * the immutable puts ENTRIES back in a finally block, so the other tests see the same zones
 * whatever their order.
 */
package support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenreren.vm.support.GMTTimeZone;
import com.fenreren.vm.support.ImmutableTimeZoneImpl;
import com.fenreren.vm.support.TimeZoneComposedEntry;
import com.fenreren.vm.support.TimeZoneEntry;

import ej.bon.Immutables;

/**
 * The time zones of the TIMEZONES immutable, chosen by the system property that TimeZone reads
 * (this class runs in its own JVM).
 */
public class ImmutableTimeZoneTest {

	/**
	 * Has a fixed ID, zero offsets and no daylight time; the tests only compare zones by identity.
	 */
	static class Zone extends TimeZone {
		private final String name;

		Zone(String name) {
			this.name = name;
		}

		@Override
		public String getID() {
			return name;
		}

		@Override
		public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
			return 0;
		}

		@Override
		public void setRawOffset(int offsetMillis) {
		}

		@Override
		public int getRawOffset() {
			return 0;
		}

		@Override
		public boolean useDaylightTime() {
			return false;
		}

		@Override
		public boolean inDaylightTime(Date date) {
			return false;
		}
	}

	static class Entry extends TimeZoneEntry {
		Entry(String id, TimeZone value) {
			this.id = id;
			this.value = value;
		}
	}

	/**
	 * Holds the area in id and the city in idPart1; the expected IDs below show them joined by a
	 * slash.
	 */
	static class ComposedEntry extends TimeZoneComposedEntry {
		ComposedEntry(String area, String city, TimeZone value) {
			this.id = area;
			this.idPart1 = city;
			this.value = value;
		}
	}

	static final Zone NEW_YORK = new Zone("New York"), PARIS = new Zone("Paris"), GMT = new Zone("Greenwich"),
			UTC = new Zone("UTC");

	/**
	 * The order here is the order that getAvailableIDs is expected to return.
	 */
	static final TimeZoneEntry[] ENTRIES = { new ComposedEntry("America", "New_York", NEW_YORK),
			new ComposedEntry("Europe", "Paris", PARIS), new Entry("GMT", GMT), new Entry("UTC", UTC) };

	@BeforeClass
	public static void chooseTheImmutable() {
		System.setProperty("com.fenreren.vm.support.timezone.immutable", "true");
		Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, ENTRIES);
	}

	@Test
	public void zonesComeFromTheImmutable() {
		assertSame(PARIS, TimeZone.getTimeZone("Europe/Paris"));
		assertSame(NEW_YORK, TimeZone.getTimeZone("America/New_York"));
		assertSame(UTC, TimeZone.getTimeZone("UTC"));
		assertArrayEquals(new String[] { "America/New_York", "Europe/Paris", "GMT", "UTC" }, TimeZone.getAvailableIDs());
	}

	@Test
	public void unknownIdsFallBackToGmtEntryThenToGmtZone() {
		// An unknown ID gives the zone of the entry whose ID is "GMT", here the one named
		// Greenwich.
		assertSame(GMT, TimeZone.getTimeZone("Mars/Olympus"));
		// With only the Paris entry declared there is no GMT entry, so an unknown ID falls back to
		// the GMTTimeZone instance; the immutable is read again at this call.
		Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, new TimeZoneEntry[] { ENTRIES[1] });
		try {
			assertSame(GMTTimeZone.getInstance(), TimeZone.getTimeZone("Mars/Olympus"));
		} finally {
			Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, ENTRIES);
		}
	}

	@Test
	public void defaultFollowsUserTimezoneOnce() {
		System.setProperty("user.timezone", "Europe/Paris");
		assertSame(PARIS, TimeZone.getDefault());
		System.setProperty("user.timezone", "UTC");
		// The default is fixed by the first getDefault, so a later change of user.timezone has no
		// effect.
		assertSame(PARIS, TimeZone.getDefault());
	}

	@Test
	public void missingOrMistypedImmutableIsReported() {
		try {
			// A missing immutable and an array of the wrong element type are each reported as a
			// RuntimeException with its own code.
			Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, null);
			assertError("TZ-1: No immutable named TIMEZONES.");
			Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, new String[] { "GMT" });
			assertError("TZ-2: Immutable type is invalid.");
		} finally {
			Immutables.declare(ImmutableTimeZoneImpl.ARRAY_ID, ENTRIES);
		}
	}

	private static void assertError(String message) {
		try {
			// Any static would do as the probe; getAvailableIDs reads the immutable.
			TimeZone.getAvailableIDs();
			fail();
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
