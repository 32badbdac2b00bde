/*
 * Maps distribution channel names to numeric channel ids, and sends events to Tencent Beacon's
 * UserAction. getChannelId trims the name and looks it up in a static table. The static
 * initializer fills that table once, and ensureChannels refills it if it is ever empty.
 * reportAction does not use the table.
 */
package com.jaltelio.QDReader.component.stats;

import android.text.TextUtils;

import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChannelMapper {

    private static HashMap<String, String> channelMap;

    private static Pattern numericPattern;

    /**
     * urlOrDesc is sent as the param_FailCode parameter only when it is non-empty; otherwise
     * params stays null and the event carries no extra parameters.
     */
    public static void reportAction(boolean isSucceeded,
                                    long loadTime,
                                    long loadSize,
                                    String urlOrDesc,
                                    String event) {

        Map<String, String> params = null;

        if (!TextUtils.isEmpty(urlOrDesc)) {
            params = new HashMap<>();
            params.put("param_FailCode", urlOrDesc);
        }

        UserAction.onUserAction(event, isSucceeded, loadTime, loadSize, params, false);
    }

    static {

        channelMap = new HashMap<String, String>();
        // matches() needs the whole trimmed string to be digits, with at least one digit, so an
        // empty string never counts as numeric.
        numericPattern = Pattern.compile("[0-9]+");

        // The fields are assigned before this call because initChannels writes straight into
        // channelMap.
        initChannels();
    }

    private static void initChannels() {
        channelMap.put("36", "1000001");
        channelMap.put("gfan", "1000002");
        channelMap.put("91", "1000003");
        channelMap.put("ggm3g", "1000004");
        channelMap.put("hiapk", "1000005");
        channelMap.put("goapk", "1000006");
        channelMap.put("163", "1000007");
        channelMap.put("appchina", "1000008");
        channelMap.put("qq", "1000009");
        channelMap.put("lenovomm", "1000010");
        channelMap.put("lenovozhushou", "1000011");
        channelMap.put("eoemarket", "1000012");
        channelMap.put("nduoa", "1000013");
        channelMap.put("xiaomi", "1000014");
        channelMap.put("nearme", "1000015");
        channelMap.put("mumayi", "1000016");
        channelMap.put("baidu", "1000017");
        channelMap.put("sougoushoujizhushou", "1000018");
        channelMap.put("wandoujiashichang", "1000019");
        channelMap.put("taobaozhushou", "1000020");
        channelMap.put("wostore", "1000021");
        channelMap.put("android", "1000022");
        channelMap.put("huaweidevice", "1000023");
        channelMap.put("aliyun", "1000024");
        channelMap.put("189store", "1000025");
        channelMap.put("mmmarket", "1000026");
        channelMap.put("vivomarket", "1000027");
        channelMap.put("meizu", "1000028");
        channelMap.put("intouch", "1000029");
        channelMap.put("zhifubao", "1000030");
        channelMap.put("qidian", "1000031");

        channelMap.put("mzhan", "1000032");
        channelMap.put("Applink", "1000033");
        channelMap.put("saoyisao", "1000034");
        channelMap.put("weixintuiguang", "1000035");
        channelMap.put("hongbao", "1000036");
    }

    private static void ensureChannels() {
        // Rebuilds the table when it is null or empty, so a lookup never runs against a missing
        // map.
        if (channelMap == null || channelMap.size() < 1) {
            channelMap = new HashMap<String, String>();
            initChannels();
        }
    }

    /**
     * A known name gives its mapped id, an unknown all-digit string is returned trimmed, and
     * anything else gets the fallback. For example " xiaomi " gives "1000014", "12345" gives
     * "12345", and "applink" gives "9999999" because keys are case-sensitive.
     */
    public static String getChannelId(String channel) {
        ensureChannels();
        String ret = channel.trim();
        if (channelMap.containsKey(ret)) {
            ret = channelMap.get(ret);
        } else if (!numericPattern.matcher(ret).matches()) {
            ret = "9999999";
        }
        return ret;
    }


}
