/*
 * Compound view with a check box, ticked on creation, a text beside it, and a second text below
 * for what does not fit. setText stores the string, and updateText splits it where the first line
 * runs out of room beside the box. Each part is coloured with Html.fromHtml: grey up to a 《, a
 * highlight colour from there on, and grey again after a closing 》. The split relies on measured
 * widths, so before the first measure the string stays whole, and onMeasure redoes the work on
 * each pass.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

public class AgreeTextView extends LinearLayout {
    /**
     * Null until setText is called; onMeasure skips the update while it is null.
     */
    private String text;
    private TextView suggestText;
    private TextView expendText;
    private CheckBox agreeCheckBox;
    private View contentView;
    private int splitIndex;
    private LayoutInflater inflater;
    private float availableWidth;
    private float checkBoxWidth;

    public AgreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void init() {
        this.inflater = LayoutInflater.from(this.getContext());
        this.setOrientation(LinearLayout.VERTICAL);
        this.initViews();
    }

    /**
     * Needs text to be non-null, since both branches read its length or contents.
     */
    private void updateText() {
        LayoutParams suggestParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        suggestParams.setMargins(DensityUtil.dp2px(5.0F), 0, 0, 0);
        this.suggestText.setLayoutParams(suggestParams);
        LayoutParams expendParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The second text is indented by the check box width plus 5 dp and pulled up 5 dp, so it
        // lines up under the first text rather than under the box.
        expendParams.setMargins(this.agreeCheckBox.getMeasuredWidth() + DensityUtil.dp2px(5.0F), -DensityUtil.dp2px(5.0F), 0, 0);
        this.expendText.setLayoutParams(expendParams);
        this.splitIndex = this.calculateSplitIndex(this.text);
        // A split at 0 or at the end counts as no split, and the whole string goes to suggestText.
        if(this.splitIndex > 0 && this.splitIndex < this.text.length()) {
            String firstHtmls = this.text.substring(0, this.splitIndex);
            // Text is grey up to the last 《 and highlighted from there on. If a 》 follows it,
            // the highlight ends with that 》 and the text after it is grey again.
            if(firstHtmls.contains("《")) {
                // Example: the first part "Read 《Terms》 now" has 《 at 5 and 》 at 11, so "Read " is
                // grey, "《Terms》" is highlighted and " now" is grey.
                int highlightStart = firstHtmls.lastIndexOf("《");
                if(firstHtmls.lastIndexOf("》") > highlightStart) {
                    int highlightEnd = firstHtmls.lastIndexOf("》") + 1;
                    Spanned spanned = Html.fromHtml("<font color=\'#999999\'>" + firstHtmls.substring(0, highlightStart) + "</font>" + "<font color=\'#cb0b3e\'>" + firstHtmls.substring(highlightStart, highlightEnd) + "</font>" + "<font color=\'#999999\'>" + firstHtmls.substring(highlightEnd) + "</font>");
                    this.suggestText.setText(spanned);
                    this.expendText.setVisibility(INVISIBLE);
                } else {
                    // If no 》 follows the last 《 in the first part, the highlight runs to the end
                    // of that part.
                    Spanned spanned = Html.fromHtml("<font color=\'#999999\'>" + firstHtmls.substring(0, highlightStart) + "</font>" + "<font color=\'#cb0b3e\'>" + firstHtmls.substring(highlightStart, firstHtmls.length()) + "</font>");
                    this.suggestText.setText(spanned);
                }
            } else {
                this.suggestText.setText(Html.fromHtml("<font color=\'#999999\'>" + firstHtmls + "</font>"));
            }

            this.expendText.setVisibility(VISIBLE);
            String rest = this.text.substring(this.splitIndex, this.text.length());
            // The rest keeps the view's own colour if it opens a new 《 or has no 》. If it only
            // closes one, e.g. "ms》 now" after a first part ending in "《Ter", the whole rest is
            // highlighted.
            if(rest.contains("《") || !rest.contains("》")) {
                this.expendText.setText(rest);
            } else if(rest.contains("》")) {
                Spanned it = Html.fromHtml("<font color=\'#cb0b3e\'>" + rest + "</font>");
                this.expendText.setText(it);
            }
        } else {
            // Unsplit text is highlighted from its last 《 to the end, including anything after a
            // 》. With no 《 the index is the length, so everything is grey.
            int openIndex = this.text.contains("《") ? this.text.lastIndexOf("《") : this.text.length();
            Spanned spanned = Html.fromHtml("<font color=\'#999999\'>" + this.text.substring(0, openIndex) + "</font>" + "<font color=\'#cb0b3e\'>" + this.text.substring(openIndex, this.text.length()) + "</font>");
            this.suggestText.setText(spanned);
        }

    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the layout root's own layout params are not applied before
        // it is added here.
        this.contentView = this.inflater.inflate(LayoutIds.agreeview_layout, null);
        this.suggestText = (TextView)this.contentView.findViewById(ViewIds.suggesttext);
        this.expendText = (TextView)this.contentView.findViewById(ViewIds.expendtext);
        this.agreeCheckBox = (CheckBox)this.contentView.findViewById(ViewIds.agree_checkbox);
        this.agreeCheckBox.setChecked(true);
        this.addView(this.contentView);
    }

    public void setText(String text) {
        this.text = text;
        this.updateText();
    }

    // index of the first character that no longer fits beside the check box, or -1
    private int calculateSplitIndex(String text) {
        int index = -1;
        float sumWidth = 0.0F;
        this.checkBoxWidth = (float)this.agreeCheckBox.getMeasuredWidth();
        // The room for text is the content width minus the check box width and 5 dp. Both widths
        // are also stored in fields.
        this.availableWidth = (float)this.contentView.getMeasuredWidth() - this.checkBoxWidth - (float)DensityUtil.dp2px(5.0F);
        if(this.availableWidth < 0.0F) {
            return -1;
        } else {
            if(text != null) {
                char[] chars = text.toCharArray();

                for(int pos = 0; pos < chars.length; ++pos) {
                    // Each character is measured on its own with suggestText's paint, so spacing
                    // between letter pairs is not counted.
                    float itemWidth = this.suggestText.getPaint().measureText(chars, pos, 1);
                    sumWidth += itemWidth;
                    // Stops at the first character after which less room is left than that
                    // character's own width. Example: with 100 px of room and 12 px per character,
                    // the sum at pos 7 is 96 and 4 < 12, so index is 7.
                    if(this.availableWidth - sumWidth < itemWidth) {
                        index = pos;
                        break;
                    }
                }

                if(index != -1) {
                    String remainder = "";

                    for(int j = index; j < chars.length; ++j) {
                        remainder = remainder + chars[j];
                    }
                }

                // A hit at 0 is returned as is. A hit on the second-to-last character gives -1,
                // which keeps the text whole. Otherwise one is added, so in the example the split
                // falls at 8 and 96 px stay on the first line.
                if(index > 0) {
                    if(index == chars.length - 2) {
                        index = -1;
                    } else {
                        ++index;
                    }
                }
            }

            // If no character triggers the check, or text is null, -1 is returned.
            return index;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The split depends on measured widths, so it is recomputed after every measure once text
        // is set.
        if (this.text != null) {
            this.updateText();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
