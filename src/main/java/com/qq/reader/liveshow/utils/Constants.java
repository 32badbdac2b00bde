package com.qq.reader.liveshow.utils;

/** Switches of the live-show module. */
public class Constants {
    /** Debug behaviour (e.g. web contents debugging); off in release. */
    public static final boolean DEBUG = false;
}
