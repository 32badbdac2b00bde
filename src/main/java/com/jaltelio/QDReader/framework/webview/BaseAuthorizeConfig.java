package com.jaltelio.QDReader.framework.webview;

import android.content.Context;

import com.jaltelio.QDReader.framework.core.log.Logger;

/**
 * Which pages may call which plugin commands and open which URL schemes. The app names its
 * subclass (with a (Context) constructor) with setClass; getInstance makes one instance of it.
 * With none set, every page may do everything.
 */
public abstract class BaseAuthorizeConfig {

    private static Class<? extends BaseAuthorizeConfig> configClass;
    private static BaseAuthorizeConfig instance;

    public static synchronized void setClass(Class<? extends BaseAuthorizeConfig> cls) {
        if (configClass != cls) {
            configClass = cls;
            instance = null;
        }
    }

    /**
     * Null when no class is set or it cannot be made.
     */
    public static synchronized BaseAuthorizeConfig getInstance(Context context) {
        if (instance == null && configClass != null) {
            try {
                instance = configClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return instance;
    }

    /**
     * Whether the page at url may call the command ("host.method").
     */
    public abstract boolean hasCommandRight(String url, String command);

    /**
     * Whether the page at url may open a URL of the scheme.
     */
    public abstract boolean hasSchemeRight(String url, String scheme);
}
