package com.jaltelio.QDReader.framework.widget;

/**
 * Tells the widgets whether night mode is on: the FlagProvider behind FlagProviderHolder.
 */
public interface NightModeProvider extends FlagProvider {
}
