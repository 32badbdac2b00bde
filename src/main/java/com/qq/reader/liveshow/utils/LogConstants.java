package com.qq.reader.liveshow.utils;

/** Pieces of the structured log lines written through SxbLog. */
public class LogConstants {
    public static final String DIV = " | ";
    public static final String ACTION_HOST_KICK = "host kick";
}
