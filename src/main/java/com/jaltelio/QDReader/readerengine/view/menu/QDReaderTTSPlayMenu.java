/*
 * Builds a bottom text-to-speech control panel with three panes: the main bar (speed, stop, voice,
 * sleep time), a voice list and a sleep-time list. The panel is its own click listener and routes
 * every click by view id. The flags mainMenuShowing, voicerShowing and timeShowing record which
 * pane is up, and the show/hide methods keep them in step with the slide animations. Speed and
 * voice changes go to the TTS controller and restart playback through playMenuCallBack as onPause
 * then onPlay. The sleep timer stores an expiry timestamp string in the controller, and a
 * repeating Timer posts message 1 to handler each minute so refreshCloseTime redraws the
 * countdown. setPlayMenuCallBack and setPopWin must be called before user input reaches the panel,
 * and release stops the timer.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.VoiceInfo;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.AnimRes;
import com.jaltelio.QDReader.readerengine.ArrayIds;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clicks on this layout itself match none of the button ids, so they fall through to the last
 * branch of onClick and toggle the main menu.
 */
public class QDReaderTTSPlayMenu extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rootLayout;

    private LinearLayout ttsMenuLayout;
    TextView speedText;
    private TextView speedDownButton;
    private TextView speedUpButton;
    private SeekBar speedSeekBar;
    private TextView stopButton;
    private RelativeLayout voicerLayout;
    TextView voicerText;
    private RelativeLayout closeTimeLayout;
    private TextView closeTimeText;

    private LinearLayout timeContainer;
    private LinearLayout timeInnerLayout;
    private RelativeLayout timeBackLayout;
    private ListView timeListView;
    TTSTimeAdapter timeAdapter;
    /**
     * Holds -1 until the user picks a sleep time; after that it is the picked row index into
     * timeValues.
     */
    int selectedTimeIndex = -1;

    private LinearLayout mainMenuContainer;
    private RelativeLayout menuRootView;

    /**
     * Most of these are reloaded with a different resource just before each use; timeEnterAnim and
     * voicerEnterAnim are the only ones used as loaded here.
     */
    private Animation menuEnterAnim;
    private Animation menuExitAnim;
    private Animation timeEnterAnim;
    private Animation timeExitAnim;
    private Animation voicerEnterAnim;
    private Animation voicerExitAnim;
    /**主界面是否显示*/
    private boolean mainMenuShowing = true;

    /**
     * Uses the same three flags that onClick tests to choose between hiding and showing the panel.
     */
    public boolean isMenuShowing() {
        return this.mainMenuShowing || this.voicerShowing || this.timeShowing;
    }

    LayoutInflater inflater;
    Activity activity;
    XunFeiTtsManager ttsController;
    private String closeTimeValue;
    private boolean timeShowing;
    private boolean voicerShowing;
    Timer closeTimer;
    /**
     * These are durations in minutes, chosen by list position; for example, row 2 gives 60
     * minutes.
     */
    int[] timeValues = new int[]{15, 30, 60, 90};
    private LinearLayout voicerContainer;
    private LinearLayout voicerInnerLayout;
    private RelativeLayout voicerBackLayout;
    private ListView voicerListView;
    VoicerListAdapter voicerAdapter;
    String[] timeOptions;
    /**
     * Always ends with an extra entry named "more", appended after loading. The voice list click
     * handler treats that name as a request to open the engine settings instead of selecting a
     * voice.
     */
    ArrayList<VoiceInfo> voicers;

    /**
     * initViews must run first because bindListeners attaches listeners to the views it looks up.
     */
    public QDReaderTTSPlayMenu(Activity context, XunFeiTtsManager ttsManager) {
        super(context);
        this.activity = context;
        this.ttsController = ttsManager;
        initViews();
        bindListeners();
    }

    /**
     * Only passes through to super; initViews and bindListeners are not run, and the controller
     * stays unset.
     */
    public QDReaderTTSPlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        this.setFocusableInTouchMode(true);
        this.timeOptions = this.activity.getResources().getStringArray(ArrayIds.read_tts_time_array);
        this.inflater = LayoutInflater.from(this.activity);
        this.menuEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_enter);
        this.menuExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_exit);
        this.timeEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_in_right);
        this.timeExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_right);
        this.voicerEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_in_right);
        this.voicerExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_right);
        this.voicers = this.ttsController.loadVoicers(false);
        // A null result becomes an empty list, so the "more" entry can always be appended and
        // later loops over voicers have a list to walk.
        if (this.voicers == null) {
            this.voicers = new ArrayList<>();
        }
        VoiceInfo moreInfo = new VoiceInfo();
        moreInfo.nickname = this.activity.getString(ReaderStrings.gengduo_title);
        moreInfo.name = "more";
        this.voicers.add(moreInfo);
        this.setOrientation(VERTICAL);
        // The layout is inflated with no parent, so addView below supplies its size: full width,
        // wrap-content height.
        this.menuRootView = (RelativeLayout) this.inflater.inflate(LayoutIds.reader_tts_menu_layout, null);
        this.rootLayout = (RelativeLayout) this.menuRootView.findViewById(ReaderIds.layoutRoot);

        this.ttsMenuLayout = (LinearLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenu);

        this.speedText = (TextView) this.menuRootView.findViewById(ReaderIds.tts_menu_top_speedProcess);
        this.speedText.setText("" + this.ttsController.getSpeed());

        this.speedUpButton = (TextView) this.menuRootView.findViewById(ReaderIds.speed_up_btn);
        this.speedDownButton = (TextView) this.menuRootView.findViewById(ReaderIds.speed_down_btn);
        this.speedSeekBar = (SeekBar) this.menuRootView.findViewById(ReaderIds.speed_seek);
        // The label and the seek bar both start at the controller's current speed, so they agree
        // before any input.
        this.speedSeekBar.setProgress(this.ttsController.getSpeed());

        this.stopButton = (TextView) this.menuRootView.findViewById(ReaderIds.stop_tts_btn);

        this.timeContainer = (LinearLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuTimeRoot);
        this.timeInnerLayout = (LinearLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuTime);
        this.mainMenuContainer = (LinearLayout) this.menuRootView.findViewById(ReaderIds.tts_menu_main);

        this.voicerLayout = (RelativeLayout) this.menuRootView.findViewById(ReaderIds.layoutVoicer);
        this.closeTimeLayout = (RelativeLayout) this.menuRootView.findViewById(ReaderIds.layoutCloseTime);
        this.voicerText = (TextView) this.menuRootView.findViewById(ReaderIds.txvTTSVoicer);
        this.closeTimeText = (TextView) this.menuRootView.findViewById(ReaderIds.txvTTSCloseTime);
        this.timeBackLayout = (RelativeLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuTimeBack);

        this.timeListView = (ListView) this.menuRootView.findViewById(ReaderIds.lstTTSMenuTime);
        this.timeAdapter = new TTSTimeAdapter(this);
        this.timeListView.setAdapter(this.timeAdapter);

        this.voicerContainer = (LinearLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuVoicerRoot);
        this.voicerInnerLayout = (LinearLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuVoicer);
        this.voicerBackLayout = (RelativeLayout) this.menuRootView.findViewById(ReaderIds.layoutTTSMenuVoicerBack);

        this.voicerListView = (ListView) this.menuRootView.findViewById(ReaderIds.lstTTSMenuVocier);
        this.voicerAdapter = new VoicerListAdapter(this);
        this.voicerListView.setAdapter(this.voicerAdapter);

        this.addView(this.menuRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Both helpers write to views found above, so they must come after every findViewById.
        this.updateVoicerText();
        this.refreshCloseTime();
    }

    /**
     * Walks the list for the first entry whose name equals the controller's current voice and
     * shows its nickname. If nothing matches, the label keeps its layout text.
     */
    private void updateVoicerText() {
        for (int i = 0; i < this.voicers.size(); i++) {
            VoiceInfo v = this.voicers.get(i);
            if (v.name.equals(this.ttsController.getVoiceName())) {
                this.voicerText.setText(v.nickname);
                break;
            }
        }
    }

    private void bindListeners() {
        this.setOnClickListener(this);
        this.speedUpButton.setOnClickListener(this);
        this.speedDownButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);
        this.timeBackLayout.setOnClickListener(this);
        this.voicerLayout.setOnClickListener(this);
        this.closeTimeLayout.setOnClickListener(this);
        this.voicerBackLayout.setOnClickListener(this);

        this.speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed is written on every progress step, but playback restarts only once, when
                // the drag ends, so the new speed is used from then on.
                playMenuCallBack.onPause();
                playMenuCallBack.onPlay();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when onClick calls setProgress for the speed buttons, so it
                // writes back the same speed value a second time.
                ttsController.setSpeed(progress);
                speedText.setText("" + ttsController.getSpeed());
            }
        });

        this.timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A cancelled java.util.Timer cannot take new tasks. Nulling it makes
                // startCloseTimer create a fresh one.
                if (closeTimer != null) {
                    closeTimer.cancel();
                    closeTimer = null;
                }
                selectedTimeIndex = index;
                // For example, tapping row 1 starts a 30-minute countdown from now.
                startCloseTimer(timeValues[selectedTimeIndex]);
                // hideCloseTimeMenu(true) redraws the countdown label and slides the main bar
                // back; the list is then redrawn with the new selectedTimeIndex.
                hideCloseTimeMenu(true);
                timeAdapter.notifyDataSetChanged();
            }
        });
        this.voicerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                VoiceInfo info = voicers.get(index);
                // The "more" entry stops playback and opens the engine settings; the current voice
                // is left unchanged.
                if (info.name.equals("more")) {
                    playMenuCallBack.onStop();
                    ttsController.openEngineSettings();
                } else {
                    // Switching voice then pausing and playing restarts speech with the new voice.
                    // The list and the label are refreshed to match.
                    ttsController.setVoiceName(info.name);
                    playMenuCallBack.onPause();
                    playMenuCallBack.onPlay();
                    voicerAdapter.notifyDataSetChanged();
                    voicerText.setText(info.nickname);
                }
            }
        });
    }

    /**
     * Builds a background that uses the normal stop-button shape only when the view is not
     * focused, selected or pressed; every other listed state gets the press-colored gradient.
     * StateListDrawable uses the first state set that matches, so the order of these entries
     * matters.
     */
    private void setTextBgDrawable(TextView tv) {
        GradientDrawable pressedGradient = (GradientDrawable) getResources().getDrawable(DrawableIds.readmenu_tts_stop_bg_selected_shape);
        pressedGradient.setColor(getResources().getColor(ColorIds.readmenu_toolbar_press_color));

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] {
                -android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, this.getResources().getDrawable(DrawableIds.readmenu_tts_stop_bg_shape));
        sld.addState(new int[] {
                -android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, pressedGradient);
        sld.addState(new int[] {
                android.R.attr.state_focused,
                -android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, pressedGradient);
        sld.addState(new int[] {
                android.R.attr.state_focused,
                android.R.attr.state_selected,
                -android.R.attr.state_pressed
        }, pressedGradient);
        sld.addState(new int[] {
                android.R.attr.state_selected,
                android.R.attr.state_pressed
        }, pressedGradient);
        // Catches any pressed state that the sets above did not match.
        sld.addState(new int[] {
                android.R.attr.state_pressed
        }, pressedGradient);
        tv.setBackgroundDrawable(sld);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ReaderIds.speed_up_btn) {
            // The controller is stepped by one, and the seek bar and label then read back whatever
            // speed the controller reports. Playback is restarted so the change takes effect.
            this.ttsController.setSpeed(this.ttsController.getSpeed() + 1);
            this.speedSeekBar.setProgress(this.ttsController.getSpeed());
            this.speedText.setText(String.valueOf(this.ttsController.getSpeed()));
            this.playMenuCallBack.onPause();
            this.playMenuCallBack.onPlay();
        } else if (vid == ReaderIds.speed_down_btn) {
            this.ttsController.setSpeed(this.ttsController.getSpeed() - 1);
            this.speedSeekBar.setProgress(this.ttsController.getSpeed());
            this.speedText.setText(String.valueOf(this.ttsController.getSpeed()));
            this.playMenuCallBack.onPause();
            this.playMenuCallBack.onPlay();
        } else if (vid == ReaderIds.stop_tts_btn) {
            this.playMenuCallBack.onStop();
        } else if (vid == ReaderIds.layoutVoicer) {
            this.showVoicerMenu();
        } else if (vid == ReaderIds.layoutTTSMenuVoicerBack) {
            this.hideVoicerMenu(true);
        } else if (vid == ReaderIds.layoutCloseTime) {
            this.showCloseTimeMenu();
        } else if (vid == ReaderIds.layoutTTSMenuTimeBack) {
            // Leaving the time pane with nothing picked stores the default expiry. Otherwise the
            // countdown restarts at the full length of the previously picked time, counted from
            // now.
            if (this.selectedTimeIndex == -1) {
                this.setDefaultCloseTime();
            } else {
                this.startCloseTimer(this.timeValues[this.selectedTimeIndex]);
            }
            this.hideCloseTimeMenu(true);
        } else if (this.mainMenuShowing || this.voicerShowing || this.timeShowing) {
            this.hideMainMenu();
        } else {
            this.showMainMenu();
        }
    }

    /**
     * The main bar slides out left while the voice pane slides in from the right. Each view is set
     * INVISIBLE before its exit animation starts. ViewGroup still draws a child that has a running
     * animation, so the slide plays and the view is hidden when it ends.
     */
    private void showVoicerMenu() {
        this.mainMenuShowing = false;
        this.menuExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_left);
        this.menuExitAnim.setAnimationListener(null);
        this.mainMenuContainer.setVisibility(INVISIBLE);
        this.mainMenuContainer.startAnimation(this.menuExitAnim);

        this.voicerShowing = true;
        this.voicerContainer.setVisibility(VISIBLE);
        this.voicerContainer.startAnimation(this.voicerEnterAnim);
    }

    /**
     * With true, the voice pane slides right and the main bar returns from the left. With false,
     * only the voice pane drops out the bottom; hideMainMenu uses this to close the whole panel.
     */
    private void hideVoicerMenu(boolean isShowMainMenu) {
        this.voicerShowing = false;
        if (isShowMainMenu) {
            this.voicerExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_right);
            this.voicerContainer.setVisibility(INVISIBLE);
            this.voicerContainer.startAnimation(this.voicerExitAnim);

            this.mainMenuShowing = true;
            this.menuEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_in_left);
            this.mainMenuContainer.setVisibility(VISIBLE);
            this.mainMenuContainer.startAnimation(this.menuEnterAnim);
            return;
        }
        this.voicerExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_exit);
        this.voicerContainer.setVisibility(INVISIBLE);
        this.voicerContainer.startAnimation(this.voicerExitAnim);
    }

    /**
     * Mirrors showVoicerMenu for the sleep-time pane.
     */
    private void showCloseTimeMenu() {
        this.timeShowing = true;
        this.mainMenuShowing = false;

        this.menuExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_left);
        this.menuExitAnim.setAnimationListener(null);
        this.mainMenuContainer.setVisibility(INVISIBLE);
        this.mainMenuContainer.startAnimation(this.menuExitAnim);

        this.timeShowing = true;
        this.timeContainer.setVisibility(VISIBLE);
        this.timeContainer.startAnimation(this.timeEnterAnim);
    }

    /**
     * Only the return-to-main path refreshes the countdown label.
     */
    final void hideCloseTimeMenu(boolean isShowMainMenu) {
        this.timeShowing = false;
        if (isShowMainMenu) {
            this.refreshCloseTime();
            this.timeExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_out_right);
            this.timeContainer.setVisibility(INVISIBLE);
            this.timeContainer.startAnimation(this.timeExitAnim);

            this.mainMenuShowing = true;
            this.menuEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_slide_in_left);
            this.mainMenuContainer.setVisibility(VISIBLE);
            this.mainMenuContainer.startAnimation(this.menuEnterAnim);
            return;
        }
        this.timeExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_exit);
        this.timeContainer.setVisibility(INVISIBLE);
        this.timeContainer.startAnimation(this.timeExitAnim);
    }

    /**
     * In full-screen mode on API 21+, the system bars are shown with the menu. Speech is paused
     * while the menu is open, and hideMainMenu resumes it.
     */
    private void showMainMenu() {
        if (isLollipopOrLater() && isFullScreenSetting()) {
            AnimationHelper.showSystemBars(activity.getWindow().getDecorView());
        }

        this.mainMenuShowing = true;
        this.menuEnterAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_enter);
        this.mainMenuContainer.setVisibility(VISIBLE);
        this.mainMenuContainer.startAnimation(this.menuEnterAnim);
        this.ttsController.pause();
    }

    private void hideMainMenu() {
        if (isLollipopOrLater() && isFullScreenSetting()) {
            AnimationHelper.hideSystemUI(this.activity.getWindow().getDecorView());
        }
        // A sub-pane can only be up while the main bar is hidden. So only that pane is dropped out
        // the bottom, and every branch resumes speech.
        if (this.voicerShowing) {
            this.hideVoicerMenu(false);
            this.ttsController.resume();
        } else if (this.timeShowing) {
            this.hideCloseTimeMenu(false);
            this.ttsController.resume();
        } else {
            this.mainMenuShowing = false;
            this.menuExitAnim = AnimationUtils.loadAnimation(this.activity, AnimRes.reader_menu_bottom_exit);
            this.mainMenuContainer.setVisibility(INVISIBLE);
            this.mainMenuContainer.startAnimation(this.menuExitAnim);
            this.ttsController.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key dismisses the popup given to setPopWin and clears both sub-pane flags;
        // mainMenuShowing is left as it was.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.popWindow.isShowing()) {
            this.popWindow.dismiss();
            this.timeShowing = false;
            this.voicerShowing = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the list from the controller with the same null handling and trailing "more" entry
     * as initViews, then tells the adapter to redraw. The voice label is not updated here.
     */
    public void refreshVoicerList() {
        this.voicers = this.ttsController.loadVoicers(false);
        if (this.voicers == null) {
            this.voicers = new ArrayList<>();
        }
        VoiceInfo moreInfo = new VoiceInfo();
        moreInfo.nickname = this.activity.getString(ReaderStrings.gengduo_title);
        moreInfo.name = "more";
        this.voicers.add(moreInfo);
        if (this.voicerAdapter != null) {
            this.voicerAdapter.notifyDataSetChanged();
        }
    }

    private QDPopupWindow popWindow;

    public void setPopWin(QDPopupWindow popWin) {
        this.popWindow = popWin;
    }

    /**
     * The stored expiry is handled in three cases. Null becomes now plus a fixed offset, empty
     * becomes now (zero left), and anything else is parsed as epoch milliseconds. A non-numeric
     * value makes Long.parseLong throw. The resolved value is written back at the end, so null or
     * empty is replaced by a concrete timestamp.
     */
    public void refreshCloseTime() {
        long expire;
        this.closeTimeValue = this.ttsController.getExpireTime();
        long now = System.currentTimeMillis();
        if (this.closeTimeValue == null) {
            expire = 1039228928 + now;
        } else if (!TextUtils.isEmpty(this.closeTimeValue)) {
            expire = Long.parseLong(this.closeTimeValue);
        }else {
            expire = now;
        }
        long time = expire - now;
        if (time > 0) {
            float s = (float) time;
            // Example: 90 minutes left is 5,400,000 ms. That gives hour = floor(1.5) = 1 and
            // minute = 90 % 60 = 30, so the label shows "01:30".
            int hour = (int) Math.floor((double) (s / 3600000));
            int minute = ((int) Math.floor((double) (s / 60000))) % 60;
            // minute is 0 to 59 here. 10 to 59 is used as is, 1 to 9 gets a leading zero, and 0
            // becomes "00". Under one minute left therefore shows "00:00".
            String m = minute >= 10 && minute < 60 ? String.valueOf(minute) : minute < 10 && minute > 0 ? "0" + minute : "00";
            String text;
            // Only one or two leading hour values fit this "0H:MM" form; two hours or more shows
            // "00:00".
            if (hour < 2) {
                text = "0" + hour + ":" + m;
            } else {
                text = "00:00";
            }
            this.closeTimeText.setText(text);
        } else {
            this.closeTimeText.setText("00:00");
        }
        this.closeTimeValue = String.valueOf(expire);
        this.ttsController.setExpireTime(this.closeTimeValue);
    }

    /**
     * The expiry is now plus minutes × 60,000 ms; for example, 15 minutes gives now + 900,000. The
     * Timer is a daemon, and its task first runs after 60 s and then every 60 s. It keeps firing
     * until release or a new list pick cancels it.
     */
    private void startCloseTimer(int minutes) {
        this.closeTimeValue = String.valueOf(System.currentTimeMillis() + ((long) (((minutes * 60) * 1000))));
        this.ttsController.setExpireTime(this.closeTimeValue);
        this.ttsController.resume();
        if (this.closeTimer == null) {
            this.closeTimer = new Timer(true);
        }
        this.closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts message 1. The label
                // update happens in handler rather than on that thread.
                handler.sendEmptyMessage(1);
            }
        }, 60000, 60000);
    }

    /**
     * Uses the same fixed offset as the null case in refreshCloseTime, but starts no timer.
     */
    private void setDefaultCloseTime() {
        this.closeTimeValue = String.valueOf(System.currentTimeMillis() + 1039228928);
        this.ttsController.setExpireTime(this.closeTimeValue);
    }

    /**
     * Message 1 is the only code handled; it triggers a countdown redraw.
     */
    WeakCallbackHandler handler = new WeakCallbackHandler(null) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshCloseTime();
            }
        }
    };

    protected boolean isFullScreenSetting() {
        // Full-screen is on only when the user setting equals 1.
        return QDReaderUserSetting.getInstance().getFullScreen() == 1;
    }

    protected boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Paints the menu bar with menuColor and its labels and buttons with textColor.
     */
    public void setColors(int menuColor, int textColor) {
        // Only the main bar background is painted here; the sub-panes keep their own colors.
        this.ttsMenuLayout.setBackgroundColor(menuColor);
        TextView[] labels = {speedText, speedDownButton, speedUpButton, stopButton, voicerText, closeTimeText};
        for (TextView label : labels) {
            label.setTextColor(textColor);
        }
    }

    public RelativeLayout getLayoutRoot() {
        return rootLayout;
    }

    /**
     * Stops the minute ticks and drops any queued refresh, so refreshCloseTime does not run after
     * the panel is discarded.
     */
    public void release() {
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stays null until setPlayMenuCallBack is called. The seek bar, the voice list, the speed
     * buttons and the stop button all call it.
     */
    PlayMenuCallBack playMenuCallBack;

    public void setPlayMenuCallBack(PlayMenuCallBack playMenuCallBack) {
        this.playMenuCallBack = playMenuCallBack;
    }
}
