// Stand-in for the collection library's array map: keys and values in two parallel lists, insertion order.
package q;

import java.util.*;

public class h_2<K, V> extends AbstractMap<K, V> {
    private final ArrayList<K> k = new ArrayList<>();
    private final ArrayList<V> v = new ArrayList<>();
    public int d;

    public int e(Object key) { return k.indexOf(key); }

    @Override public int size() { return d; }
    @Override public boolean containsKey(Object key) { return e(key) >= 0; }
    @Override public V get(Object key) { int i = e(key); return i < 0 ? null : v.get(i); }

    @Override public V put(K key, V val) {
        int i = e(key);
        if (i >= 0) return v.set(i, val);
        k.add(key);
        v.add(val);
        d = k.size();
        return null;
    }

    @Override public void clear() { k.clear(); v.clear(); d = 0; }

    @Override public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            public int size() { return d; }
            public Iterator<Entry<K, V>> iterator() {
                return new Iterator<Entry<K, V>>() {
                    int i;
                    public boolean hasNext() { return i < d; }
                    public Entry<K, V> next() {
                        if (i >= d) throw new NoSuchElementException();
                        return new SimpleImmutableEntry<>(k.get(i), v.get(i++));
                    }
                };
            }
        };
    }
}
