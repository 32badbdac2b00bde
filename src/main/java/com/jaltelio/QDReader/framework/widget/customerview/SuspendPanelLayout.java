/*
 * Builds a three-button panel by inflating suspend_panel_layout and adding it as a child of this
 * LinearLayout. Each button TextView sits in its own FrameLayout, and a click on a frame reports
 * the inner TextView to the listener along with index 0 for left, 1 for center or 2 for right.
 * setButtons fills in texts, a shared grey selector background and optional left drawables. The
 * visibility setters show or hide each button together with its frame. Every constructor stores
 * the context before calling initViews, so the button and frame fields are set once construction
 * finishes.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

public class SuspendPanelLayout extends LinearLayout {
    private View contentView;
    TextView centerButton;
    TextView leftButton;
    TextView rightButton;
    private FrameLayout leftLayout;
    private FrameLayout centerLayout;
    private FrameLayout rightLayout;
    OnSuspendPanelClickListener clickListener;
    private Context context;

    public SuspendPanelLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SuspendPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SuspendPanelLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Uses the stored context, which is why each constructor assigns it before calling
        // initViews.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the layout attributes of the XML root, so addView
        // below applies default LinearLayout params instead.
        contentView = inflater.inflate(LayoutIds.suspend_panel_layout,null);
        leftButton = (TextView) contentView.findViewById(ViewIds.btnLeft);
        centerButton = (TextView) contentView.findViewById(ViewIds.btnCenter);
        rightButton = (TextView) contentView.findViewById(ViewIds.btnRight);
        leftLayout = (FrameLayout) contentView.findViewById(ViewIds.btnLeftLayout);
        centerLayout = (FrameLayout) contentView.findViewById(ViewIds.btnCenterLayout);
        rightLayout = (FrameLayout) contentView.findViewById(ViewIds.btnRightLayout);
        addView(contentView);

        // The listener is attached to the frame so the whole cell is clickable, and clickListener
        // is read at click time, so a listener set later still receives clicks.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, clicks do nothing.
                if (clickListener != null) {
                    clickListener.onPanelClick(leftButton, 0);
                }
            }
        });
        centerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPanelClick(centerButton, 1);
                }
            }
        });
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPanelClick(rightButton, 2);
                }
            }
        });
    }

    /**
     * The texts are always replaced, but a null drawable leaves that button's existing compound
     * drawables unchanged rather than clearing them.
     */
    public void setButtons(Spanned left, Drawable leftDrawable, Spanned center, Drawable centerDrawable, Spanned right, Drawable rightDrawable){
        leftButton.setText(left);
        centerButton.setText(center);
        rightButton.setText(right);
        // The three frames get the same grey selector resource each time setButtons runs.
        leftLayout.setBackgroundDrawable(getResources().getDrawable(DrawableIds.qd_button_grey_nostroke_selector));
        centerLayout.setBackgroundDrawable(getResources().getDrawable(DrawableIds.qd_button_grey_nostroke_selector));
        rightLayout.setBackgroundDrawable(getResources().getDrawable(DrawableIds.qd_button_grey_nostroke_selector));
        if(leftDrawable != null){
            leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        if(centerDrawable != null){
            centerButton.setCompoundDrawablesWithIntrinsicBounds(centerDrawable, null, null, null);
        }
        if(rightDrawable != null){
            rightButton.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        }
    }

    public void setOnQDSuspendPanelClickListener(OnSuspendPanelClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * GONE removes both the button and its frame from layout, so the hidden cell takes up no
     * space.
     */
    public void setBtnLeftVisible(boolean visible){
        if(visible){
            leftButton.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
        }else{
            leftButton.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnCenterVisible(boolean visible){
        if(visible){
            centerButton.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.VISIBLE);
        }else{
            centerButton.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
        }
    }

    public void setBtnRightVisible(boolean visible){
        if(visible){
            rightButton.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
        }else{
            rightButton.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }
    }
}
