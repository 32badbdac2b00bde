package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;
import com.google.gson.a.c_2;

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
        @c_2(a = "balance")
        public int balance;

        public GetBalanceResponse() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    /**
     * code defaults to 0, the same value as ServerResponseCode.SUCCESS, so a reply without this
     * field reads as success.
     */
    public static class CommonResponse {

        @c_2(a = "code")
        public int code;

        public CommonResponse() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    /**
     * This class does not extend CommonResponse. code starts at -1 so that a reply without a code
     * is not taken as SUCCESS (0), and realCount stays 0 when absent.
     */
    public static class SendGiftRespon {
        @c_2(a = "code")
        public int code = -1;
        @c_2(a = "realCount")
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

    /**
     * These counters are int; they widen without loss into CurLiveInfo's long totalIncom and
     * hostTimeSpan.
     */
    public static class HeartBackData extends CommonResponse {

        @c_2(a = "hostIncome")
        public int mHostIncome; // 主播总收益

        @c_2(a = "admireCount")
        public int mAdmireCount; // 点赞总数

        @c_2(a = "watchCount")
        public int mWatchCount; // 观看总数

        @c_2(a = "timeSpan")
        public int mHostTimeSpan; // 主播时长

        public HeartBackData() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }
}
