// Stand-in for com.android.internal.util.Predicate, gone from the framework: the code only names the class.
package com.android.internal.util;

/**
 * A test on one value. Only referenced as a class literal; nothing calls it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
