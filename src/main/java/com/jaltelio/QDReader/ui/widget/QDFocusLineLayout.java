/*
 * Draws a bottom line under an EditText, with an error message below it, and restyles both by
 * state. setEditText hooks focus changes: gaining focus thickens the line and losing it restores
 * the normal look. setError switches to the error style and shows a message. Every change goes
 * through setLineState, which picks a colour and a height in dp, then resizes the line and shows
 * or hides the message.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class QDFocusLineLayout extends LinearLayout
{
    private Context mContext;
    private EditText editText;
    private LinearLayout lineView;
    private TextView errorText;

    public QDFocusLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QDFocusLineLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QDFocusLineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initViews();
    }

    public void setEditText(EditText input) {
        if (input != null) {
            editText = input;
            // Replaces any focus listener already set on the input; a null input leaves the
            // current binding as it was.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setLineState(2, null);
                    } else {
                        setLineState(1, null);
                    }
                }
            });
        }
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.focus_line_view, this, true);
        lineView = (LinearLayout) findViewById(R.id.line);
        errorText = (TextView) findViewById(R.id.error_txt);
    }

    // state 1: normal, 2: focused, 3: error
    public void setLineState(int state, String error)
    {
        // If the resolved colour is 0, fully transparent, the check below leaves the line as it
        // was.
        int color = 0;
        int height = 0;
        boolean isError = false;
        switch (state) {
        case 1:
            color = mContext.getResources().getColor(R.color.edit_text_bottom_line_normal);
            height = 1;
            isError = false;
            break;
        case 2:
            color = mContext.getResources().getColor(R.color.search_edit_text_bottom_line_normal);
            height = 2;
            break;
        case 3:
            color = mContext.getResources().getColor(R.color.search_edit_text_bottom_line_normal);
            // The message is shown only when one is given, so state 3 with a null or empty error
            // restyles the line and hides any message.
            isError = !TextUtils.isEmpty(error);
            height = 1;
            break;
        default:
            color = mContext.getResources().getColor(R.color.edit_text_bottom_line_normal);
            height = 1;
            isError = false;
            break;
        }
        // The height is converted from dp, so state 2 gives a 2 dp line and the others 1 dp; -1 is
        // MATCH_PARENT for the width.
        if (color != 0 && height != 0) {
            lineView.setBackgroundColor(color);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(height)));
        }
        if (isError) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
        } else {
            // INVISIBLE rather than GONE keeps the message's space, so the layout height does not
            // change when an error appears or clears.
            errorText.setVisibility(View.INVISIBLE);
        } 
    }

    public void setErrorTextSize(int size)
    {
        errorText.setTextSize(size);
    }

    /**
     * An empty message is ignored and does not clear an error already shown; setLineState(1, null)
     * or a focus change resets it.
     */
    public void setError(String error) {
        if (!TextUtils.isEmpty(error))
            setLineState(3, error); 
    }
}
