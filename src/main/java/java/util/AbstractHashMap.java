/*
 * Stores entries in a power-of-two array of buckets, each a singly linked chain through the
 * entries' next field. Put first looks for an existing entry and changes only its value; otherwise
 * it may double the table and relink every entry, then asks the subclass for a new entry at the
 * head of the key's bucket. The null key hashes to bucket 0 and is also held in nullKeyEntry, so
 * looking up null needs no scan. Remove and the entry set's iterator both unlink through
 * removeEntry, which keeps size and nullKeyEntry in step.
 */
package java.util;

/**
 * A hash map whose entries are made by the subclass, through
 * {@link #newHashEntry(Object, Object, AbstractHashMapEntry)}. An entry is found by its intern key
 * ({@link AbstractHashMapEntry#getInternKey()}), which equals the key it was put with, and by
 * identity, so that the intern key itself finds exactly its entry. Null keys and null values are
 * allowed.
 */
public abstract class AbstractHashMap<K, V> extends AbstractMap<K, V> {

    private AbstractHashMapEntry<K, V>[] table;

    private int size;

    /**
     * Fixed for the map's life; setTable multiplies it by each new table length to get the
     * threshold.
     */
    private final float loadFactor;

    /** The size past which the table grows. */
    private int threshold;

    /** The entry of the null key, if any; it lies in the bucket of hash 0. */
    private AbstractHashMapEntry<K, V> nullKeyEntry;

    private Set<Map.Entry<K, V>> entrySet;

    public AbstractHashMap() {
        this(16);
    }

    public AbstractHashMap(int capacity) {
        this(capacity, 0.75f);
    }

    /**
     * Capacity is rounded up to a power of two so indexOf can mask with length - 1: capacity 10
     * gives 16 slots and, at 0.75, a threshold of 12. A capacity of 0 or less gives one slot.
     */
    public AbstractHashMap(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        init();
        int length = 1;
        while (length < capacity) {
            length <<= 1;
        }
        setTable(length);
    }

    public AbstractHashMap(Map<? extends K, ? extends V> map) {
        // Doubling the source size leaves room for the copy: 6 entries ask for 12, which rounds to
        // 16 slots with threshold 12, so putAll never grows the table.
        this(map.size() * 2);
        putAll(map);
    }

    /**
     * Called by the constructors before any entry is made.
     */
    void init() {
    }

    /**
     * Makes the entry of a new mapping, whose next entry in the bucket is <code>entryPoint</code>.
     */
    protected abstract AbstractHashMapEntry<K, V> newHashEntry(K key, V value, AbstractHashMapEntry<K, V> entryPoint);

    @SuppressWarnings("unchecked")
    private void setTable(int length) {
        table = new AbstractHashMapEntry[length];
        // The cast truncates: one slot at 0.75 gives threshold 0, so the first new key doubles the
        // table.
        threshold = (int) (length * loadFactor);
    }

    private int indexOf(Object internKey) {
        int hash = internKey == null ? 0 : internKey.hashCode();
        // Folds the high 16 bits into the low ones, because the mask keeps only the low bits, 4 of
        // them for 16 slots.
        return (hash ^ (hash >>> 16)) & (table.length - 1);
    }

    private AbstractHashMapEntry<K, V> getEntry(Object key) {
        if (key == null) {
            return nullKeyEntry;
        }
        // The key is compared with each entry's intern key, by identity first and then by equals.
        for (AbstractHashMapEntry<K, V> entry = table[indexOf(key)]; entry != null; entry = entry.next) {
            Object internKey = entry.getInternKey();
            if (internKey == key || (internKey != null && internKey.equals(key))) {
                return entry;
            }
        }
        return null;
    }

    private void removeEntry(AbstractHashMapEntry<K, V> entry) {
        // The bucket is recomputed from the intern key; if the entry is not found in that chain,
        // nothing changes and size stays the same.
        int index = indexOf(entry.getInternKey());
        AbstractHashMapEntry<K, V> previous = null;
        for (AbstractHashMapEntry<K, V> current = table[index]; current != null; current = current.next) {
            if (current == entry) {
                if (previous == null) {
                    table[index] = entry.next;
                } else {
                    previous.next = entry.next;
                }
                if (entry == nullKeyEntry) {
                    nullKeyEntry = null;
                }
                size--;
                return;
            }
            previous = current;
        }
    }

    @Override
    public V put(K key, V value) {
        AbstractHashMapEntry<K, V> entry = getEntry(key);
        if (entry != null) {
            // An existing key keeps its entry, so size does not change and the old value is
            // returned.
            return entry.setValue(value);
        }
        // Size is raised before the test, so with 16 slots and threshold 12 the 13th new key
        // doubles the table to 32. Rehashing relinks the existing entries at the heads of their
        // new buckets and makes no new ones.
        if (++size > threshold) {
            AbstractHashMapEntry<K, V>[] oldTable = table;
            setTable(oldTable.length << 1);
            for (AbstractHashMapEntry<K, V> old : oldTable) {
                while (old != null) {
                    AbstractHashMapEntry<K, V> next = old.next;
                    int index = indexOf(old.getInternKey());
                    old.next = table[index];
                    table[index] = old;
                    old = next;
                }
            }
        }
        // The index is taken after any growth, so it uses the new table length.
        int index = indexOf(key);
        entry = table[index] = newHashEntry(key, value, table[index]);
        if (key == null) {
            nullKeyEntry = entry;
        }
        return null;
    }

    @Override
    public V get(Object key) {
        AbstractHashMapEntry<K, V> entry = getEntry(key);
        // Null stands for both a missing key and a null value; containsKey tells them apart.
        return entry == null ? null : entry.value;
    }

    @Override
    public V remove(Object key) {
        AbstractHashMapEntry<K, V> entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        removeEntry(entry);
        return entry.value;
    }

    @Override
    public boolean containsKey(Object key) {
        return getEntry(key) != null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void clear() {
        // Clearing keeps the current length rather than the one first asked for, and resets the
        // threshold to match.
        setTable(table.length);
        nullKeyEntry = null;
        size = 0;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // The view is made once and reused; it reads the map's live table and size rather than a
        // copy.
        if (entrySet == null) {
            entrySet = new AbstractSet<Map.Entry<K, V>>() {

                @Override
                public Iterator<Map.Entry<K, V>> iterator() {
                    return new EntryIterator();
                }

                @Override
                public int size() {
                    return size;
                }
            };
        }
        return entrySet;
    }

    /**
     * Goes through the buckets in order, and through each bucket's chain.
     */
    private class EntryIterator implements Iterator<Map.Entry<K, V>> {

        private int index;

        private AbstractHashMapEntry<K, V> next, last;

        EntryIterator() {
            // Moves to the first entry of the first non-empty bucket, or leaves next null for an
            // empty map.
            findNext(null);
        }

        /**
         * Takes the rest of the current chain if any, else scans on from index, which is always
         * the next bucket not yet visited.
         */
        private void findNext(AbstractHashMapEntry<K, V> entry) {
            next = entry;
            while (next == null && index < table.length) {
                next = table[index++];
            }
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            last = next;
            // The following entry is found before returning, so removing the returned entry later
            // cannot break the walk.
            findNext(next.next);
            return last;
        }

        @Override
        public void remove() {
            if (last == null) {
                throw new IllegalStateException();
            }
            removeEntry(last);
            // Clearing last makes a second remove without a call to next throw
            // IllegalStateException.
            last = null;
        }
    }

}
