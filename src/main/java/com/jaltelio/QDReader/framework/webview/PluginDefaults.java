package com.jaltelio.QDReader.framework.webview;

/**
 * The plugins every PluginEngine starts with, before the page's own are registered: none, so a
 * page can call only the plugins its screen registers.
 */
public class PluginDefaults {

    public static final PluginConfig[] DEFAULT = new PluginConfig[0];
}
