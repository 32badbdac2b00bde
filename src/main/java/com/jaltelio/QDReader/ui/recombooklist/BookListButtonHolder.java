/*
 * Draws the add and create buttons of a book-list row from the state kept in InteractionHolder.
 * updateButtons always shows the add button, outlined in interaction_btn_txt_db4b56 and wired to
 * the shared click listener. The create button appears only when showCreate is set, and its style
 * follows the checked flag. The context, flags and listener must be set through the parent's
 * setters before updateButtons runs, since it reads colours through context.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;

public class BookListButtonHolder extends InteractionHolder {
    private TextView createButton;
    private TextView addButton;

    public BookListButtonHolder(View itemView) {
        super(itemView);
        createButton = (TextView) itemView.findViewById(R.id.btnCreateBookList);
        addButton = (TextView) itemView.findViewById(R.id.btnAddBookList);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void updateButtons() {
        addButton.setVisibility(View.VISIBLE);
        addButton.setTextColor(context.getResources().getColor(R.color.interaction_btn_txt_db4b56));
        RoundBgDrawable addBgDrawable = new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1.0F));
        addButton.setBackgroundDrawable(addBgDrawable);
        if (showCreate) {
            createButton.setVisibility(View.VISIBLE);
            // The checked flag is stored on the button as a Boolean tag, so whatever handles the
            // click can read the state from the view it receives.
            createButton.setTag(Boolean.valueOf(checked));
            if (checked) {
                createButton.setTextColor(context.getResources().getColor(R.color.interaction_btn_txt_db4b56));
                RoundBgDrawable drawable = new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1.0F));
                createButton.setBackgroundDrawable(drawable);
            } else {
                // When unchecked, the text and outline use color_cccccc instead of the add
                // button's colour. The drawable is built with the same 1dp value in both states.
                createButton.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                RoundBgDrawable drawable = new RoundBgDrawable(context.getResources().getColor(R.color.color_cccccc), DensityUtil.dp2px(1.0F));
                createButton.setBackgroundDrawable(drawable);
            }

            createButton.setOnClickListener(clickListener);
        } else {
            // GONE rather than INVISIBLE, so the hidden create button gives up its space in the
            // layout.
            createButton.setVisibility(View.GONE);
        }

        addButton.setOnClickListener(clickListener);
    }
}
