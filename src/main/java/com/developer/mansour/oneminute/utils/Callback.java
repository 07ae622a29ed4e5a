/*
 * Generic one-method callback that hands a result of type T to its receiver.
 */
package com.developer.mansour.oneminute.utils;

public interface Callback<T> {
    void call(T response);
}
