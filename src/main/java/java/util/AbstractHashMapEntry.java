package java.util;

/**
 * An entry of an {@link AbstractHashMap}, linked to the next entry of its bucket. Each subclass
 * holds the key as it chooses, and tells the map by {@link #getInternKey()} what it looks the
 * entry up by.
 */
public abstract class AbstractHashMapEntry<K, V> implements Map.Entry<K, V> {

    V value;

    AbstractHashMapEntry<K, V> next;

    public AbstractHashMapEntry(V value, AbstractHashMapEntry<K, V> next) {
        this.value = value;
        this.next = next;
    }

    @Override
    public abstract K getKey();

    /**
     * Returns the object the map finds this entry by: the key itself, unless the subclass holds it
     * otherwise.
     */
    public Object getInternKey() {
        // The key itself is used unless a subclass overrides this.
        return getKey();
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        V oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
        Object key = getKey();
        // Entries compare by key and value with any Map.Entry, as that interface requires.
        return (key == null ? entry.getKey() == null : key.equals(entry.getKey()))
                && (value == null ? entry.getValue() == null : value.equals(entry.getValue()));
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        // Key hash XOR value hash matches equals: equal entries hash alike.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

}
