package com.jaltelio.QDReader.framework.widget.swipeback.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands in for the platform's hidden translucent-conversion listener: its one callback, whose
 * first argument tells whether drawing completed, goes to the TranslucentListener (if set).
 */
public class TranslucentInvocationHandler implements InvocationHandler {

    private TranslucentListener listener;

    public void setListener(TranslucentListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        boolean drawComplete = args != null && args.length > 0 && Boolean.TRUE.equals(args[0]);
        if (listener != null) {
            listener.onTranslucent(drawComplete);
        }
        return null;
    }
}
