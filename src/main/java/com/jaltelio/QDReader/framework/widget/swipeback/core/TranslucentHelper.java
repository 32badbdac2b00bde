/*
 * Toggles a window between translucent and opaque by calling hidden Activity methods found through
 * reflection. revertTranslucent calls the no-argument convertFromTranslucent. makeTranslucent
 * finds Activity's nested listener interface, wraps the caller's TranslucentListener in a dynamic
 * proxy of that interface, and passes the proxy to convertToTranslucent. Both methods catch
 * Throwable, so a missing hidden method never makes them throw.
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Switches an activity's translucency through hidden Activity methods looked up by reflection.
public class TranslucentHelper {
    public TranslucentHelper() {
    }

    /**
     * Errors from the lookup or the call are dropped silently, unlike in makeTranslucent, which
     * prints them.
     */
    public static void revertTranslucent(Activity activity) {
        try {
            Method revertMethod = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
            revertMethod.setAccessible(true);
            revertMethod.invoke(activity);
        } catch (Throwable ignored) {
        }

    }

    public static void makeTranslucent(Activity activity, TranslucentListener translucentListener) {
        try {
            Class listenerClass = null;
            // The nested type is matched by a substring of its simple name rather than by a fixed
            // name. The first match wins, and if nothing matches the class stays null.
            Class[] declaredClasses = Activity.class.getDeclaredClasses();
            int classCount = declaredClasses.length;

            for(int index = 0; index < classCount; ++index) {
                Class declaredClass = declaredClasses[index];
                if(declaredClass.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = declaredClass;
                    break;
                }
            }

            TranslucentInvocationHandler proxyHandler = new TranslucentInvocationHandler();
            proxyHandler.setListener(translucentListener);
            Object listenerProxy = null;
            if(listenerClass != null) {
                // The proxy implements the hidden interface and forwards its calls to
                // proxyHandler. If no interface was found, null is passed on as the listener.
                listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, proxyHandler);
            }

            Method convertMethod;
            // API 21 and up declare a two-argument overload that also takes ActivityOptions, and
            // null is passed for the options.
            if(Build.VERSION.SDK_INT >= 21) {
                Class[] paramTypes = new Class[]{listenerClass, ActivityOptions.class};
                convertMethod = Activity.class.getDeclaredMethod("convertToTranslucent", paramTypes);
                convertMethod.setAccessible(true);
                convertMethod.invoke(activity, new Object[]{listenerProxy, null});
            } else {
                convertMethod = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{listenerClass});
                convertMethod.setAccessible(true);
                convertMethod.invoke(activity, new Object[]{listenerProxy});
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
