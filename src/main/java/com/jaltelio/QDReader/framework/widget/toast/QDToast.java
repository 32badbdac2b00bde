/*
 * Shows app-styled toasts from any thread. The show overloads fill in defaults and pass into one
 * of two show methods. Those can require a named activity to be on top of the running task, then
 * build a QDToast holding the message, duration and icon status and post it to the main looper.
 * There, display reuses one Toast per Context from the static toasts map, inflates the custom
 * view, sets gravity from the position code and shows it. Static fields carry the last message,
 * the custom bottom offset and the default Y offset across calls.
 */
package com.jaltelio.QDReader.framework.widget.toast;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.core.config.ToastConstants;
import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.FlagProviderHolder;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

import java.util.HashMap;
import java.util.List;

public class QDToast {

    private static long lastShownTime = 0l;
    /**
     * Last message displayed; postShow compares each new message against it.
     */
    private static String lastMessage = "";
    private static int bottomYOffset = 0;
    /**
     * Overwritten each time a Toast is created for a Context not yet in the map, and reused for
     * position 0.
     */
    private static int defaultYOffset = -1;

    private View view;
    private Context context;
    String message;
    /**
     * Passed straight to Toast.setDuration; the int overloads pass the caller's length, while the
     * boolean overloads always pass 3000.
     */
    int    duration;
    // -1: no icon, 0: failure, 1: success
    private int status = -1;

    private QDToast(Context context) {
        this.context = context;
    }

    private static QDToast create(Context context, String message, int duration) {
    	return create(context, message, duration, -1);
    }
    
    private static QDToast create(Context context, String message, int duration, int status) {
    	QDToast qdToast = new QDToast(context);
        qdToast.message = message;
        qdToast.duration = duration;
        qdToast.status = status;
        return qdToast;
    }

    /** make sure the activity is running */
    private static Boolean isActivityRunning(Context context, String activityRunning) {
        // A null or empty name means no restriction. Otherwise only the top activity of the most
        // recent task is compared, so a matching activity that is open but not on top returns
        // false.
        Boolean result;
        if (TextUtils.isEmpty(activityRunning)) {
            result = true;
        } else {
            final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

            result = runningTaskInfos != null && runningTaskInfos.size() > 0
                    && activityRunning.equals(runningTaskInfos.get(0).topActivity.getClassName()) ? true : false;
        }
        return result;
    }


    /**
     * The resource-id overloads resolve the string on the calling thread before anything is
     * posted.
     */
    public static void show(Context context, int id, int length) {
        show(context, context.getString(id), length, null, 0);
    }

    public static void show(Context context, int id, int length, String activityRunning) {
        show(context, context.getString(id), length, activityRunning, 0);
    }

    public static void show(Context context, int id, boolean success) {
        show(context, context.getString(id), success, null, 0);
    }

    public static void show(Context context, int id, boolean success, String activityRunning) {
        show(context, context.getString(id), success, activityRunning, 0);
    }

    public static void show(Context context, String message, int length) {
        show(context, message, length, null, 0);
    }

    /**
     * The offset is stored before posting, and position 3 reads it later at display time.
     */
    public static void show(Context context, String message, int length,int bottomOffset) {
        QDToast.bottomYOffset = bottomOffset;
        show(context, message, length, null, 3);
    }

    public static void show(Context context, String message, int length, String activityRunning) {
        show(context, message, length, activityRunning, 0);
    }

    public static void show(Context context, String message, boolean success) {
        show(context, message, success, null, 0);
    }

    public static void show(Context context, String message, boolean success, String activityRunning) {
        show(context, message, success, activityRunning, 0);
    }

    public static void show(Context context, String message, boolean success, String activityRunning,int position) {
        if (isActivityRunning(context, activityRunning)) {
            // The boolean overloads take no length and choose the icon instead: success gives
            // status 1, failure gives status 0.
            final QDToast qdToast = create(context, message, 3000, success ? 1 : 0);
            qdToast.postShow(position);
        }
    }

    public static void show(Context context, String message, int length, String activityRunning,int position) {
        if (isActivityRunning(context, activityRunning)) {
            final QDToast qdToast = create(context, message, length);
            qdToast.postShow(position);
        }
    }

    private void postShow(final int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every branch displays with the same timeout, and the switch on duration has only
                // a default case, so a repeat of the last message is shown again just like a new
                // one. The branches differ only in whether lastMessage is updated.
                if (TextUtils.isEmpty(QDToast.lastMessage)) {
                    QDToast.lastMessage = message;
                    display(position, ToastConstants.SHORT_DURATION_TIMEOUT);
                } else if (message.equals(lastMessage)) {
                    switch (duration) {
                        default:
                            display(position, ToastConstants.SHORT_DURATION_TIMEOUT);
                            break;
                    }
                } else {
                    QDToast.lastMessage = message;
                    display(position, ToastConstants.SHORT_DURATION_TIMEOUT);
                }
            }
        });
    }

    /**
     * Holds one Toast per Context, reused across calls so successive messages from the same
     * Context go through the same Toast object.
     */
    public static HashMap<Context, Toast> toasts = new HashMap<Context, Toast>();

    // position 0: bottom with default offset, 1: center, 3: bottom with custom offset
    private void display(int position, int timeout) {
        // With a null context nothing is shown.
        if(context != null){
            Toast toast = toasts.get(context);
            if (toast == null) {
                toast = new Toast(context);
                toasts.put(context, toast);
                QDToast.defaultYOffset = toast.getYOffset();
            }
            // The view has to be inflated before setView; the position decides which layout is
            // used.
            inflateView(position,timeout);
            toast.setView(view);
            // Position values other than 0, 1 and 3 keep whatever gravity the reused Toast already
            // has.
            if(position == 3){
                toast.setGravity(Gravity.BOTTOM, 0, bottomYOffset);
            }
            if(position == 0){
                toast.setGravity(Gravity.BOTTOM, 0, defaultYOffset);
            }
            if(position == 1){
                toast.setGravity(Gravity.CENTER,0,0);
            }
            toast.setDuration(this.duration);
            lastShownTime = System.currentTimeMillis();
            toast.show();
        }
    }

    /**
     * Positions 0 and 3 use the bottom layout, inflated only if this instance has none yet, and
     * show a night overlay when FlagProviderHolder is enabled. Every other position inflates the
     * center layout and picks its background by the same flag.
     */
    private void inflateView(int position,int timeout) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");

        if(position == 3 || position == 0){
            if(view == null)
                view = inflater.inflate(LayoutIds.qd_toast_bottom_layout, null);
            if(FlagProviderHolder.isEnabled()){
                View night = view.findViewById(ViewIds.night);
				//做空指针异常保护
				if(night != null) {
                    night.setVisibility(View.VISIBLE);
                    night.setBackgroundResource(DrawableIds.qdtoast_background_night_42);
                }
            }
            // An empty message returns before the icon and text are set, so the layout keeps its
            // own contents.
            if (TextUtils.isEmpty(this.message)) {
                return;
            }
        }else {
            view = inflater.inflate(LayoutIds.qd_toast_layout, null);
            if (TextUtils.isEmpty(this.message)) {
                return;
            }

            if(FlagProviderHolder.isEnabled())
                view.setBackgroundResource(DrawableIds.qdtoast_bg_light);
            else
                view.setBackgroundResource(DrawableIds.qdtoast_bg);
        }

        final ImageView iconImageView = (ImageView) view.findViewById(ViewIds.qdtoast_img);

        // -1 hides the icon, 1 shows the success image, and 0 sets the failure image but leaves it
        // hidden; any other value leaves the icon as the layout defines it.
        switch (this.status) {
            case -1:
                iconImageView.setVisibility(View.GONE);
                break;
            case 0: //失败
                iconImageView.setVisibility(View.GONE);
                iconImageView.setImageResource(DrawableIds.qdtoast_failure);
                break;
            case 1: //成功
                iconImageView.setVisibility(View.VISIBLE);
                iconImageView.setImageResource(DrawableIds.qdtoast_sucess);
                break;
            default:
                break;
        }

        // The text is set last, after the layout and icon have been chosen.
        final TextView messageTextView = (TextView) view.findViewById(ViewIds.qdtoast_text);
        messageTextView.setText(this.message);

    }
}
