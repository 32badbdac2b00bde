/*
 * Gives component code the ids of string resources as static fields of its own, each copied from
 * the generated R class under an identical name, so callers resolve the text through the usual
 * resource lookup.
 */
package com.jaltelio.QDReader.component;

import com.jaltelio.QDReader.cps.R;

/** The string resources the component classes show, by their resource names. */
public final class ResStrings {

    /**
     * Private constructor: the class only holds static fields and is never instantiated.
     */
    private ResStrings() {
    }

    /**
     * The stored value is an integer id, not text; passing it to a Context or Resources string
     * lookup yields the text for the current configuration.
     */
    public static final int charge_channel_paypal = R.string.charge_channel_paypal;
    public static final int charge_channel_weixin = R.string.charge_channel_weixin;
    public static final int charge_paypal = R.string.charge_paypal;
    public static final int charge_weixin = R.string.charge_weixin;
    public static final int failure = R.string.failure;
    public static final int fenzu = R.string.fenzu;
    public static final int game_download_downloading = R.string.game_download_downloading;
    public static final int game_download_failed = R.string.game_download_failed;
    public static final int game_download_init = R.string.game_download_init;
    public static final int game_download_join = R.string.game_download_join;
    public static final int game_download_pause = R.string.game_download_pause;
    public static final int game_download_success = R.string.game_download_success;
    public static final int game_download_unwifi = R.string.game_download_unwifi;
    public static final int game_download_wait = R.string.game_download_wait;
    public static final int init_fail = R.string.init_fail;
    public static final int shujibucunzai = R.string.shujibucunzai;
    public static final int user_center_toast_huoqushibai = R.string.user_center_toast_huoqushibai;
    public static final int weixing_low_version = R.string.weixing_low_version;
    public static final int weixing_not_exisits = R.string.weixing_not_exisits;
    public static final int yidu = R.string.yidu;
    public static final int yiguoqi = R.string.yiguoqi;
    public static final int yiqiangwan = R.string.yiqiangwan;
    public static final int yizaishujia = R.string.yizaishujia;
}
