/*
 * Lock-screen player that shows the current audiobook's cover, titles, clock and transport buttons
 * over the keyguard, and closes when the user swipes it right, authenticates by fingerprint, or a
 * "NOTIFY_USER_PRESENT" broadcast arrives. onCreate sets up the window, views, receivers and
 * fingerprint listening, then fills the screen once. After that, broadcasts keep the clock, play
 * button and track details current. Playback is read and driven through the shared
 * ServiceBinder.service binder, and every use checks it for null first. Touch events move
 * rootLayout by hand, and slideTo either snaps it back or animates it off and finishes through the
 * handler.
 */
package com.jaltelio.QDReader.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltelio.QDReader.audiobook.SongInfo;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.transfor.BlurTransformation;
import com.jaltelio.QDReader.framework.widget.textview.Shimmer.Shimmer;
import com.jaltelio.QDReader.framework.widget.textview.Shimmer.ShimmerTextView;
import com.jaltelio.QDReader.helper.AnimationHelper;
import com.jaltelio.QDReader.helper.Throttle;

import java.util.Calendar;

/**
 * Handles the three transport buttons itself. Each view reference is only valid after initViews
 * has run in onCreate.
 */
public class LockScreenPlayActivity extends Activity implements View.OnClickListener {

    RelativeLayout rootLayout;

    private TextView          dateText;
    private TextView          timeText;
    private TextView          nameText;
    private TextView          chapterText;
    private TextView          authorText;
    private TextView          anchorText;
    private ShimmerTextView   slideText;
    private ImageView         playButton;
    private ImageView         prevButton;
    private ImageView         nextButton;
    private ImageView         coverImage;
    Shimmer shimmerAnimator;
    /**
     * Refreshed by refreshPlayInfo and read by onClick for stats. It stays null until the service
     * first answers.
     */
    SongInfo currentSong;

    private         FingerprintManager  fingerprintManager;
    private         CancellationSignal  cancelSignal;
    private         KeyguardManager     keyguardManager;
    /**
     * The x of the last ACTION_DOWN. Drag distance and the swipe-to-close threshold are both
     * measured from it.
     */
    private float dragStartX = 0.0F;

    /**
     * Display width in pixels, read once in onCreate. It sets the close threshold and the fade
     * ratio while dragging.
     */
    float screenWidth;

    // 防止快速点击
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    /**
     * Starts at 0, so the first prev/next tap always passes isRapidClick because the current time
     * is far larger than 1500.
     */
    private long lastClickTime = 0;


    /**
     * Message 0 is sent when the close slide animation ends, so finish() runs on the main thread
     * after the layout has moved off screen.
     */
    Handler     handler     =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LockScreenPlayActivity.this.finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One receiver for all four actions that registerReceivers adds. The user-present action
     * closes the screen and the other three refresh parts of the view.
     */
    private BroadcastReceiver   screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("NOTIFY_USER_PRESENT")) {
                LockScreenPlayActivity.this.finish();
            } else if (action.equals(BroadcastActions.playStateChangedAction)) {
                refreshPlayButton();
            } else if (action.equals(BroadcastActions.metaChangedAction)) {
                refreshPlayInfo();
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateClock();
            }
        }
    };


    /**
     * The order matters here. The title feature must be requested before content is set, and the
     * views must exist before receivers that touch them are registered and before the first
     * updateClock and refreshPlayInfo calls.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final Window win = getWindow();
        // SHOW_WHEN_LOCKED draws this window above the keyguard, and DISMISS_KEYGUARD lets a
        // non-secure keyguard be dismissed when it comes forward.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On Lollipop and later, the translucent flag set just above is cleared again in favour of
        // a fully transparent, app-drawn status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status bar, content laid out behind it
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        setContentView(R.layout.activity_lock_screen);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        initViews();
        registerReceivers();
        startFingerprintListening();
        updateClock();
        refreshPlayInfo();
    }

    /**
     * Pulls state, song and playlist details from the service in one pass and paints every widget.
     * Any exception, remote or a null song, is caught and printed, which leaves the widgets partly
     * updated.
     */
    final void refreshPlayInfo() {
        if (ServiceBinder.service == null)
            return;

        try {
            // Set the play buttons image based on the playback state
            final int playbackState = ServiceBinder.service.getPlayState();
            currentSong = ServiceBinder.service.getCurrentSong();
            int mPlaylistSize = ServiceBinder.service.getPlaylistSize();

            // An empty playlist disables prev. Next is disabled when the current index is the last
            // one, for example index 4 of a 5-item playlist.
            if (mPlaylistSize == 0) {
                prevButton.setClickable(false);
                prevButton.setImageResource(R.drawable.v677_ic_lock_pre_disable);
            } else {
                prevButton.setClickable(true);
                prevButton.setImageResource(R.drawable.selector_lock_pre_button);
            }

            if (ServiceBinder.service.getCurrentIndex() == mPlaylistSize-1) {
                nextButton.setClickable(false);
                nextButton.setImageResource(R.drawable.v677_ic_lock_next_disable);
            } else {
                nextButton.setClickable(true);
                nextButton.setImageResource(R.drawable.selector_lock_next_button);
            }

            nameText.setText(TextUtils.isEmpty(currentSong.getBookItem().audioName) ? "" : currentSong.getBookItem().audioName);

            // The chapter line is built from the song's index and name through a string resource.
            // The author gets a " 著" suffix only when the name is non-empty.
            String chapter = String.format(getString(R.string.audio_chapter_name), String.valueOf(currentSong.getIndex()), currentSong.getSongName());
            chapterText.setText(TextUtils.isEmpty(chapter) ? "" : chapter);

            authorText.setText(TextUtils.isEmpty(currentSong.getBookItem().authorName) ? "" : currentSong.getBookItem().authorName + " 著");

            String anchor = String.format(getString(R.string.listen_book_anchor), currentSong.getBookItem().anchorName);
            anchorText.setText(TextUtils.isEmpty(anchor) ? "" : anchor);

            // The same cover URL at size 150 is requested twice for the same view, the second time
            // through a blur transformation with radius 25.
            Glide.with(this).load(Urls.getAudioCoverUrl(currentSong.getBookId(), 150)).into(coverImage);
            Glide.with(this).load(Urls.getAudioCoverUrl(currentSong.getBookId(), 150)).bitmapTransform(new BlurTransformation(this,25)).into(coverImage);

            // States 1, 2, 3 and 6 show the play image and all others show pause.
            // refreshPlayButton uses the same test and must be kept in step with this one.
            if (playbackState == 1
                    || playbackState == 6
                    || playbackState == 3
                    || playbackState == 2) {
                playButton.setImageResource(R.drawable.selector_lock_play_button);
            } else {
                playButton.setImageResource(R.drawable.selector_lock_pause_button);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the views and wires the buttons. It then links two animations: the shimmer on the
     * slide hint and a dot sweep that is restarted on each shimmer cycle.
     */
    private void initViews() {
        slideText = (ShimmerTextView) findViewById(R.id.txt_slide_view);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        nameText = (TextView) findViewById(R.id.tv_name);
        chapterText = (TextView) findViewById(R.id.tv_chapter_name);
        authorText = (TextView) findViewById(R.id.tv_author);
        anchorText = (TextView) findViewById(R.id.tv_anchor);
        playButton = (ImageView) findViewById(R.id.iv_play);
        prevButton = (ImageView) findViewById(R.id.iv_pre);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        coverImage = (ImageView) findViewById(R.id.iv_cover);

        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        final View[] dots = new View[] {
                findViewById(R.id.img_slide_dot_0),
                findViewById(R.id.img_slide_dot_1),
                findViewById(R.id.img_slide_dot_2),
                findViewById(R.id.img_slide_arrow)
        };

        // With three dots and an arrow, weight is 0.25, so each of the four views owns a quarter
        // of the 0..1 phase.
        final float weight = 1.0f/dots.length;

        final com.nineoldandroids.animation.ValueAnimator slideAnimator = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0f, 1.0f);
        slideAnimator.setInterpolator(AnimationHelper.getDefaultInterpolator());
        slideAnimator.setDuration(800);

        // The resting alpha is (1 - 0.25)^2 = 0.5625. It is applied here and again when each sweep
        // ends.
        final float defAlpha = (float) Math.pow(1.0f-weight, 2);
        for (View dot : dots) {
            AnimationHelper.setViewAlpha(dot, defAlpha);
            AnimationHelper.setViewScaleX(dot, 1.0f);
            AnimationHelper.setViewScaleY(dot, 1.0f);
        }

        slideAnimator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            // Updates are applied only when tryAcquire succeeds, which limits how often the views
            // are changed.
            private final Throttle throttle = new Throttle(100);

            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                if (throttle.tryAcquire()) {
                    final float phase = (Float) animation.getAnimatedValue();
                    for (int i=0;i < dots.length;i++) {
                        // Once the phase passes 0.75, the first dot is skipped. Otherwise the
                        // wrap-around distance below would start to brighten it again as the phase
                        // nears 1.
                        if (phase > (dots.length-1)*weight && i == 0)
                            continue;

                        final View dot = dots[i];

                        // Delta is the circular distance from the phase to this view's slot. At
                        // phase 0.5, view 2 gets delta 0 (alpha 1, scale 1.3), and view 0 gets
                        // delta 0.5 (alpha 0.25, scale 0.8).
                        final float delta = Math.min(Math.abs(phase-weight*i), 1.0f-Math.abs(phase-weight*i));
                        final float alpha = (float) Math.pow(1.0f-delta, 2);

                        AnimationHelper.setViewAlpha(dot, alpha);
                        AnimationHelper.setViewScaleX(dot, 0.5f-delta+0.8f);
                        AnimationHelper.setViewScaleY(dot, 0.5f-delta+0.8f);
                    }
                }
            }
        });

        slideAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);

                for (View dot : dots) {
                    AnimationHelper.setViewAlpha(dot, defAlpha);
                    AnimationHelper.setViewScaleX(dot, 1.0f);
                    AnimationHelper.setViewScaleY(dot, 1.0f);
                }
            }
        });


        shimmerAnimator = new Shimmer();
        shimmerAnimator.setDuration(3200);
        shimmerAnimator.setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                slideAnimator.cancel();
                // With a 3200 ms shimmer, the delay is 2400 ms. The 800 ms sweep then ends right
                // at 3200 ms, in line with the end of each shimmer cycle. Cancelling first
                // restarts any sweep still running.
                slideAnimator.setStartDelay(3*shimmerAnimator.getDuration()/4);
                slideAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                slideAnimator.cancel();
                slideAnimator.setStartDelay(3*shimmerAnimator.getDuration()/4);
                slideAnimator.start();
            }
        });
        shimmerAnimator.start(slideText);

    }

    /**
     * The filter is copied into a new IntentFilter before registering. The matching
     * unregisterReceiver is in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFY_USER_PRESENT");
        filter.addAction(BroadcastActions.playStateChangedAction);
        filter.addAction(BroadcastActions.metaChangedAction);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(screenReceiver, new IntentFilter(filter));
    }

    /**
     * Renders the time as zero-padded HH:mm, for example 9:05 becomes "09:05", and the date as
     * month, day and weekday.
     */
    public void updateClock() {

        final String[] weeks = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
        // subtracting 1 indexes the weeks array from 星期日.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        timeText.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))+":"+
                String.format("%02d", calendar.get(Calendar.MINUTE)));

        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.append(month+getString(R.string.yue_one)+day+getString(R.string.ri_one))
                .append(" "+weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        dateText.setText(dataBuffer.toString());
    }

    /**
     * Back and Menu are consumed so they cannot leave this screen. Swiping, fingerprint or the
     * user-present broadcast are the ways out.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only rightward movement counts, because negative offsets are clamped to 0. Alpha fades
     * linearly with the offset, for example a 270 px drag on a 1080 px screen gives 0.75.
     */
    private void dragTo(float x) {
        float translate = x - dragStartX;
        if (translate < 0) {
            translate = 0;
        }
        rootLayout.setTranslationX(translate);

        final float limit = screenWidth;
        if (rootLayout.getBackground() != null) {
            final float alpha = (limit-rootLayout.getTranslationX())/limit;
            rootLayout.setAlpha(alpha);
        }
    }

    /**
     * canUseFingerprint is evaluated first in this condition and assigns fingerprintManager and
     * cancelSignal as a side effect, so authenticate sees initialised fields only because of that
     * ordering. Only a successful match acts, by finishing the activity. Errors and failed
     * attempts change nothing.
     */
    private void startFingerprintListening() {
        if (canUseFingerprint() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            fingerprintManager.authenticate(null, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    LockScreenPlayActivity.this.finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }
            }, null);
        }
    }


    /**
     * Reports support only on API 23+ with a secure keyguard, the fingerprint permission granted,
     * hardware present and at least one enrolled finger. It creates a fresh CancellationSignal
     * whenever the first two checks pass.
     */
    public boolean canUseFingerprint() {
        boolean support = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            if (keyguardManager.isKeyguardSecure() && checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                cancelSignal = new CancellationSignal();
                if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                    support = true;
                }
            }
        }
        return support;
    }

    /**
     * A release more than 40% of the width right of the press point, for example past 432 px on a
     * 1080 px screen, slides the layout off and closes. Anything shorter snaps it back.
     */
    private void onDragEnd(float x) {

         if (x - dragStartX > screenWidth * 0.4) {
             slideTo((screenWidth - rootLayout.getLeft()), true);
         } else {
             // Subtracting getLeft makes the target relative to the layout's own position, so with
             // left at 0 this returns the translation to 0.
             slideTo(-rootLayout.getLeft(), false);
         }
    }

    /**
     * Animates translationX over 250 ms. When finish is true, an end listener posts handler
     * message 0, which closes the activity once the slide completes.
     */
    private void slideTo(float target, boolean finish) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootLayout, "translationX", target);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rootLayout.getBackground() != null) {
                    final int alpha = (int) ((screenWidth-rootLayout.getTranslationX())/screenWidth*200);
                    rootLayout.setAlpha(alpha);
                }
            }
        });
        objectAnimator.setDuration(250).start();

        if (finish) {
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.obtainMessage(0).sendToTarget();
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Always returns true so the whole gesture is consumed and MOVE and UP events keep arriving.
     * ACTION_DOWN deliberately falls through into MOVE, so it records the start and applies a zero
     * drag at once.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = x;
            case MotionEvent.ACTION_MOVE:
                dragTo(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onDragEnd(x);
                break;
        }
        return true;
    }

    /**
     * A lighter refresh used for play-state broadcasts. It only swaps the play/pause image and
     * silently ignores any exception.
     */
    final void refreshPlayButton() {
        if (ServiceBinder.service == null)
            return;

        try {
            // Set the play buttons image based on the playback state
            final int playbackState = ServiceBinder.service.getPlayState();
            if (playbackState == 1
                    || playbackState == 6
                    || playbackState == 3
                    || playbackState == 2) {
                playButton.setImageResource(R.drawable.selector_lock_play_button);
            } else {
                playButton.setImageResource(R.drawable.selector_lock_pause_button);
            }
        } catch (Exception ex) {
        }//设置播放图片
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending close message so finish is not delivered after destruction. The
        // fingerprint request is also cancelled and the receiver unregistered.
        handler.removeCallbacksAndMessages(null);
        shimmerAnimator.cancel();
        if (cancelSignal != null) {
            cancelSignal.cancel();
        }
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onClick(View v) {
        // The stats entry stays null until a song is known. Prev and next are tracked before the
        // rapid-click check, so throttled taps are still recorded.
        ParamEntry entry = null;
        if (currentSong != null)
            entry = new ParamEntry(20161017, String.valueOf(currentSong.getBookId()));
        switch (v.getId()) {
            case R.id.iv_pre:
                StatsReporter.track("qd_Z02", false, entry);
                // Prev and next share the 1500 ms guard and pause any active playback before
                // changing track. The resulting display update comes from the broadcasts.
                if (isRapidClick() || ServiceBinder.service == null)  return;
                try {
                    if (ServiceBinder.service.isPlaying()) {
                        ServiceBinder.service.pause();
                    }
                    ServiceBinder.service.previous();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.iv_play:
                try {
                    if (ServiceBinder.service == null) return;
                        // Play has no rapid-click guard. States 4 and 5 are treated like playing
                        // and paused, states 1 and 6 resume, and any other state starts play. The
                        // screen is then refreshed directly.
                        if (ServiceBinder.service.isPlaying() || ServiceBinder.service.getPlayState() == 4 || ServiceBinder.service.getPlayState() == 5) {
                            StatsReporter.track("qd_Z03", false, entry);
                            ServiceBinder.service.pause();
                        } else {
                            StatsReporter.track("qd_Z05", false, entry);
                            if (ServiceBinder.service.getPlayState() == 1 || ServiceBinder.service.getPlayState() == 6) {
                                ServiceBinder.service.resume();
                            } else {
                                if (ServiceBinder.service.isPlaying()) {
                                    ServiceBinder.service.pause();
                                }
                                ServiceBinder.service.play();
                            }
                        }
                    refreshPlayInfo();
                } catch (RemoteException ignored) {
                }
                break;
            case R.id.iv_next:
                StatsReporter.track("qd_Z04", false, entry);
                if (isRapidClick() || ServiceBinder.service == null)  return;
                try {
                    if (ServiceBinder.service.isPlaying()) {
                        ServiceBinder.service.pause();
                    }
                    ServiceBinder.service.next();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * 记录上一次点击的时间戳，距上次点击不足 1500 毫秒时返回 true
     */
    public synchronized boolean isRapidClick() {
        // lastClickTime moves only when a click is accepted, so blocked taps do not extend the
        // wait: accepted at 0, a tap at 1000 ms is blocked and one at 1600 ms passes.
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD < MIN_CLICK_DELAY_TIME) {
            result = true;
        } else {
            lastClickTime = currentTime;
        }
        return result;
    }
}
