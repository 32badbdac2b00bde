/*
 * Shows a day label and question text from a DailyQuestionItem held in the base holder's data;
 * unlike QuestionHolder it has no answer buttons.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.cps.R;

public class DayQuestionHolder extends BaseQuestionHolder {

    public TextView dayDescView;
    public TextView questionView;
    public View lastMarginView;

    public DayQuestionHolder(View view) {
        super(view);
        dayDescView = (TextView) view.findViewById(R.id.day_desc);
        questionView = (TextView) view.findViewById(R.id.question);
        lastMarginView = view.findViewById(R.id.last_margin);
    }

    @Override
    public void bindData() {
        // data is cast without a null check, so it must be set before bindData.
        DailyQuestionItem item = (DailyQuestionItem) data;
        // Day 3 renders as "- Day 3 -".
        dayDescView.setText("- Day " + item.day + " -");
        questionView.setText(item.question);
        lastMarginView.setVisibility(View.VISIBLE);
    }
}
