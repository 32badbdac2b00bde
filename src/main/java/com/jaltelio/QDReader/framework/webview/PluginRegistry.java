package com.jaltelio.QDReader.framework.webview;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Every plugin registered with a PluginEngine in this process, by key, so an ActionUrlRouter can
 * create the plugin for a host it was not given itself.
 */
public class PluginRegistry {

    public static final ConcurrentHashMap<String, PluginConfig> plugins = new ConcurrentHashMap<String, PluginConfig>();
}
