/*
 * Reports one visit by building a query URL from the given ids and fetching it on a new background
 * thread through RequestUtils.fetchAsync, with the reply only logged. useTestServer picks the test
 * or live host, and it is read when the thread runs, not when reportVisit is called.
 */
package com.ixlefen.download.lib.request;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VisitTracker {
    // 测试、线上切换
    public static boolean useTestServer = false;

    /**
     * Returns at once and gives nothing back to the caller, and each call starts its own thread.
     */
    public static void reportVisit(final String pid, final int plat, final int type, final int gameId, final long userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String baseUrl = useTestServer ? "http://tmp.api.downloads.example/sdkdownload/visit.php"
                        : "http://api.downloads.example/sdkdownload/visit.php";
                // Values are joined as they are, so for example pid "a", plat 1, type 2, gameId 3,
                // userId 4 give "?pid=a&plat=1&ty=2&gameid=3&userid=4".
                baseUrl += "?pid=" + pid + "&plat=" + plat + "&ty=" + type + "&gameid=" + gameId + "&userid=" + userId;
                try {
                    // the encoded result is not used; the request goes out with the plain URL
                    URLEncoder.encode(baseUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.e("baseUrl", baseUrl);

                RequestUtils.fetchAsync(baseUrl, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        Log.i("result", "result = " + result);
                    }
                });
            }
        }).start();
    }
}
