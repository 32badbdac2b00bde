/*
 * Binds one recharge product to a row that shows a coin icon, a price and an amount label. Only
 * products on pay channel 6 or 7 get their price and label filled in. The constructor looks up the
 * three views once from rootView. bindContent, inherited from ProductViewHolder, reads the shared
 * product and context fields, so product must be set before it runs; it does nothing while product
 * is null. Selection switches the background colour and icon and bolds the amount label.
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
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.PayHelper;

import java.text.NumberFormat;

public class ChargeCurrencyViewHolder extends ProductViewHolder {
    public ImageView image;
    public TextView cost;
    public TextView productView;

    public ChargeCurrencyViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) rootView.findViewById(R.id.img);
        cost = (TextView) rootView.findViewById(R.id.charge_cost);
        productView = (TextView) rootView.findViewById(R.id.charge_product);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindContent() {

        if (product == null) return;

        // Formats in the default locale's currency with no fraction digits, so a price is rounded
        // to whole units: an amount of 599 becomes 5.99 and is shown as 6.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setMinimumFractionDigits(0);
        if (product.selected) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.color_fffece));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_selected));
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_unselected));
        }
        // Any channel other than 6 or 7 sets only the background and icon, so cost and productView
        // keep the text of an earlier bind.
        if (product.payChannel == 6) {
            // Modes 0 and 1 build identical text and spans; mode 2 differs only in the number put
            // into the label.
            if (product.payMode == 0) {
                // The _dian format string is filled with qdAmount as text to form the amount
                // label.
                String str = String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount));
                SpannableString s = new SpannableString(str);
                int start = 0;
                // The span ends at length - 1, so the label's last character keeps the TextView's
                // own appearance; the bold span below covers the same range.
                s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                        , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.selected) {
                    s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                            , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Channel 6 divides amount by 100 before formatting.
                cost.setText(currencyFormat.format(product.amount / 100.0));
                productView.setText(s);

            } else if (product.payMode == 1) {
                String str = String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount));
                SpannableString s = new SpannableString(str);
                int start = 0;
                s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                        , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.selected) {
                    s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                            , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                cost.setText(currencyFormat.format(product.amount / 100.0));
                productView.setText(s);
            } else if (product.payMode == 2) {
                // Mode 2 labels the row with PayHelper.roundToInt applied to amount, not with
                // qdAmount.
                int roundInt = PayHelper.roundToInt(product.amount, 2);
                String str = String.format(context.getString(R.string._dian), String.valueOf(roundInt));
                SpannableString s = new SpannableString(str);
                int start = 0;
                s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                        , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (product.selected) {
                    s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                            , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                cost.setText(currencyFormat.format(product.amount / 100.0));
                productView.setText(s);
            }
        } else if (product.payChannel == 7) {
            // Channel 7 adds the bold span before the style span, the reverse of channel 6, but
            // over the same range.
            String str = String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount));
            SpannableString s = new SpannableString(str);
            int start = 0;
            if (product.selected) {
                s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                        , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                    , start, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Unlike channel 6, amount is formatted without dividing by 100, so an amount of 600
            // is shown as 600 here but as 6 under channel 6.
            cost.setText(currencyFormat.format(product.amount));
            productView.setText(s);
        }
    }
}
