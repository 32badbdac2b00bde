/*
 * Builds a dialog from one inflated layout: the constructor inflates the tree, caches the content,
 * button-row and mask views, and hands the root to a ContentViewAlertDialog as its window content.
 * Setters fill in and reveal views inside that tree, such as title, description, edit fields,
 * buttons and custom views. Window settings (gravity, width, animation, transparency) are only
 * stored in the dialog and applied inside its show(), so they must come before a show call. Button
 * clicks run the caller's listener first and then dismiss, unless isDismiss is false or keepOpen
 * holds the positive button open.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.DimenResources;
import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.FlagProviderHolder;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

public class AlertDialogBuilder {
    /**
     * Created once in the constructor; every button and list callback passes this object to
     * listeners as the DialogInterface.
     */
    protected ContentViewAlertDialog dialog;
    /**
     * The same tree the dialog uses as its window content, so any child changed here changes what
     * the dialog displays.
     */
    protected View rootView;
    /**
     * Only the value 1 is acted on: the show methods then give contentLayout the dialog background
     * drawable.
     */
    private int style = 0;
    public Context context;
    /**
     * Public so BaseDialog can read it when placing its content; it holds the last value given to
     * setTransparent.
     */
    public boolean bottomAligned = false;
    private View contentLayout;
    private View buttonLayout;
    private View nightMask;

    public AlertDialogBuilder(Context context) {
        // init must run first because the dialog is constructed with the rootView that init
        // inflates.
        init(context);
        dialog = new ContentViewAlertDialog(context, rootView);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent; the view is attached only when the dialog sets it as window
        // content.
        this.rootView = LayoutInflater.from(context).inflate(LayoutIds.qd_alertdialog, null);
        contentLayout = rootView.findViewById(ViewIds.lin);
        buttonLayout = rootView.findViewById(ViewIds.sureOrNeutralLayout);
        nightMask = rootView.findViewById(ViewIds.night);
        // When the flag is on, the mask is shown filled with 0x7F000000, a black with alpha 127 of
        // 255, which darkens the dialog by about half; otherwise it takes no space.
        if (FlagProviderHolder.isEnabled()) {
            nightMask.setVisibility(View.VISIBLE);
            nightMask.setBackgroundColor(0x7F000000);
        } else {
            nightMask.setVisibility(View.GONE);
        }
    }

    /**
     * 影响默认样式的方法必须在show()方法之前调用
     */

    public void setGravity(int gravity) {
        // These window setters only store values; ContentViewAlertDialog applies them on its next
        // show().
        if (dialog != null) {
            dialog.setGravity(gravity);
        }
    }

    public void setWidth(int width) {
        if (dialog != null) {
            dialog.setWidth(width);
        }
    }

    public void setAnimation(int animation) {
        if (dialog != null) {
            dialog.setAnimation(animation);
        }
    }

    public void setTransparent(boolean transparent) {
        // Besides the window background, this sets bottomAligned, which decides whether
        // BaseDialog puts its content into custom_view2.
        this.bottomAligned = transparent;
        if (dialog != null) {
            dialog.setTransparent(transparent);
        }
    }

    /**
     * Only stored here and read by the show methods, so it has no effect once the dialog is
     * already showing.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Assumes the title's parent is a LinearLayout; the cast throws ClassCastException otherwise.
     */
    public void setTitleLeftMargin(int leftMargn) {
        TextView tvTitle = (TextView) rootView.findViewById(ViewIds.title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.leftMargin = leftMargn;
        tvTitle.setLayoutParams(layoutParams);
    }

    public AlertDialogBuilder setTitle(int resId) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.title);
        if (tv != null) {
            tv.setText(resId);
            tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text leaves the title view untouched, unlike the resource overload, which
     * always reveals it.
     */
    public AlertDialogBuilder setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            TextView tv = (TextView) rootView.findViewById(ViewIds.title);
            if (tv != null) {
                tv.setText(title);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Hides a visible title and reveals the top spacer with a 23 dp bottom margin, for example 69
     * px at density 3; an already visible spacer is left as it is.
     */
    public void adjustMargins() {
        TextView tv = (TextView) rootView.findViewById(ViewIds.title);
        View v = rootView.findViewById(ViewIds.topmargin);
        if (tv != null && tv.getVisibility() == View.VISIBLE) {
            tv.setVisibility(View.GONE);
        }

        if (v != null && v.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
            param.setMargins(0, 0, 0, DensityUtil.dp2px(23.0F));
            v.setLayoutParams(param);
            v.setVisibility(View.VISIBLE);
        }
    }

    public TextView getTitleView() {
        return (TextView) rootView.findViewById(ViewIds.title);
    }

    public TextView getDescView() {
        return (TextView) rootView.findViewById(ViewIds.desc);
    }

    public AlertDialogBuilder setDesc(int resId) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.desc);
        if (tv != null) {
            // ScrollingMovementMethod lets text longer than the view's height scroll inside it
            // instead of being clipped.
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setText(resId);
            tv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text is ignored, so the description keeps its previous text and visibility.
     */
    public AlertDialogBuilder setDesc(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            TextView tv = (TextView) rootView.findViewById(ViewIds.desc);
            if (tv != null) {
                tv.setMovementMethod(new ScrollingMovementMethod());
                tv.setText(desc);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Same rules as setDesc, applied to the separate desc2 view.
     */
    public AlertDialogBuilder setDesc2(CharSequence desc) {
        if (!TextUtils.isEmpty(desc)) {
            TextView tv = (TextView) rootView.findViewById(ViewIds.desc2);
            if (tv != null) {
                tv.setMovementMethod(new ScrollingMovementMethod());
                tv.setText(desc);
                tv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * No null check: mEditText must exist in the layout. Setting a hint also reveals the field.
     */
    public AlertDialogBuilder setEditHint(int resId) {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText);
        tv.setHint(resId);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setEditHint(CharSequence desc) {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText);
        tv.setHint(desc);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setEditHint2(CharSequence desc) {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText2);
        tv.setHint(desc);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setEditText(CharSequence desc) {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText);
        tv.setText(desc);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns an empty string when the field is absent from the layout, never null.
     */
    public String getEditText() {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText);
        return tv == null ? "" : tv.getText().toString();
    }

    public String getEditText2() {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText2);
        return tv == null ? "" : tv.getText().toString();
    }

    /**
     * Reading the view also makes the field visible, so callers that only need the reference still
     * reveal the edit box.
     */
    public EditText getEditTextView() {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
        }
        return tv;
    }

    public EditText getEditText2View() {
        EditText tv = (EditText) rootView.findViewById(ViewIds.mEditText2);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
        }
        return tv;
    }

    /**
     * Because getEditTextView makes the field visible, the check below passes whenever the field
     * exists.
     */
    public AlertDialogBuilder focusEditText() {
        final EditText tv = getEditTextView();
        if (tv != null && tv.getVisibility() == View.VISIBLE) {
            tv.requestFocus();
            // Posting runs the keyboard request later on the view's message queue, after the
            // current work such as showing the dialog has been done.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    final InputMethodManager imm = (InputMethodManager) tv.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(tv, 0);
                    }
                }
            });
        }
        return this;
    }

    public AlertDialogBuilder ignoreMessage(int resId) {
        return this;
    }

    /**
     * Shows both this button and the button row that holds it, then binds a click that dismisses
     * after the listener.
     */
    public AlertDialogBuilder setSureButton(int resId, DialogInterface.OnClickListener listener) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.sure);
        tv.setText(resId);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public AlertDialogBuilder setSureButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setSureButton(text, listener, true);
        return this;
    }

    /**
     * With isDismiss false the dialog stays open after the listener runs, whatever keepOpen is.
     */
    public AlertDialogBuilder setSureButton(CharSequence text, DialogInterface.OnClickListener listener, boolean isDismiss) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.sure);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_POSITIVE, isDismiss);
        return this;
    }

    public AlertDialogBuilder setCancelButton(int resId, DialogInterface.OnClickListener listener) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.cancel);
        tv.setText(resId);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public AlertDialogBuilder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.cancel);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.neutral);
        tv.setText(resId);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        TextView tv = (TextView) rootView.findViewById(ViewIds.neutral);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(tv, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    /**
     * Short form that always asks for dismissal after the listener.
     */
    private void bindButton(View tv, final DialogInterface.OnClickListener listener, final int which) {
        bindButton(tv, listener, which, true);
    }

    /**
     * The listener runs before any dismissal, so it can still read edit fields and other state
     * while the dialog is showing.
     */
    private void bindButton(View tv, final DialogInterface.OnClickListener listener, final int which, final boolean isDismiss) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(dialog, which);
                }
                // The isShowing check skips dismissing when the listener has already dismissed the
                // dialog.
                if (isDismiss && dialog.isShowing()) {
                    // Example: with keepOpen true, a positive click leaves the dialog open while a
                    // negative or neutral click dismisses it.
                    if (keepOpen) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(final DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public AlertDialogBuilder setCustomView(View view) {
        // getDimension returns pixels as a float; the cast truncates, and the same value is used
        // for both side margins.
        int hor_margin = (int) context.getResources().getDimension(DimenResources.length_20);

        addCustomView(view, hor_margin, hor_margin);
        return this;
    }

    public AlertDialogBuilder setCustomViewWithoutMargins(View view) {
        addCustomView(view, 0, 0);
        return this;
    }

    /**
     * Each call adds one more child to custom_view, so repeated calls stack views. A view that
     * already has a parent makes addView throw IllegalStateException.
     */
    public AlertDialogBuilder addCustomView(View view, int left_margin, int right_margin) {
        ViewGroup custom_view = (ViewGroup) rootView.findViewById(ViewIds.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left_margin;
        params.rightMargin = right_margin;
        custom_view.addView(view, params);
        custom_view.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * height is in pixels or a LayoutParams constant such as WRAP_CONTENT.
     */
    public AlertDialogBuilder addCustomView(View view, int left_margin, int right_margin, int height) {
        ViewGroup custom_view = (ViewGroup) rootView.findViewById(ViewIds.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = left_margin;
        params.rightMargin = right_margin;
        custom_view.addView(view, params);
        custom_view.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Fills the second slot, custom_view2, which BaseDialog uses when bottomAligned is set.
     */
    public AlertDialogBuilder addCustomView2(View view, int left_margin, int right_margin) {
        ViewGroup custom_view = (ViewGroup) rootView.findViewById(ViewIds.custom_view2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left_margin;
        params.rightMargin = right_margin;
        custom_view.addView(view, params);
        custom_view.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder show() {
        TextView descView = (TextView) rootView.findViewById(ViewIds.desc);
        TextView titleView = (TextView) rootView.findViewById(ViewIds.title);

        // A visible description with no title gets the top spacer so the description still has
        // space above it.
        if (descView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            View v = rootView.findViewById(ViewIds.topmargin);
            v.setVisibility(View.VISIBLE);
        }

        if (style == 1) {
            contentLayout.setBackgroundResource(DrawableIds.qd_dialog_background);
        }
        // All stored window settings are applied inside this call.
        dialog.show();
        return this;
    }

    public AlertDialogBuilder showCentered() {
        TextView descView = (TextView) rootView.findViewById(ViewIds.desc);
        TextView titleView = (TextView) rootView.findViewById(ViewIds.title);
        if (descView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            View v = rootView.findViewById(ViewIds.topmargin);
            v.setVisibility(View.VISIBLE);
        }

        // Window settings are set before dialog.show() because the dialog reads them only while
        // showing; setStyle(1) makes the background branch below run.
        setGravity(Gravity.CENTER);
        // WRAP_CONTENT is turned by the dialog into 70% of the display width.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setStyle(1);
        setAnimation(android.R.style.Animation_Dialog);

        if (style == 1) {
            contentLayout.setBackgroundResource(DrawableIds.qd_dialog_background);
        }
        dialog.show();
        return this;
    }

    /**
     * width is in pixels, or WRAP_CONTENT for 70% of the display width.
     */
    public AlertDialogBuilder showWithWidth(int width) {
        TextView descView = (TextView) rootView.findViewById(ViewIds.desc);
        TextView titleView = (TextView) rootView.findViewById(ViewIds.title);
        if (descView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            View v = rootView.findViewById(ViewIds.topmargin);
            v.setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        setWidth(width);
        setStyle(1);
        setAnimation(android.R.style.Animation_Dialog);

        if (style == 1) {
            contentLayout.setBackgroundResource(DrawableIds.qd_dialog_background);
        }
        dialog.show();
        return this;
    }

    /**
     * Does no work and returns the builder; BaseDialog calls it after construction.
     */
    public AlertDialogBuilder build() {
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Any exception from dismiss is printed and swallowed, so callers never see it.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismisslistener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismisslistener);
        }
    }

    /**
     * rootView is set in the constructor, so this normally returns the same tree the dialog
     * displays.
     */
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.qd_alertdialog, null);
        }
        return rootView;
    }

    /**
     * The names below are the platform AlertDialog.Builder names some callers use for the
     * builder's own methods.
     */
    public AlertDialogBuilder setMessage(CharSequence message) {
        return setDesc(message);
    }

    public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setSureButton(resId, listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setSureButton(text, listener);
    }

    public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setCancelButton(resId, listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setCancelButton(text, listener);
    }

    public AlertDialogBuilder setMessageRes(int resId) {
        return setDesc(resId);
    }

    /**
     * Shows the drawable left of the title.
     */
    public AlertDialogBuilder setIcon(int resId) {
        // Draws the drawable at its intrinsic size left of the title text; the zeros clear the
        // top, right and bottom drawables.
        getTitleView().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public AlertDialogBuilder setContentView(View view) {
        return setCustomView(view);
    }

    public AlertDialogBuilder onShow() {
        return show();
    }

    public AlertDialogBuilder onShowCentered() {
        return showCentered();
    }

    public View createContentView() {
        return getView();
    }

    /**
     * Hides the title, message and buttons, so only what is set afterwards shows.
     */
    public AlertDialogBuilder reset() {
        // Only hides these views; custom views, edit fields and bound click listeners stay as they
        // are.
        int[] ids = {ViewIds.title, ViewIds.desc, ViewIds.sure, ViewIds.cancel, ViewIds.neutral};
        for (int id : ids) {
            View v = rootView.findViewById(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        buttonLayout.setVisibility(View.GONE);
        return this;
    }

    public ContentViewAlertDialog getDialog() {
        return dialog;
    }

    /**
     * Read when a button is clicked, not when it is bound, so it can be changed after the buttons
     * are set.
     */
    boolean keepOpen = false;

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }
}
