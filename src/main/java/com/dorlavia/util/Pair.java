/*
 * Keeps two values together; getFirst and getSecond return the two final fields, and equals and
 * hashCode both use those fields, so pairs with equal parts act as one map key.
 */
package com.dorlavia.util;

import java.util.Objects;

/**
 * Two values held together. Equal pairs are equal keys in a map.
 */
public final class Pair<K, V> {
    public final K key;
    public final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getFirst() {
        return key;
    }

    public V getSecond() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Null parts compare equal to null parts.
        return other instanceof Pair && Objects.equals(key, ((Pair<?, ?>) other).key)
                && Objects.equals(value, ((Pair<?, ?>) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
