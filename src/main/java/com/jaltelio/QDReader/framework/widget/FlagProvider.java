/*
 * Declares one boolean check() callback. FlagProviderHolder.isEnabled delegates to it, or returns
 * false when no provider is set.
 */
package com.jaltelio.QDReader.framework.widget;

public interface FlagProvider {
    boolean check();
}
