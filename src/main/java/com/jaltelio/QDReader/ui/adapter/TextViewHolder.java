/*
 * Renders a text row: the item's text goes through RichTextHelper.parse and the resulting
 * CharSequence is shown in retText. With no bound data, the view keeps its previous text.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.richtext.holder.RichTextHelper;
import com.jaltelio.QDReader.ui.holder.AbstractBookViewHolder;

class TextViewHolder extends AbstractBookViewHolder {
    TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.retText);
    }

    @Override
    public void bindDetails() {

        if(bookData!=null){
            String text=bookData.getText();
            CharSequence content= RichTextHelper.parse(text);
            textView.setText(content);
        }

    }
}
