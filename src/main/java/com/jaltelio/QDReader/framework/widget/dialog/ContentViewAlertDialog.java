/*
 * An AlertDialog that replaces its own layout with a given view and applies its stored window
 * settings on each show(). The setters only record gravity, width, transparency and animation,
 * with defaults of bottom gravity, full width, an opaque window and the dialog_show_anim
 * animation. show() skips finishing activities, shows the window, installs the content view and
 * then sets size, gravity, background, animation and input flags.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaltelio.QDReader.framework.widget.StyleIds;

public class ContentViewAlertDialog extends AlertDialog {
    private View contentView;
    private int gravity = Gravity.BOTTOM;
    private int width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
    private boolean transparent = false;
    private int animation = StyleIds.dialog_show_anim;

    public ContentViewAlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    /**
     * Any exception during showing or window setup is printed and swallowed, which can leave the
     * window partly configured.
     */
    public void show() {
        try {
            // A finishing Activity makes show return without showing anything.
            if ((getContext() instanceof Activity)) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            // super.show() must come first: it creates the window, and the next line then replaces
            // AlertDialog's own layout with contentView.
            super.show();
            getWindow().setContentView(contentView);
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            // WRAP_CONTENT is replaced by 70% of the display width, for example 1080 px gives 756
            // px; any other value, including FILL_PARENT, is used as given.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7);
            } else {
                params.width = width;
            }
            getWindow().setAttributes(params);
            getWindow().setGravity(gravity);
            // A non-transparent dialog gets a null window background, so only the content view
            // draws one.
            if (transparent) {
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } else {
                getWindow().setBackgroundDrawable(null);
            }
            getWindow().setWindowAnimations(animation);
            // AlertDialog sets this flag when it finds no text-input view; clearing it lets an
            // EditText in the replaced content bring up the soft keyboard.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
