package java.util;

import com.fenreren.vm.support.DefaultTimeZoneImpl;
import com.fenreren.vm.support.ImmutableTimeZoneImpl;
import com.fenreren.vm.support.TimeZoneImpl;

/**
 * A time zone. The statics are answered by one {@link TimeZoneImpl}, picked at the first call:
 * {@link ImmutableTimeZoneImpl} when the system property {@link #IMMUTABLE_PROPERTY} is
 * <code>"true"</code>, {@link DefaultTimeZoneImpl} otherwise.
 */
public abstract class TimeZone {

    /** The system property that makes the time zones come from the <code>TIMEZONES</code> immutable. */
    public static final String IMMUTABLE_PROPERTY = "com.fenreren.vm.support.timezone.immutable";

    private static TimeZoneImpl Impl;

    protected String id;

    public abstract int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis);

    public abstract int getRawOffset();

    public abstract boolean inDaylightTime(Date date);

    public abstract void setRawOffset(int offsetMillis);

    public abstract boolean useDaylightTime();

    public String getID() {
        return id;
    }

    public static String[] getAvailableIDs() {
        return impl().getAvailableIDs();
    }

    public static TimeZone getDefault() {
        return impl().getDefault();
    }

    public static TimeZone getTimeZone(String id) {
        return impl().getTimeZone(id);
    }

    /**
     * This is synchronized so that racing first calls make only one implementation. The choice is
     * made once; later property changes are ignored.
     */
    private static synchronized TimeZoneImpl impl() {
        if (Impl == null) {
            // The constant comes first, so an unset property is no problem. The match is
            // case-sensitive: "TRUE" picks the default.
            if ("true".equals(System.getPropertyNoCheck(IMMUTABLE_PROPERTY))) {
                Impl = new ImmutableTimeZoneImpl();
            } else {
                Impl = new DefaultTimeZoneImpl();
            }
        }
        return Impl;
    }

}
