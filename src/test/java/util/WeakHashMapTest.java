/*
 * Tests that WeakHashMap works as a map, including null keys, growth from a tiny table and removal
 * through its views. It also tests that entries whose keys only the map references drop out of
 * size, lookups and iteration after garbage collection, which the tests prompt with repeated
 * System.gc calls 10 ms apart.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.junit.Test;

public class WeakHashMapTest {

    @Test
    public void mapsKeysToValues() {
        WeakHashMap<String, Integer> map = new WeakHashMap<>();
        assertNull(map.put("one", 1));
        map.put("two", 2);
        // put returns the value it replaces, or null for a new key.
        assertEquals(Integer.valueOf(1), map.put("one", 11));
        assertEquals(Integer.valueOf(11), map.get("one"));
        assertTrue(map.containsValue(2));
        assertEquals(Integer.valueOf(2), map.remove("two"));
        assertFalse(map.containsKey("two"));
        assertEquals("{one=11}", map.toString());
    }

    @Test
    public void entryGoesWhenItsKeyIsCollected() throws InterruptedException {
        WeakHashMap<Object, String> map = new WeakHashMap<>();
        // kept stays strongly referenced until its use after the loop, so only the anonymous key
        // can be collected, and the null key must stay.
        Object kept = new Object();
        map.put(kept, "kept");
        map.put(new Object(), "collected");
        map.put(null, "null key");
        for (int i = 0; i < 100 && map.size() > 2; i++) {
            System.gc();
            Thread.sleep(10);
            // Each pass also does a lookup, giving the map a chance to drop entries whose keys
            // were cleared.
            map.containsKey(kept);
        }
        assertEquals(2, map.size());
        assertEquals("kept", map.get(kept));
        assertEquals("null key", map.get(null));
    }

    @Test
    public void collectedKeyLeavesSizeAndIteration() throws InterruptedException {
        WeakHashMap<Object, String> map = new WeakHashMap<>();
        map.put(new Object(), "counted");
        // Only size() is called here, so it alone must see that the collected key is gone.
        for (int i = 0; i < 100 && map.size() > 0; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertEquals(0, map.size());
        map.put(new Object(), "iterated");
        for (int i = 0; i < 100 && map.keySet().iterator().hasNext(); i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertFalse(map.keySet().iterator().hasNext());
    }

    @Test
    public void nullKeyIsDistinctFromKeysOfHashZero() {
        WeakHashMap<Object, String> map = new WeakHashMap<>();
        // Integer 0 and the empty string both hash to zero, yet null must stay a separate key.
        map.put(0, "zero");
        assertFalse(map.containsKey(null));
        assertNull(map.get(null));
        map.put(null, "null");
        map.put("", "empty");
        // A null value makes get return null while containsKey stays true; the size counts the
        // keys 0, "" and null.
        map.put(null, null);
        assertTrue(map.containsKey(null));
        assertNull(map.get(null));
        assertEquals(3, map.size());
        assertTrue(map.containsValue(null));
        assertNull(map.remove(null));
        assertFalse(map.containsKey(null));
        assertEquals("zero", map.get(0));
        assertEquals("empty", map.get(""));
    }

    @Test
    public void tableGrowsAndIteratorsRemove() {
        // Capacity 1 and load factor 0.5 force many resizes while 200 keys go in.
        WeakHashMap<Integer, Integer> map = new WeakHashMap<>(1, 0.5f);
        Map<Integer, Integer> expected = new HashMap<>();
        for (int i = -50; i < 150; i++) {
            map.put(i, i * i);
            expected.put(i, i * i);
        }
        assertEquals(expected, map);
        assertEquals(expected, new TreeMap<>(map));
        for (Iterator<Integer> keys = map.keySet().iterator(); keys.hasNext();) {
            // Negative odd keys give remainder -1, not 0, so they stay; 100 odd keys remain, and
            // removing the value 149 squared leaves 99.
            if (keys.next() % 2 == 0) {
                keys.remove();
            }
        }
        map.values().remove(149 * 149);
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            // setValue through an entry writes into the map, so get(3) then returns -3.
            entry.setValue(-entry.getKey());
        }
        assertEquals(99, map.size());
        assertEquals(Integer.valueOf(-3), map.get(3));
        assertNull(map.get(2));
        assertFalse(map.containsKey(149));
        map.clear();
        assertTrue(map.isEmpty());
        assertFalse(map.entrySet().iterator().hasNext());
    }

    @Test
    public void mapConstructorCopies() {
        Map<String, Integer> source = new HashMap<>();
        source.put("a", 1);
        source.put(null, 2);
        WeakHashMap<String, Integer> copy = new WeakHashMap<>(source);
        // Later changes to the source don't reach the copy, which keeps both entries, including
        // the null key.
        source.put("a", 3);
        assertEquals(2, copy.size());
        assertEquals(Integer.valueOf(1), copy.get("a"));
        assertEquals(Integer.valueOf(2), copy.get(null));
    }
}
