// Stand-in for the collection library's public array map class (all behaviour lives in h_2).
package q;

public class a<K, V> extends h_2<K, V> {
}
