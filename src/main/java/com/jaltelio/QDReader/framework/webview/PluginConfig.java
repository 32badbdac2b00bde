package com.jaltelio.QDReader.framework.webview;

/**
 * Describes a page plugin: the ActionPlugin class to create, the key (the host of the
 * qdreader://KEY/method URLs it answers), and a description and version for logs.
 */
public class PluginConfig {

    public final String className;
    public final String key;
    public final String description;
    public final String version;

    public PluginConfig(Class<?> pluginClass, String key, String description, String version) {
        this.className = pluginClass.getName();
        this.key = key;
        this.description = description;
        this.version = version;
    }
}
