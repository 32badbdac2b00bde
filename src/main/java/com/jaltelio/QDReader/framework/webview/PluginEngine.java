package com.jaltelio.QDReader.framework.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Map;

/**
 * The plugins of one page. qdreader:// URLs the page loads go to the plugin for their host
 * (through an ActionUrlRouter), provided the page's authorize config gives it the command right;
 * URLs for other apps (not http, https, file, javascript, about or data) are opened with them
 * when the config gives the scheme right.
 */
public class PluginEngine {

    private final PluginHost host;
    private final ActionUrlRouter router;

    public PluginEngine(PluginConfig[] defaults, PluginHost host) {
        this.host = host;
        this.router = new ActionUrlRouter(host);
        registerPlugins(defaults);
    }

    /**
     * Each plugin is also made known process-wide (PluginRegistry).
     */
    public void registerPlugins(PluginConfig[] configs) {
        if (configs == null) {
            return;
        }
        for (PluginConfig config : configs) {
            if (config == null) {
                continue;
            }
            PluginRegistry.plugins.put(config.key, config);
            router.registerHandler(config);
        }
    }

    /**
     * A first load may be taken over here; no plugin does, so the view loads the URL in params.
     */
    public boolean interceptLoad(Map<String, Object> params) {
        return false;
    }

    private String pageUrl() {
        return host.getWebView() == null ? null : host.getWebView().getUrl();
    }

    private boolean allowed(String page, boolean command, String what) {
        Activity activity = host.getActivity();
        BaseAuthorizeConfig config = activity == null ? null : BaseAuthorizeConfig.getInstance(activity);
        if (config == null) {
            return true;
        }
        if (page == null) {
            return false;
        }
        return command ? config.hasCommandRight(page, what) : config.hasSchemeRight(page, what);
    }

    /**
     * Takes qdreader:// URLs: true when a plugin handled the call.
     */
    public boolean handleScheme(String url) {
        return handleScheme(url, pageUrl());
    }

    /**
     * Like handleScheme(url), with the rights of page, the page or frame that makes the call.
     */
    public boolean handleScheme(String url, String page) {
        if (url == null || !url.toLowerCase().startsWith("qdreader")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String command = uri.getHost() + "." + (uri.getPath() == null ? "" : uri.getPath().replace("/", ""));
        if (!allowed(page, true, command)) {
            return true;
        }
        return router.handleUrl(uri);
    }

    /**
     * Opens URLs meant for other apps with them; true when this took the URL.
     */
    public boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("javascript")
                || scheme.equals("about") || scheme.equals("data") || scheme.startsWith("qdreader")) {
            return false;
        }
        Activity activity = host.getActivity();
        if (activity == null || !allowed(pageUrl(), false, scheme)) {
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.exception(e);
        }
        return true;
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActionPlugin plugin : router.getHandlers()) {
            if (plugin != null && plugin.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        for (ActionPlugin plugin : router.getHandlers()) {
            if (plugin != null) {
                plugin.onDestroy();
            }
        }
    }
}
