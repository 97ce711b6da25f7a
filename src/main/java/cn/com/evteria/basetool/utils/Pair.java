/*
 * The key is fixed at construction, while setValue can replace the value; equals is not
 * overridden, so two pairs are equal only when they are the same object.
 */
package cn.com.evteria.basetool.utils;

/**
 * 键值对, QHttpRequest 用它保存请求头
 */
public class Pair<K, V> {
	private final K key;
	private V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}
}
