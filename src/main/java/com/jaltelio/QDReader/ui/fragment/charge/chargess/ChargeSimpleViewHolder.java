/*
 * Binds a recharge product priced in dollars. The amount label comes from qdAmount, and the price
 * comes from usdPrice, filled into the _dollar format. bindContent reads product and context from
 * ProductViewHolder and does nothing while product is null. Selection switches the background
 * colour and icon and bolds the label.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

import java.text.NumberFormat;

public class ChargeSimpleViewHolder extends ProductViewHolder {
    public ImageView image;
    public TextView cost;
    public TextView productView;

    public ChargeSimpleViewHolder(View itemView) {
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

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Allows up to two fraction digits and forces none: 4.99 shows as 4.99, 5.0 as 5, and
        // 4.999 rounds to 5.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);
        if (product.selected) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.color_fffece));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_selected));
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.charge_gold_unselected));
        }

        // The price is taken from usdPrice rather than amount and is used without dividing by 100.
        double costNum = product.usdPrice;
        String str = "";
        String dianText = String.format(context.getString(R.string._dian), String.valueOf(product.qdAmount));
        // str ends up as exactly the dian text, because the empty starting string adds nothing.
        str = str + dianText;
        SpannableString s = new SpannableString(str);
        int start = 0;
        // The style and bold spans stop at length - 1, so the label's last character keeps the
        // TextView's own appearance.
        s.setSpan(new TextAppearanceSpan(context, R.style.charge_product)
                , start, str.length() - 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (product.selected) {
            s.setSpan(new android.text.style.StyleSpan(Typeface.BOLD)
                    , start, str.length() - 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        cost.setText(String.format(context.getString(R.string._dollar), numberFormat.format(costNum)));
        productView.setText(s);

    }
}
