package com.jaltelio.QDReader.framework.core.config;

/**
 * How long a short toast stays on screen, in milliseconds (as Toast.LENGTH_SHORT).
 */
public class ToastConstants {

    public static final int SHORT_DURATION_TIMEOUT = 2000;
}
