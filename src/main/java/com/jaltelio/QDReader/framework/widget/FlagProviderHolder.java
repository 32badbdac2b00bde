package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

/**
 * Static holder: one provider is shared by all callers, and replacing it affects every later
 * check.
 */
public class FlagProviderHolder {
    /**
     * Null until setProvider is called; null counts as disabled.
     */
    private static FlagProvider provider;

    public FlagProviderHolder() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Sets provider delegate
     * @param flagProvider provider
     */
    public static void setProvider(FlagProvider flagProvider) {
        // Passing null turns the flag off, because isEnabled then returns false.
        provider = flagProvider;
    }

    /**
     * Checks if flag is enabled
     *
     * @return true if flag is enabled, false otherwise
     */
    public static boolean isEnabled(){
        // With no provider, or a null one, the result is false rather than an exception.
        return provider != null ? provider.check() : false;
    }
}
