/*
 * Fills a header row with two formatted lines: an award line built from valueC of the given triple
 * and a count line built from valueA. Spans on the award line draw its middle characters large
 * and, from the third character on, bold.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.IntTriple;
import com.jaltelio.QDReader.cps.R;

public class AwardTipsHolder extends RecyclerView.ViewHolder {
    Context context;
    TextView tipsText;
    TextView countText;

    public AwardTipsHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        tipsText = (TextView) itemView.findViewById(R.id.all_tips);
        countText = (TextView) itemView.findViewById(R.id.all_count);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The 40-dip size span covers every character but the first and last, and the bold span starts
     * one character later. For a formatted string of length 6, the size applies to indices 1 to 4
     * and bold to indices 2 to 4. The string needs at least three characters, or the bold span's
     * end falls before its start.
     */
    public void bindData(IntTriple d) {
        //加粗大号字体
        String awardStr = String.format(context.getResources().getString(R.string.booklist_tips_topshow_award), d.valueC);
        SpannableString spannableString = new SpannableString(awardStr);
        spannableString.setSpan(new AbsoluteSizeSpan(40, true), 1, awardStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, awardStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannableString);

        String countStr = String.format(context.getResources().getString(R.string.booklist_tips_topshow_count), d.valueA);
        SpannableString countString = new SpannableString(countStr);
        countText.setText(countString);
    }
}
