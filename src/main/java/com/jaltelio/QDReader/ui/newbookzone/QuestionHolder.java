/*
 * Renders one daily two-option question card from a DailyQuestionItem and changes its look
 * depending on whether the question is answered. Unanswered cards enable both buttons, attach the
 * listener given to setAnswerClickListener with the item as tag, and use the fixed height from
 * setItemSize. Answered cards disable the buttons, colour the chosen one by answerType, and show
 * the result text, award labels and HTML explanation, and their height wraps the content. Both
 * setters must run before bindData, which reads their fields directly; the card background is
 * picked only once, in the constructor, from the site type setting.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class QuestionHolder extends BaseQuestionHolder {
    public TextView dayDescView;
    public TextView questionView;
    public TextView answerAView;
    public TextView answerBView;
    public TextView answerStateView;
    public TextView awardQdbView;
    public TextView awardJyzView;
    public LinearLayout answerStateLayout;
    public LinearLayout answerInvisibleLayout;
    public RelativeLayout awardLayout;
    public ImageView awardLabelImg;
    /**
     * Each button's text is either the option itself or just the letter A or B, depending on
     * option length.
     */
    public Button selectionAButton;
    public Button selectionBButton;
    public TextView explainView;
    /**
     * Resolved once in initColors so that bindData reuses them instead of looking colours up on
     * every bind.
     */
    private int colorBlack;
    private int colorGray;
    private int colorRed;
    private int colorBlue;
    /**
     * Stays null until setAnswerClickListener is called; it is attached only to unanswered cards.
     */
    private View.OnClickListener answerClickListener;
    /**
     * Zero until setItemSize is called; bindData builds layout params from these, so a zero width
     * would give the card no width.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Five backgrounds per site type; the constructor picks one with position % 5, so positions 0
     * and 5 share the first image.
     */
    int[] boyBackgrounds = new int[]{R.drawable.new_user_boy_bg_a, R.drawable.new_user_boy_bg_b
            , R.drawable.new_user_boy_bg_c, R.drawable.new_user_boy_bg_d, R.drawable.new_user_boy_bg_e};
    int[] girlBackgrounds = new int[]{R.drawable.new_user_girl_bg_a, R.drawable.new_user_girl_bg_b
            , R.drawable.new_user_girl_bg_c, R.drawable.new_user_girl_bg_d, R.drawable.new_user_girl_bg_e};
    /**
     * Parsed from the SettingSiteTypeId setting; 0 selects the boy backgrounds and any other value
     * the girl ones.
     */
    private int siteType;

    public QuestionHolder(View view) {
        super(view);
        // The site-type background goes on layout_bg, not on the root view.
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_bg);
        // A non-numeric setting is logged and leaves siteType at its default of 0.
        try {
            siteType = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Chosen at construction from whatever position holds then; bindData never changes it, so
        // later bindings of a reused holder keep the same background.
        layout.setBackgroundResource(siteType == 0 ? boyBackgrounds[position % 5] : girlBackgrounds[position % 5]);
        dayDescView = (TextView) view.findViewById(R.id.day_desc);
        questionView = (TextView) view.findViewById(R.id.question);
        answerAView = (TextView) view.findViewById(R.id.answer_a);
        answerBView = (TextView) view.findViewById(R.id.answer_b);
        answerStateView = (TextView) view.findViewById(R.id.tv_answer_state);
        awardQdbView = (TextView) view.findViewById(R.id.tv_award_qdb);
        awardJyzView = (TextView) view.findViewById(R.id.tv_award_jyz);
        answerStateLayout = (LinearLayout) view.findViewById(R.id.layout_question_answer_state);
        answerInvisibleLayout = (LinearLayout) view.findViewById(R.id.layout_question_answer_invisible);
        awardLayout = view.findViewById(R.id.award_layout);
        awardLabelImg = view.findViewById(R.id.awardlabel_img);
        selectionAButton = (Button) view.findViewById(R.id.btn_selection_a);
        selectionBButton = (Button) view.findViewById(R.id.btn_selection_b);
        explainView = (TextView) view.findViewById(R.id.answer_explain);
        // Must follow super(view), since it reads colours through itemView's context.
        initColors();
    }

    private void initColors() {
        colorBlack = itemView.getContext().getResources().getColor(R.color.color_4a4a4a);
        colorGray = itemView.getContext().getResources().getColor(R.color.color_9b9b9b);
        colorRed = itemView.getContext().getResources().getColor(R.color.color_d23e3b);
        colorBlue = itemView.getContext().getResources().getColor(R.color.color_0a9eff);
    }

    @Override
    public void bindData() {
        Logger.e("updateView:" + position);
        DailyQuestionItem item = (DailyQuestionItem) data;
        // A null data leaves the card as it was last bound.
        if (item != null) {
            // Same "- Day N -" label as DayQuestionHolder.
            dayDescView.setText("- Day " + item.day + " -");
            //两个答案都不超过4个字时直接显示在按钮上，否则使用A B选项
            if (item.optionA.length() <= 4 && item.optionB.length() <= 4) {
                answerAView.setVisibility(View.GONE);
                answerBView.setVisibility(View.GONE);
                selectionAButton.setText(item.optionA);
                selectionBButton.setText(item.optionB);
                questionView.setMaxLines(2);
            } else {
                answerAView.setVisibility(View.VISIBLE);
                answerBView.setVisibility(View.VISIBLE);
                // The format takes the letter first, then the option text.
                String pattern = itemView.getContext().getString(R.string.new_user_question_selection_format);
                String aText = String.format(pattern, "A", item.optionA);
                String bText = String.format(pattern, "B", item.optionB);
                answerAView.setText(aText);
                answerBView.setText(bText);
                selectionAButton.setText("A");
                selectionBButton.setText("B");
                questionView.setMaxLines(1);
            }
            questionView.setText(item.question);

            // Defaults for the button not chosen on an answered card; the unanswered branch
            // replaces all four values.
            int selectionABackgound = R.drawable.new_user_answer_btn_enable_bg;
            int selectionBBackgound = R.drawable.new_user_answer_btn_enable_bg;
            int answeredAColor = colorGray;
            int answeredBColor = colorGray;
            // selectedOption 1 means A and 2 means B; 0 or less means not yet answered.
            if (item.selectedOption > 0) {//已回答
                // Disabling both buttons stops a second answer on a card that is already answered.
                selectionAButton.setEnabled(false);
                selectionBButton.setEnabled(false);
                if (item.selectedOption == 1) {  //回答了A
                    selectionABackgound = R.drawable.new_user_answer_btn_selected_ture_bg;
                    // answerType 0 and 1 both colour the chosen button blue on the true
                    // background; 2 turns it red on the false background. Any other value keeps
                    // grey text.
                    switch (item.answerType) { //1答对，2答错
                        case 0:
                            answeredAColor = colorBlue;
                            break;
                        case 1:
                            answeredAColor = colorBlue;
                            break;
                        case 2:
                            answeredAColor = colorRed;
                            selectionABackgound = R.drawable.new_user_answer_btn_selected_false_bg;
                            break;
                    }
                } else if (item.selectedOption == 2) { //回答了B
                    selectionBBackgound = R.drawable.new_user_answer_btn_selected_ture_bg;
                    switch (item.answerType) {
                        case 0:
                            answeredBColor = colorBlue;
                            break;
                        case 1:
                            answeredBColor = colorBlue;
                            break;
                        case 2:
                            answeredBColor = colorRed;
                            selectionBBackgound = R.drawable.new_user_answer_btn_selected_false_bg;
                            break;
                    }
                } else {
                    // A selectedOption above 2 clears both backgrounds, since resource 0 removes a
                    // view's background.
                    selectionABackgound = 0;
                    selectionBBackgound = 0;
                }

                SpannableString spannableString;
                // The result text and the award row depend on answerType (2, 0, anything else)
                // combined with awardType: awardType 0 hides the award row, 1 and 2 choose the
                // once or double lottery label, and other values show the row without a label.
                if (item.answerType == 2) { //答案错误
                    //根据是否有奖励显示答案错误+奖励信息
                    if (item.awardType == 0) {  //无奖励
                        // Incorrect with no award: the whole string is black.
                        String answerStateText = itemView.getContext().getString(R.string.new_user_question_answer_incorrect_noaward);
                        spannableString = new SpannableString(answerStateText);
                        spannableString.setSpan(new ForegroundColorSpan(colorBlack), 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 14 is in dip, because the second argument is true.
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        awardLayout.setVisibility(View.GONE);
                    } else {
                        String answerStateText = itemView.getContext().getString(R.string.new_user_question_answer_incorrect);
                        spannableString = new SpannableString(answerStateText);
                        // The fixed offsets assume the incorrect string has at least 4 characters:
                        // characters 0–2 are black, 4 onward grey, and index 3 keeps the view's
                        // default colour.
                        spannableString.setSpan(new ForegroundColorSpan(colorBlack), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(colorGray), 4, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        awardLayout.setVisibility(View.VISIBLE);
                        awardLabelImg.setVisibility(View.VISIBLE);
                        if (item.awardType == 1) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_once);
                        } else if (item.awardType == 2) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_double);
                        } else {
                            awardLabelImg.setVisibility(View.GONE);
                        }
                    }
                } else if (item.answerType == 0) {
                    String answerStateText;
                    if (item.awardType == 0) {  //无奖励
                        // With no award and answerType 0, the result text is empty.
                        answerStateText = "";
                        spannableString = new SpannableString(answerStateText);
                        awardLayout.setVisibility(View.GONE);
                    } else {
                        // answerType 0 with an award uses the nostandard string, all grey.
                        answerStateText = itemView.getContext().getString(R.string.new_user_question_answer_nostandard);
                        spannableString = new SpannableString(answerStateText);
                        spannableString.setSpan(new ForegroundColorSpan(colorGray), 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        awardLayout.setVisibility(View.VISIBLE);
                        awardLabelImg.setVisibility(View.VISIBLE);
                        if (item.awardType == 1) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_once);
                        } else if (item.awardType == 2) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_double);
                        } else {
                            awardLabelImg.setVisibility(View.GONE);
                        }
                    }
                } else { //答案正确
                    String answerStateText;
                    //是否有奖励
                    if (item.awardType == 0) { //没有奖励
                        // Correct with no award: the whole string is black at 14dip.
                        answerStateText = itemView.getContext().getString(R.string.new_user_question_answer_correct_noaward);
                        spannableString = new SpannableString(answerStateText);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(colorBlack), 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        awardLayout.setVisibility(View.GONE);
                    } else {
                        answerStateText = itemView.getContext().getString(R.string.new_user_question_answer_correct);
                        spannableString = new SpannableString(answerStateText);
                        // The same split one character later: 0–3 black, 5 onward grey and index 4
                        // in the default colour, so the correct string needs at least 5
                        // characters.
                        spannableString.setSpan(new ForegroundColorSpan(colorBlack), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(colorGray), 5, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(sizeSpan, 0, answerStateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        awardLayout.setVisibility(View.VISIBLE);
                        awardLabelImg.setVisibility(View.VISIBLE);
                        if (item.awardType == 1) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_once);
                        } else if (item.awardType == 2) {
                            awardLabelImg.setImageResource(R.drawable.new_user_lottery_double);
                        } else {
                            awardLabelImg.setVisibility(View.GONE);
                        }
                    }
                }
                // The award amounts are set even when the award row is hidden.
                answerStateView.setText(spannableString);
                awardQdbView.setText(item.awardQdb);
                awardJyzView.setText(item.awardJyz);
                // Answered cards show the result layout and hide layout_question_answer_invisible;
                // the unanswered branch does the reverse.
                answerStateLayout.setVisibility(View.VISIBLE);
                answerInvisibleLayout.setVisibility(View.GONE);

                // explain is parsed as HTML so its markup is rendered in the explanation view.
                Spanned po = Html.fromHtml(item.explain);
                explainView.setText(po);
            } else { //未答题
                selectionAButton.setEnabled(true);
                selectionBButton.setEnabled(true);
                // Unanswered buttons start red and use a selector background.
                answeredAColor = colorRed;
                answeredBColor = colorRed;

                answerStateLayout.setVisibility(View.GONE);
                answerInvisibleLayout.setVisibility(View.VISIBLE);
                // The item travels as each button's tag, for the shared click listener to read.
                selectionAButton.setTag(item);
                selectionBButton.setTag(item);
                selectionAButton.setOnClickListener(answerClickListener);
                selectionBButton.setOnClickListener(answerClickListener);

                selectionABackgound = R.drawable.new_user_answer_btn_selector;
                selectionBBackgound = R.drawable.new_user_answer_btn_selector;
            }

            selectionAButton.setTextColor(answeredAColor);
            selectionBButton.setTextColor(answeredBColor);
            selectionAButton.setBackgroundResource(selectionABackgound);
            selectionBButton.setBackgroundResource(selectionBBackgound);

            // Answered cards grow to fit the result and explanation, while unanswered ones keep
            // the fixed height given to setItemSize; both use itemWidth.
            if (item.selectedOption > 0) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Call this before bindData, because the listener is only attached during binding.
     */
    public void setAnswerClickListener(View.OnClickListener listener) {
        answerClickListener = listener;
    }


    /**
     * Sets the card width used for every binding and the height used while the question is
     * unanswered.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }
}
