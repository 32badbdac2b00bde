/*
 * Holds a log tag and two private flags that no shown code reads.
 */
package com.qq.reader.liveshow.model.test;

public class TestMessagePool {
    public final static  String LOG = "TestMessagePool";

    private static boolean isOneSmallGift = false;
    private static boolean isOneSendText = false;

}
