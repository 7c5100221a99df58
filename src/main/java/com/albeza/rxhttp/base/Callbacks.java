/*
 * Three generic callback contracts that hand back keyed values: with a position, by key only, or
 * with an index and a position, each with a string-only variant.
 */
package com.albeza.rxhttp.base;

public interface Callbacks {
    interface ValueCallback<T> {
        void store(String key, T value, int position);

        void storeString(String key, String value);
    }

    interface KeyedCallback<T> {
        void put(String key, T value);

        void putString(String key, String value);
    }

    interface IndexedCallback<T> {
        void store(String key, int index, T value, int position);

        void storeString(String key, int index, String value);
    }
}
