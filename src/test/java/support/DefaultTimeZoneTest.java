package support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.util.TimeZone;

import org.junit.Test;

import com.fenreren.vm.support.GMTTimeZone;

/**
 * The time zones of the default implementation, through the TimeZone statics, as applications
 * reach them: the immutable's property is not set.
 */
public class DefaultTimeZoneTest {

	@Test
	public void gmtIsTheOnlyZone() {
		assertSame(GMTTimeZone.getInstance(), TimeZone.getTimeZone("GMT"));
		// Any id the default does not know maps to GMT.
		assertSame(GMTTimeZone.getInstance(), TimeZone.getTimeZone("Europe/Paris"));
		assertArrayEquals(new String[] { "GMT" }, TimeZone.getAvailableIDs());
	}

	@Test
	public void defaultFollowsUserTimezone() {
		String userTimezone = System.getProperty("user.timezone");
		try {
			// Both an unset and an unknown user.timezone give GMT.
			System.clearProperty("user.timezone");
			assertSame(GMTTimeZone.getInstance(), TimeZone.getDefault());
			System.setProperty("user.timezone", "Unknown");
			assertSame(GMTTimeZone.getInstance(), TimeZone.getDefault());
		} finally {
			// The previous value is restored only when there was one.
			if (userTimezone != null) {
				System.setProperty("user.timezone", userTimezone);
			}
		}
	}
}
