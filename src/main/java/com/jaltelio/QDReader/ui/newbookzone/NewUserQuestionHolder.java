/*
 * Renders one daily question card from a DailyQuestionItem: a per-row background, the question
 * text, two answer options, and A/B buttons styled by whether and how the question was answered.
 * The constructor finds the views, resolves the colors and reads the site type setting once.
 * bindData then reads the data, position, clickListener and showDivider values set earlier through
 * the base class. Backgrounds are masked bitmaps kept in BitmapCache, so rows using the same image
 * share one bitmap.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.helper.BitmapMaskHelper;

public class NewUserQuestionHolder extends BaseQuestionHolder {
    /**
     * Read once in the constructor; 0 picks the male background set, any other value the female
     * set.
     */
    private int siteTypeId;
    private int textColorDark;
    private int textColorGray;
    private int colorRed;
    private int colorBlue;
    public LinearLayout layoutBg;
    public TextView dayDescView;
    public TextView questionView;
    public TextView answerAView;
    public TextView answerBView;
    public Button btnA;
    public Button btnB;
    public View lastMarginView;

    public NewUserQuestionHolder(View itemView) {
        super(itemView);

        dayDescView = (TextView) itemView.findViewById(R.id.day_desc);
        questionView = (TextView) itemView.findViewById(R.id.question);
        answerAView = (TextView) itemView.findViewById(R.id.answer_a);
        answerBView = (TextView) itemView.findViewById(R.id.answer_b);
        btnA = (Button) itemView.findViewById(R.id.btn_a);
        btnB = (Button) itemView.findViewById(R.id.btn_b);
        lastMarginView = itemView.findViewById(R.id.last_margin);
        layoutBg = (LinearLayout) itemView.findViewById(R.id.layout_bg);

        initColors();

        // A value that parseInt rejects is only logged, leaving siteTypeId at its default 0, so
        // the male set is used.
        try {
            String setting = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
            siteTypeId = Integer.parseInt(setting);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initColors() {
        textColorDark = itemView.getContext().getResources().getColor(R.color.color_4a4a4a);
        textColorGray = itemView.getContext().getResources().getColor(R.color.color_9b9b9b);
        colorRed = itemView.getContext().getResources().getColor(R.color.color_d23e3b);
        colorBlue = itemView.getContext().getResources().getColor(R.color.color_0a9eff);
    }

    @Override
    public void bindData() {
        final int[] MALE_BG_ARR = {
                R.drawable.new_user_boy_bg_a,
                R.drawable.new_user_boy_bg_b,
                R.drawable.new_user_boy_bg_c,
                R.drawable.new_user_boy_bg_d,
                R.drawable.new_user_boy_bg_e,
        };
        final int[] FEMALE_BG_ARR = {
                R.drawable.new_user_girl_bg_a,
                R.drawable.new_user_girl_bg_b,
                R.drawable.new_user_girl_bg_c,
                R.drawable.new_user_girl_bg_d,
                R.drawable.new_user_girl_bg_e
        };
        int bgResId;
        // Cycles through the five backgrounds by row: position 7 gives index 2. position must not
        // be negative, or the array access throws.
        int posInArr = position % 5;

        // data must be a DailyQuestionItem with non-null optionA and optionB, set through
        // setDataWithPosition before this call.
        DailyQuestionItem questionItem = (DailyQuestionItem) data;

        // 背景根据阴阳版
        if (siteTypeId == 0) {
            bgResId = MALE_BG_ARR[posInArr];
        } else {
            bgResId = FEMALE_BG_ARR[posInArr];
        }
        layoutBg.setBackgroundDrawable(createBackgroundDrawable(bgResId));

        dayDescView.setText("- Day " + questionItem.day + " -");
        // Short options go on the buttons themselves: "Yes" and "No" (3 and 2 chars) hide the
        // answer lines and allow a two-line question. If either option is longer than 4 chars,
        // e.g. 9, both options move to formatted answer lines, the buttons read A and B, and the
        // question is limited to one line.
        if (questionItem.optionA.length() <= 4 && questionItem.optionB.length() <= 4) {
            // 都不超过4个字，只显示按钮，最多显示2行

            answerAView.setVisibility(View.GONE);
            answerBView.setVisibility(View.GONE);

            btnA.setText(questionItem.optionA);
            btnB.setText(questionItem.optionB);

            questionView.setMaxLines(2);
        } else {
            // 显示答案区域
            answerAView.setVisibility(View.VISIBLE);
            answerBView.setVisibility(View.VISIBLE);

            // The format resource receives the letter first, then the option text.
            String selectionFormatStr = itemView.getContext().getString(R.string.new_user_question_selection_format);
            String selectionAStr = String.format(selectionFormatStr, "A", questionItem.optionA);
            String selectionBStr = String.format(selectionFormatStr, "B", questionItem.optionB);

            answerAView.setText(selectionAStr);
            answerBView.setText(selectionBStr);

            btnA.setText("A");
            btnB.setText("B");

            questionView.setMaxLines(1);
        }
        questionView.setEllipsize(TextUtils.TruncateAt.END);
        questionView.setText(questionItem.question);

        int btnATextColor;
        int btnBTextColor;
        int btnABg = R.drawable.new_user_answer_btn_enable_bg;
        int btnBBg = R.drawable.new_user_answer_btn_enable_bg;
        int selectedBgId = R.drawable.new_user_answer_btn_selected_ture_bg;

        // answerState 1 or 2 means button A or B was chosen. Answered buttons are disabled and
        // grey unless the chosen one is recoloured below.
        if (questionItem.answerState > 0) {
            // 已经答题
            btnA.setEnabled(false);
            btnB.setEnabled(false);

            btnATextColor = textColorGray;
            btnBTextColor = textColorGray;

            if (questionItem.answerState == 1) {
                // 选中按钮A
                switch (questionItem.selectedOption) {
                    case 0:
                        btnATextColor = colorBlue;
                        break;
                    case 1:
                        btnATextColor = colorBlue;
                        break;
                    case 2:
                        btnATextColor = colorRed;
                        selectedBgId = R.drawable.new_user_answer_btn_selected_false_bg;
                        break;
                    default:
                        break;
                }
                btnABg = selectedBgId;
            } else if (questionItem.answerState == 2) {
                // 选中按钮B
                switch (questionItem.selectedOption) {
                    case 0:
                        btnBTextColor = colorBlue;
                        break;
                    case 1:
                        btnBTextColor = colorBlue;
                        break;
                    case 2:
                        btnBTextColor = colorRed;
                        selectedBgId = R.drawable.new_user_answer_btn_selected_false_bg;
                        break;
                    default:
                        break;
                }
                btnBBg = selectedBgId;
            } else {
                btnABg = 0;
                btnBBg = 0;
            }
        } else {
            // 未答题
            btnA.setEnabled(true);
            btnB.setEnabled(true);

            btnATextColor = colorRed;
            btnBTextColor = colorRed;
            btnABg = R.drawable.new_user_answer_btn_selector;
            btnBBg = R.drawable.new_user_answer_btn_selector;
        }

        btnA.setBackgroundResource(btnABg);
        btnB.setBackgroundResource(btnBBg);

        btnA.setTextColor(btnATextColor);
        btnB.setTextColor(btnBTextColor);

        // Both buttons carry the day, so the shared clickListener can tell which question was
        // tapped. The same listener is also set on the whole row.
        btnA.setTag(questionItem.day);
        btnB.setTag(questionItem.day);

        lastMarginView.setVisibility(View.GONE);
        btnA.setOnClickListener(clickListener);
        btnB.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
        // showDivider decides whether the bottom margin view shows, replacing the GONE set just
        // above.
        if (showDivider) {
            lastMarginView.setVisibility(View.VISIBLE);
        } else {
            lastMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when loading fails, including on OutOfMemoryError, so the row is left without a
     * background instead of crashing.
     */
    private Drawable createBackgroundDrawable(int resId) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = loadRoundedBitmap(resId);
            drawable = new BitmapDrawable(bitmap);
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return drawable;
    }

    /**
     * Keys the cache by resource id so each background image is masked once, and a recycled cached
     * bitmap is rebuilt. The resource must be a BitmapDrawable, or the cast throws and
     * createBackgroundDrawable logs it. If the source bitmap is null, nothing is cached and the
     * earlier lookup result is returned unchanged.
     */
    private Bitmap loadRoundedBitmap(int imgResId) {
        String imgKey = "NewUserQuestion" + String.valueOf(imgResId);
        Bitmap bitmap = BitmapCache.get(imgKey);
        if (bitmap == null || bitmap.isRecycled()) {
            Drawable drawable = itemView.getResources().getDrawable(imgResId);
            Bitmap sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (sourceBitmap != null) {
                // The mask helper receives the source bitmap and 4dp converted to pixels.
                bitmap = BitmapMaskHelper.applyMask(547120, sourceBitmap, DensityUtil.dp2px(4.0F));
                BitmapCache.put(imgKey, bitmap);
            }
        }
        return bitmap;
    }

}
