/*
 * Gives core code its own constant names for resource ids from the app's R class. Formatters refer
 * to these Strings fields, and each one equals the R.string id of the same name.
 */
package com.jaltelio.QDReader.core;

import com.jaltelio.QDReader.cps.R;

/** The string resources the core formatters use (time and count units), by their resource names. */
public final class Strings {

    /**
     * Private so no instance is made; only the static ids are used.
     */
    private Strings() {
    }

    /**
     * Each field needs a string resource of that exact name in R, or this class fails to compile.
     */
    public static final int fen = R.string.fen;
    public static final int fenzhong = R.string.fenzhong;
    public static final int fenzhongyiqian = R.string.fenzhongyiqian;
    public static final int from_android = R.string.from_android;
    public static final int from_ios = R.string.from_ios;
    public static final int lianzai = R.string.lianzai;
    public static final int miao = R.string.miao;
    public static final int qiantian = R.string.qiantian;
    public static final int rigeng = R.string.rigeng;
    public static final int tian = R.string.tian;
    public static final int tianqian = R.string.tianqian;
    public static final int wan = R.string.wan;
    public static final int wanzi = R.string.wanzi;
    public static final int xiaoshi = R.string.xiaoshi;
    public static final int xiaoshiqian = R.string.xiaoshiqian;
    public static final int yi = R.string.yi;
    public static final int yifenzhongyinei = R.string.yifenzhongyinei;
    public static final int zi = R.string.zi;
    public static final int zuotian = R.string.zuotian;
}
