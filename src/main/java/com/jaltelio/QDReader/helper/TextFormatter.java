/*
 * Builds display strings from counts using the app's string resources: monthly and weekly ticket
 * ranks, reward and hongbao summaries, and counts shortened to units of 10,000 and 100,000,000. It
 * also shows a two-button dialog from a JSON description, filling empty fields with resource
 * defaults. The positive button's ActionUrl is handed to ActionUrlClickListener.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class TextFormatter {

    public TextFormatter() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Ranks 1 to 9999 format as the rank text followed by the ticket count. Any other rank shows
     * the benyue_weishangbang text, with the count appended only when positive. Example: rank 12
     * with 300 tickets gives both parts; rank 0 with 0 tickets gives the unranked text alone.
     */
    public static String formatMonthlyRank(Context context, int rank, int monthTickets) {
        StringBuffer buffer = new StringBuffer();
        if (rank > 0 && rank <= 9999) {
            buffer.append(String.format(context.getString(R.string.yuepiao_top_count), rank))
                    .append(String.format(context.getString(R.string.piao_count), monthTickets));
        } else {
            buffer.append(context.getString(R.string.benyue_weishangbang));
            if (monthTickets > 0) {
                buffer.append(String.format(context.getString(R.string.piao_count), monthTickets));
            }
        }
        return buffer.toString();
    }

    /**
     * Same rules as formatMonthlyRank, using the weekly resources.
     */
    public static String formatWeeklyRank(Context context, int rank, int weekTickets) {
        StringBuffer buffer = new StringBuffer();
        if (rank > 0 && rank <= 9999) {
            buffer.append(String.format(context.getString(R.string.tuijianpiao_top_count), rank))
                    .append(String.format(context.getString(R.string.piao_count), weekTickets));
        } else {
            buffer.append(context.getString(R.string.benzhou_weishangbang));
            if (weekTickets > 0) {
                buffer.append(String.format(context.getString(R.string.piao_count), weekTickets));
            }
        }
        return buffer.toString();
    }

    /**
     * A count of zero or less gives zanwu_jilu; otherwise dashang_info is formatted with count and
     * totalCount.
     */
    public static String formatRewardInfo(Context context, int count, int totalCount) {
        StringBuffer buffer = new StringBuffer();
        if (count <= 0) {
            buffer.append(context.getString(R.string.zanwu_jilu));
        } else {
            buffer.append(String.format(context.getString(R.string.dashang_info), count, totalCount));
        }
        return buffer.toString();
    }

    /**
     * Both counts 0 give zanwu_jilu. A lastCount above 100 shows only the total. Every other case,
     * including lastCount 0 with a non-zero total, appends hongbao_top. Example: last 5, total 20
     * gives both parts; last 150, total 20 gives the total only.
     */
    public static String formatHongbaoInfo(Context context, int lastCount, int totalCount) {
        StringBuffer buffer = new StringBuffer();
        if (lastCount == 0 && totalCount == 0) {
            buffer.append(context.getString(R.string.zanwu_jilu));
        } else if (lastCount > 100) {
            buffer.append(String.format(context.getString(R.string.hongbao_count), totalCount));
        } else {
            buffer.append(String.format(context.getString(R.string.hongbao_count), totalCount))
                    .append(String.format(context.getString(R.string.hongbao_top), lastCount));
        }
        return buffer.toString();
    }

    /**
     * 数量达到万或亿时以“万+”/“亿+”显示
     */
    public static String formatInteractionCount(long count, Context context)
    {
        String res = "";
        // A null context returns "" before any resource lookup.
        if (context == null) {
            Logger.d("fixInteractionCount context is null");
            return res;
        }
        // Integer division truncates: 123,456,789 gives "1" plus num_yi plus "+", 25,800 gives "2"
        // plus num_wan plus "+", and 9,999 stays "9999". Negative counts print as they are.
        if (count >= 100000000) {
            res = count / 100000000 + context.getString(R.string.num_yi) + "+";
        } else if (count >= 10000) {
            res = count / 10000 +  context.getString(R.string.num_wan) + "+";
        } else {
            res += String.valueOf(count);
        }
        return  res;
    }

    public static String formatTitleCommentCount(long count, Context context)
    {
        String res = "";
        if (context == null) {
            Logger.d("fixTitleCommentCount context is null");
            return res;
        }
        // Same thresholds as formatInteractionCount, wrapped in parentheses: 15,000 gives "(1"
        // plus num_wan plus "+)", and 42 gives "(42)".
        if (count >= 100000000) {
            res =  "(" + count / 100000000 + context.getString(R.string.num_yi) + "+)";
        } else if (count >= 10000) {
            res =  "(" + count / 10000 + context.getString(R.string.num_wan) + "+)";
        } else {
            res =  "(" + String.valueOf(count) + ")";
        }
        return  res;
    }

    public static void showActionDialog(Context context,JSONObject jsonObject){
        // Does nothing when either argument is null.
        if(context != null&&jsonObject != null){
            String title = jsonObject.optString("Title");
            String message = jsonObject.optString("Desc");
            String positiveText = jsonObject.optString("BtnText1");
            String nativeUrl = jsonObject.optString("ActionUrl");
            String negativeText = jsonObject.optString("BtnText2");

            // Each empty field falls back to a resource default. ActionUrl has no default, so an
            // empty one makes the positive button only dismiss.
            title=StringUtil.isEmpty(title)? context.getString(R.string.tishi):title;
            message = StringUtil.isEmpty(message)? context.getString(R.string.bind_phone_message):message;
            positiveText = StringUtil.isEmpty(positiveText)? context.getString(R.string.bind_phone_sure):positiveText;
            negativeText = StringUtil.isEmpty(negativeText)? context.getString(R.string.bind_phone_cancel):negativeText;
            DialogInterface.OnClickListener onPositiveClickListener = new ActionUrlClickListener(nativeUrl,context);

            DialogHelper.showTwoButtonDialog(context,title,message,positiveText
                    ,negativeText,onPositiveClickListener,null);

        }
    }
}
