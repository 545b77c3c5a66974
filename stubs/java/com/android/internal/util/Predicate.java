package com.android.internal.util;

/**
 * Stand-in of a removed platform type: the one-method interface that Fresco 0.12.0 uses and
 * android-all 15 no longer has.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
