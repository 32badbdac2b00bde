/*
 * Binds a recharge product row that may carry a promotion. It finds the promotionList entry whose
 * condition equals the product's amount, then uses promotionType to change the shown price or to
 * append a bonus to the amount label. product, context, promotionList and promotionType come from
 * ProductViewHolder and must be set before bindContent runs; a null product leaves the row
 * untouched. Promotion types 1 to 5 call showEventLabel to reveal the corner label, which each
 * bind hides first. Prices are filled into the _rmb format as whole numbers.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.PromotionItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.widget.LabelTextView;

import java.text.NumberFormat;

public class ChargeEventViewHolder extends ProductViewHolder {
    public ImageView image;
    public TextView cost;
    public TextView productView;
    LabelTextView label;

    public ChargeEventViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) rootView.findViewById(R.id.img);
        cost = (TextView) rootView.findViewById(R.id.charge_cost);
        productView = (TextView) rootView.findViewById(R.id.charge_product);
        label = (LabelTextView) rootView.findViewById(R.id.charge_label);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindContent() {

        if (product == null) return;

        // Plain number format with no fraction digits and the default half-even rounding: a
        // discounted price of 24.5 is shown as 24 and 25.5 as 26.
        NumberFormat df = NumberFormat.getNumberInstance();
        df.setMaximumFractionDigits(0);
        df.setMinimumFractionDigits(0);
        if (product.selected) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.color_fffece));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_selected));
            // The price colour also follows selection here, along with the background and icon.
            cost.setTextColor(context.getResources().getColor(R.color.color_f5a623));
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_unselected));
            cost.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // Hidden on every bind so a recycled row does not keep the previous product's label; only
        // promotion types 1 to 5 make it visible again.
        label.setVisibility(View.GONE);
        PromotionItem promotionInfo = null;
        if (promotionList != null) {
            // Starts as the list price; only promotion types 1 and 2 change it.
            double costNum = product.amount;
            StringBuilder sb = new StringBuilder();
            // sb holds the amount label; types 3, 4 and 5 append a bonus to it after " + ".
            sb.append(String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount)));
            // the promotion entry whose amount matches this product's price
            for (int i = 0; i < promotionList.size(); i++) {
                // Compares for exact equality and stops at the first match, so later entries with
                // the same condition are never used.
                if (product.amount == promotionList.get(i).condition) {
                    promotionInfo = promotionList.get(i);
                    break;
                }
            }
            if (promotionInfo != null) {
                // Stays null for a promotionType outside 0 to 5, so the label text is set to empty
                // while the price still shows the list price.
                SpannableString s = null;
                if (promotionType == 0) {
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);
                    int start = 0;
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (promotionType == 1) {
                    showEventLabel();
                    // result is a percentage of the price: result "80" on price 30 gives 24. A value
                    // that is not numeric makes parseDouble throw.
                    costNum = Double.parseDouble(promotionInfo.result) * product.amount / 100;
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);

                    int start = 0;
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (promotionType == 2) {
                    showEventLabel();
                    // result is an amount taken off the price: result "5" on price 30 gives 25.
                    costNum = product.amount - Double.parseDouble(promotionInfo.result);
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);
                    int start = 0;
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (promotionType == 3) {
                    showEventLabel();
                    // Type 3 appends a second _dian phrase filled with result, giving the base
                    // amount and the bonus joined by " + ".
                    sb.append(" + ").append(String.format(context.getString(R.string._dian), promotionInfo.result));
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);
                    // start is where the first dian string begins, which ends the base number;
                    // plus marks the separator, and the bonus begins after it.
                    int start = eventproduct.indexOf(context.getString(R.string.dian));
                    int plus = eventproduct.indexOf("+");
                    int end = eventproduct.lastIndexOf(context.getString(R.string.dian));

                    // Styles the bonus from just after "+" to one character before the end, and
                    // the base number from 0 to start; only the base number is bolded when
                    // selected.
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , plus + 1, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (promotionType == 4) {
                    showEventLabel();
                    // Type 4 fills the zeng_ format with userTypeName instead of result.
                    sb.append(" + ").append(String.format(context.getString(R.string.zeng_), promotionInfo.userTypeName));
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);
                    int start = eventproduct.indexOf(context.getString(R.string.dian));
                    int plus = eventproduct.indexOf("+");

                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This span runs to the full length, unlike types 3 and 5, which stop one
                    // character short.
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , plus + 1, eventproduct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (promotionType == 5) {
                    showEventLabel();
                    // Type 5 builds the same text and spans as type 3.
                    sb.append(" + ").append(String.format(context.getString(R.string._dian), promotionInfo.result));
                    String eventproduct = sb.toString();
                    s = new SpannableString(eventproduct);
                    int start = eventproduct.indexOf(context.getString(R.string.dian));
                    int plus = eventproduct.indexOf("+");
                    int end = eventproduct.lastIndexOf(context.getString(R.string.dian));

                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , plus + 1, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                            , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (product.selected) {
                        s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                                , 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Types 0, 3, 4 and 5 leave costNum at the list price, so the price shown here
                // differs from amount only for types 1 and 2.
                cost.setText(String.format(context.getString(R.string._rmb), df.format(costNum)));
                productView.setText(s);
            } else {
                // With no matching entry, s is built from the same format and arguments as sb, so
                // eventproduct has the same length as s and the span bounds stay within it.
                String eventproduct = sb.toString();
                SpannableString s = new SpannableString(String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount)));
                int start = 0;
                s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                        , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.selected) {
                    s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                            , start, eventproduct.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // amount is formatted as it is, without dividing by 100.
                cost.setText(String.format(context.getString(R.string._rmb), df.format(product.amount)));
                productView.setText(s);


            }
        } else {
            // Without a promotion list, the row shows the plain amount label and list price, as in
            // the no-match branch, and the label stays hidden.
            String str = String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount));
            SpannableString s = new SpannableString(str);
            int start = 0;
            s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                    , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (product.selected) {
                s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                        , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cost.setText(String.format(context.getString(R.string._rmb), df.format(product.amount)));
            productView.setText(s);
        }
    }

    /**
     * Shows the corner label with the charge_event text and background colour, and sets its label
     * distance to 3 dp converted to pixels by DensityUtil.
     */
    public void showEventLabel() {
        label.setVisibility(View.VISIBLE);
        label.setLabelText(context.getString(R.string.charge_event));
        label.setLabelEnable(true);
        label.setLabelBackgroundColor(context.getResources().getColor(R.color.color_f3a93c));
        label.setLabelDistance(DensityUtil.dp2px(3.0F));
    }
}
