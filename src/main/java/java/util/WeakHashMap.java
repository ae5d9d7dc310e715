/*
 * Hash map whose entries hold their keys through weak references registered on a reference queue,
 * so an entry lapses once its key is otherwise unreachable. When the collector clears a key, its
 * WeakKey is enqueued, and clean removes the matching entries before the overridden read, size and
 * clear operations. The null key is wrapped in a NullKey that has no queue.
 */
package java.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakHashMap<K, V> extends AbstractHashMap<K, V> {

    private static class WeakKey<T> extends WeakReference<T> {

        /**
         * Cached at creation so a key keeps its hash after its referent is cleared.
         */
        int hashCode;

        public WeakKey(T key, ReferenceQueue<? super T> q) {
            super(key, q);
            hashCode = key == null ? 0 : key.hashCode();
        }

        @Override
        public int hashCode() {
            return hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            Object originalKey = get();
            // Once the referent is cleared, a key is equal only to the same WeakKey object, so the
            // reference clean passes to remove matches only itself.
            if (originalKey == null) {
                if (obj == this) {
                    return true;
                }
                return false;
            }
            // While the key is alive, compares the given object against the real key.
            return obj.equals(originalKey);
        }

    }

    private static class NullKey<T> extends WeakKey<T> {

        public NullKey() {
            // With no referent and no queue this key is never enqueued, so clean never removes the
            // null-key entry; its hash is 0.
            super(null, null);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            return false;
        }

    }

    private static class WeakHashMapEntry<K, V> extends AbstractHashMapEntry<K, V> {

        /**
         * The key the hash table sees for this entry; getKey returns null once the referent is
         * cleared.
         */
        WeakKey<K> weakKey;

        public WeakHashMapEntry(WeakKey<K> key, V value, AbstractHashMapEntry<K, V> next) {
            super(value, next);
            weakKey = key;
        }

        @Override
        public K getKey() {
            return weakKey.get();
        }

        @Override
        public Object getInternKey() {
            return weakKey;
        }

    }

    ReferenceQueue<K> queue;

    public WeakHashMap() {
        super();
    }

    public WeakHashMap(int capacity) {
        super(capacity);
    }

    public WeakHashMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public WeakHashMap(Map<? extends K, ? extends V> m) {
        super(m);
    }

    @Override
    void init() {
        super.init();
        // The queue that each non-null WeakKey created by newHashEntry is registered on.
        queue = new ReferenceQueue<>();
    }

    @Override
    public void clear() {
        clean();
        super.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        clean();
        return super.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        clean();
        return super.containsValue(value);
    }

    @Override
    public V get(Object key) {
        clean();
        return super.get(key);
    }

    @Override
    public int size() {
        clean();
        return super.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        clean();
        return super.entrySet();
    }

    /**
     * Drains keys the collector has enqueued and removes their entries. It runs before each read,
     * size, entry set and before clear, so stale entries are not seen.
     */
    private void clean() {
        Reference<? extends K> r = queue.poll();
        while (r != null) {
            remove(r);
            r = queue.poll();
        }
    }

    @Override
    protected AbstractHashMapEntry<K, V> newHashEntry(K key, V value, AbstractHashMapEntry<K, V> entryPoint) {
        // Each new entry wraps its key in a fresh WeakKey, or in a NullKey for null.
        WeakKey<K> weakKey = key == null ? new NullKey<>() : new WeakKey<>(key, queue);
        return new WeakHashMapEntry<>(weakKey, value, entryPoint);
    }

}
