/*
 * Small centered dialog built from a fixed layout. Its two controls, a text button and a close
 * image, both just close it. BaseDialog calls createView to build the content, and showCentered
 * sets size, gravity, style and animation before showing it at offset 0,0.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

public class NewUserMindDialog extends BaseDialog implements View.OnClickListener{

    TextView iKnowButton;
    ImageView closeButton;

    public NewUserMindDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void showCentered(){
        // The dialog is 260dp wide and centered, and a touch outside it also closes it.
        setCanceledOnTouchOutside(true);
        setGravity(Gravity.CENTER);
        setWidth(DensityUtil.dp2px(260f));
        setStyle(1);
        setAnimation(android.R.style.Animation_Dialog);
        showAt(0, 0);
    }

    @Override
    protected View createView(){
        // contentView and inflater come from BaseDialog. The views must be looked up before their
        // click listeners are attached.
        contentView = inflater.inflate(R.layout.new_book_zone_mind_dialog_layout, null);
        iKnowButton = (TextView) contentView.findViewById(R.id.i_know);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        iKnowButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Both controls share this listener, so any click closes the dialog.
        dismiss();
    }
}
