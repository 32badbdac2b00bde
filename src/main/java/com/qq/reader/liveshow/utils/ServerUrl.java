package com.qq.reader.liveshow.utils;

/**
 * Addresses of the live server, and (QURL) the app pages the live show asks IRedirection to open.
 * The host can be pointed elsewhere with setHost.
 */
public class ServerUrl {
    private static String host = "https://live.novel.example/";

    public static void setHost(String url) {
        host = url;
    }

    public static String getRoomInfoUrl(int roomId) {
        return host + "room/info?roomId=" + roomId;
    }

    public static String buyGift(int roomId, int giftId, int count) {
        return host + "gift/buy?roomId=" + roomId + "&giftId=" + giftId + "&count=" + count;
    }

    public static String getBalanceUrl() {
        return host + "account/balance";
    }

    /** App pages; RedirectionImpl routes them by the words "go_login" and "recharge". */
    public static class QURL {
        private static final String BASE = "uniteqqreader://nativepage/client/";

        public static String getLoginUrl() {
            return BASE + "go_login";
        }

        public static String getChargeQurl(int price, String from) {
            return BASE + "recharge?price=" + price + "&from=" + from;
        }
    }
}
