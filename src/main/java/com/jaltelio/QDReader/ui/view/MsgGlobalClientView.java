/*
 * Displays a banner at the top of an activity whenever DownloadManager reports a message to it as
 * a GlobalMessageListener. onTaskStart inflates the layout on first use, fills in the title, body
 * and two images, and offers a deep-link button when the message has an action URL. It then fades
 * the banner in. Three seconds later hideRunnable hides it, and the end of the fade-out calls
 * DownloadManager.resume(). registerListener and unregisterAndHide bracket this, and
 * unregisterAndHide also cancels any pending hide.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.push.GlobalMessageListener;
import com.jaltelio.QDReader.component.push.DownloadManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class MsgGlobalClientView extends FrameLayout implements GlobalMessageListener {

    /**
     * Length of the fade-in and fade-out, in milliseconds.
     */
    private final int animDuration = 300;

    public MsgGlobalClientView(Activity context) {
        super(context);
        // Starts hidden; nothing is inflated until the first message arrives.
        setVisibility(GONE);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Created on the constructing thread, so hideRunnable runs on that thread's looper, normally
     * the UI thread.
     */
    private Handler handler = new Handler();

    private View goDetailView;
    private ImageView headerImage, bookIcon;
    private TextView nameText, detailText;

    private void ensureInflated() {
        // goDetailView doubles as the inflated flag. It is the last field assigned, so every view
        // reference is set once it is non-null.
        if (goDetailView == null) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            // Inflating with a null parent drops the root's layout params, so explicit params are
            // supplied to addView.
            View child = mInflater.inflate(R.layout.msg_global_view, null);
            // Bar height plus the screen's top inset
            addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.length_50) + ScreenUtil.getStatusBarHeight()));

            headerImage = (ImageView) findViewById(R.id.header);
            bookIcon = (ImageView) findViewById(R.id.book_icon);
            nameText = (TextView) findViewById(R.id.name);
            detailText = (TextView) findViewById(R.id.detail);
            goDetailView = findViewById(R.id.go_detail);
        }
    }

    @Override
    public void onTaskStart(final MessageItem message) {
        ensureInflated();

        nameText.setText(message.title);
        detailText.setText(message.displayBody);

        GlideLoaderUtil.loadAvatar(headerImage, message.userImage, R.drawable.user_default, R.drawable.user_default);
        GlideLoaderUtil.loadImage(bookIcon, message.bookImage, R.drawable.defaultcover, R.drawable.defaultcover);
        // A null or empty actionUrl hides the button, so a listener left from an earlier message
        // cannot be tapped for this one.
        if (TextUtils.isEmpty(message.actionUrl)) {
            goDetailView.setVisibility(GONE);
        } else {
            goDetailView.setVisibility(VISIBLE);
            goDetailView.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    DeepLinkRouter.handleUpdateConfig(getContext(), Uri.parse(message.actionUrl));
                    // The banner hides at once, but the pending hideRunnable is not removed and
                    // still starts the fade-out later.
                    setVisibility(GONE);
                }
            });
        }

        startShowAnimation();
    }

    public void registerListener() {
        DownloadManager.getInstance().setListener(this);
    }

    public void unregisterAndHide() {
        // Also cancels the pending hide, so startHideAnimation is not reached through hideRunnable
        // after this call.
        DownloadManager.getInstance().removeListener(this);
        clearAnimation();
        setVisibility(GONE);
        handler.removeCallbacks(hideRunnable);
    }

    private void startShowAnimation() {
        // Clearing any running animation first lets a new message restart the fade-in from fully
        // transparent.
        clearAnimation();
        setVisibility(VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(animDuration);
        startAnimation(anim);

        // The banner stays 3000 ms after the fade-in starts before hideRunnable begins the hide.
        handler.postDelayed(hideRunnable, 3000);
    }

    Runnable hideRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void run() {
            startHideAnimation();
        }
    };

    void startHideAnimation() {
        setVisibility(GONE);
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(animDuration);
        // This listener is the only place in this view that calls DownloadManager.resume(), once
        // the fade-out ends.
        anim.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DownloadManager.getInstance().resume();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimation(anim);
    }
}
