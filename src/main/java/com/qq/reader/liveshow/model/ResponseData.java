/*
 * Groups the bodies the server returns, read by Gson through their SerializedName keys. Four
 * nested types extend CommonResponse and so share its code field, whose values are listed in
 * ServerResponseCode. SendGiftRespon stands alone with its own code and a realCount.
 * GetBalanceResponse adds a balance and HeartBackData adds the room totals, while
 * NotifyStartServerBackData and PushLinkResponse carry only the code.
 */
package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回实体类
 */
public class ResponseData {
    public ResponseData() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @SuppressWarnings("unused")
    public static class GetBalanceResponse extends CommonResponse {
        @SerializedName("balance")
        public int balance;

        public GetBalanceResponse() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    public static class CommonResponse {

        /**
         * With no code key the field stays 0, the same value as ServerResponseCode.SUCCESS.
         */
        @SerializedName("code")
        public int code;

        public CommonResponse() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    public static class SendGiftRespon {
        /**
         * Stays -1 when the reply has no code key, so it then differs from SUCCESS (0); realCount
         * likewise stays 0.
         */
        @SerializedName("code")
        public int code = -1;
        @SerializedName("realCount")
        public int realCount = 0;

        public SendGiftRespon() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    public static class NotifyStartServerBackData extends CommonResponse {

        public NotifyStartServerBackData() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    public static class PushLinkResponse extends CommonResponse{

        public PushLinkResponse() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    public static class HeartBackData extends CommonResponse {

        /**
         * The totals here are int, while CurLiveInfo keeps income and time span as long.
         */
        @SerializedName("hostIncome")
        public int mHostIncome; // 主播总收益

        @SerializedName("admireCount")
        public int mAdmireCount; // 点赞总数

        @SerializedName("watchCount")
        public int mWatchCount; // 观看总数

        @SerializedName("timeSpan")
        public int mHostTimeSpan; // 主播时长

        public HeartBackData() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }
}
