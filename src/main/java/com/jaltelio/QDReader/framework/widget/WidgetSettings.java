package com.jaltelio.QDReader.framework.widget;

/**
 * Where the app hands the widgets its night-mode check; the widgets read it through
 * FlagProviderHolder.isEnabled().
 */
public class WidgetSettings {

    public static void setProvider(NightModeProvider provider) {
        FlagProviderHolder.setProvider(provider);
    }
}
