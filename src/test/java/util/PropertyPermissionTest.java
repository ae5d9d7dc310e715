/*
 * Checks PropertyPermission action parsing: "read" and "write" in either order are accepted and
 * listed read first, anything else throws IllegalArgumentException, and equality compares the name
 * and the set of actions.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.PropertyPermission;

import org.junit.Test;

public class PropertyPermissionTest {

    @Test
    public void actionsAreParsedAndListedReadFirst() {
        assertEquals("read", new PropertyPermission("a.b", "read").getActions());
        assertEquals("write", new PropertyPermission("a.b", "write").getActions());
        assertEquals("read,write", new PropertyPermission("a.b", "read,write").getActions());
        // The given order does not matter; the list is always read first.
        assertEquals("read,write", new PropertyPermission("a.b", "write,read").getActions());
    }

    @Test
    public void badActionsAreRefused() {
        // An unknown action, an empty string, an empty item and a space after the comma are each
        // refused.
        for (String actions : new String[] { "execute", "", "read,,write", "read, write" }) {
            assertThrows(IllegalArgumentException.class, () -> new PropertyPermission("a.b", actions));
        }
    }

    @Test
    public void equalsComparesNameAndActions() {
        assertEquals(new PropertyPermission("a.b", "write,read"), new PropertyPermission("a.b", "read,write"));
        // A permission with fewer actions is not equal to one with more.
        assertFalse(new PropertyPermission("a.b", "read").equals(new PropertyPermission("a.b", "read,write")));
        assertFalse(new PropertyPermission("a.b", "read").equals(new PropertyPermission("a.c", "read")));
    }
}
