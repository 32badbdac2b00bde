/*
 * Runs a per-book chat screen with two message pages, one showing everything and one filtered to
 * red-packet items, kept in step by a tab strip and a view pager. onResume fetches the discussion
 * settings over HTTP into state, and state decides whether the bottom bar shows the text input, a
 * notice or only the red-packet button. Plain incoming messages that arrive while talking is not
 * allowed wait in pendingMessages until a later successful load flushes them. Outgoing text goes
 * through the bound MsgService: each sent item is kept in messageCache under its timestamp so the
 * send-result broadcast can update it, and its text is kept in pendingTexts so the matching echo
 * from the new-message broadcast is dropped. The receiver is registered only through
 * setHongbaoState or handleLoadFailure, and the newest message time seen is written to the shelf
 * book's settings on destroy.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.Toast;
import com.android.internal.util.Predicate;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jaltelio.QDReader.bll.popup.DiscussHelpPopup;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.DispatchTouchListener;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.msg.LocalBinder;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.DiscussAreaView;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;
import com.jaltelio.QDReader.ui.widget.QDTabView;
import com.jaltelio.QDReader.ui.widget.TabViewClickListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscussAreaActivity extends BaseActivity implements android.os.Handler.Callback {

    /**
     * -1 means no book. Both readIntentExtras and onResume finish the activity when this is
     * negative.
     */
    long bookId = -1;
    String bookName;
    /**
     * Passed to both pages and forwarded to the red-packet chooser.
     */
    private long hongbaoId = -1;
    /**
     * Only the all-messages page receives this; the filtered page is built with -1.
     */
    private long openHongbaoId = -1;
    /**
     * Stays null until the first successful load. refreshState and ensureLoaded test for null,
     * while refreshIfNeeded, isActivityBusy and the public showAdminNotice read it directly and so
     * expect a load has already succeeded.
     */
    DiscussAreaInfo state;
    QDTabView tabView;
    QDViewPager viewPager;
    ArrayList<View> pages;
    /**
     * The page that is showing now. It starts as the all-messages page and is replaced in
     * onPageSelected.
     */
    DiscussAreaView currentView;
    /**
     * Plain messages held back by addMessage while state is missing or talking is off;
     * flushPendingMessages appends them to the all-messages page.
     */
    ArrayList<RedPacketInfo> pendingMessages = new ArrayList<>();
    /**
     * Outgoing messages keyed by their timeSpan in milliseconds. sendMessage puts them and
     * handleSendResult takes and deletes them; a second message with the same timeSpan replaces
     * the first entry.
     */
    private android.support.v4.util.LongSparseArray<RedPacketInfo> messageCache = new android.support.v4.util.LongSparseArray<>();
    /**
     * Texts of this user's own sent messages, possibly converted to traditional script. Each echo
     * consumes one equal entry, so sending "hi" twice leaves two entries and drops two echoes.
     */
    private ArrayList<String> pendingTexts = new ArrayList<>();
    ViewPagerPageAdapter pagerAdapter;
    WeakCallbackHandler uiHandler = new WeakCallbackHandler(this);
    QDEmojiView emojiView;
    private TextConverter traditionalConverter;
    TextView noMsgText;

    TextView configText;
    private TextView manageButton;
    FansPrivilege adminInfo;
    View sendButton;
    private View bottomLayout, editLayout, hongbaoButton;
    EditText inputEdit;
    ImageView emojiToggle;
    private ImageView sendRedButton;
    InputMethodManager inputMethodManager;
    MsgService msgService;

    private DiscussHelpPopup dialogHelper;

    /**
     * Taken from the launching intent and forwarded to the red-packet chooser only from the
     * msg_send_red button.
     */
    private RedPacketInfo discussMessage = null;
    /**
     * Guards against double registration and tells onDestroy whether to unregister.
     */
    private boolean receiverRegistered = false;
    /**
     * Makes onResume load only on the first resume; later reloads come from onActivityResult or
     * ensureLoaded.
     */
    boolean firstLoad = true;
    /**
     * Newest message timeSpan seen. updateTimestamp only raises it, while setHongbaoState
     * overwrites it; onDestroy saves it.
     */
    private long lastTimestamp = -1;
    String fromPage = "";
    String parentFromPage = "";
    ShelfBookItem book;
    /**
     * Inflated lazily by inflateEmojiView the first time the panel's visibility is set.
     */
    private ViewStub emojiStub;

    public DiscussAreaActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before the views are built, because initViews reads bookName
        // and initPages needs bookId and the packet ids. If it finishes the activity for a missing
        // book, creation still continues and onResume stops again.
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        setContentView(R.layout.activity_discuss_area);
        clearContentPadding();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initTabs();
        initPages();
        // adminInfo is created empty here because DiscussHelpPopup needs it at construction;
        // bindAdminInfo later only updates this same object.
        adminInfo = new FansPrivilege(this, (JSONObject) null);
        adminInfo.setUserId(QDUserManager.getInstance().getUserId());
        dialogHelper = new DiscussHelpPopup(this, adminInfo);
        setResult(RESULT_OK, null);
        discussAreaShown = true;
        // The connection arrives asynchronously; until onServiceConnected runs, msgService is null
        // and sendMessage marks messages as unsent.
        bindService(new Intent(this, MsgService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bookId < 0) {
            finish();
            return;
        }
        sendReadPosition(DiscussAreaActivity.class.getSimpleName());
        // The first resume starts a full load; later resumes only report the read position.
        if (firstLoad) {
            loadDiscuss(true, false);
            firstLoad = false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 reloads the discussion on success and otherwise closes the screen.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                loadDiscuss(true, false);
            } else {
                finish();
            }
        }
        if (data != null) {
            if (requestCode == 1013 && resultCode == RESULT_OK) {
                RedPacketInfo msg = data.getParcelableExtra("msg_discuss");
                if (msg == null) {
                    return;
                }
                // A packet the current page already shows is not added a second time.
                if (currentView.hasSameHongbao(msg)) {
                    return;
                }
                // Stamps the chosen packet with this user's fan level and fans value from
                // adminInfo before showing it.
                msg.level = adminInfo.getFansLevel();
                msg.fansLevel = adminInfo.getFans();
                addToList(msg);
            }
            if (requestCode == 1015 && resultCode == RESULT_OK) {
                // Keeps the old count if the manage screen returned no value.
                state.currentAdminCount = data.getIntExtra("currentAdminCount", state.currentAdminCount);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and consumes the key; only when the panel is
        // hidden does Back reach the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && emojiView != null && emojiView.getVisibility() == View.VISIBLE) {
            setEmojiVisible(false);
            emojiToggle.setImageResource(R.drawable.icon_message_emoji);
            emojiToggle.setTag(R.drawable.icon_message_emoji);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        discussAreaShown = false;
        // Unregistering is guarded by the flag, and any exception is logged so the rest of
        // teardown still runs.
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(receiver);
                Logger.d("DiscussAreaActivity unregisterReceiver");
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, so
            // the call is wrapped and the exception only logged.
            unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (uiHandler != null) {
            // Drops queued messages and the delayed relayout from onConfigurationChanged so they
            // cannot run after destroy.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (book != null) {//保存聊天时间
            // Saved only when the book is on the shelf, under the key "CheckHongBaoTimeStamp".
            BookShelfManager.getInstance().setBookSetting(book.bookId, "CheckHongBaoTimeStamp", String.valueOf(lastTimestamp));
        }
    }

    private void readIntentExtras(Intent intent) {
        // A null intent or a missing "QDBookId" extra both give -1.
        bookId = intent == null ? -1 : intent.getLongExtra("QDBookId", -1);
        if (bookId < 0) {
            finish();
            return;
        }
        // Null when the book is not on the shelf; ensureBook retries the lookup later.
        book = BookShelfManager.getInstance().findBookByBookId(bookId);
        bookName = intent.getStringExtra("BookName");
        hongbaoId = intent.getLongExtra("HongbaoId", -1);
        openHongbaoId = intent.getLongExtra("OpenHongbaoId", -1);
        fromPage = intent.getStringExtra("from");
        parentFromPage = intent.getStringExtra("parentFrom");
        discussMessage = intent.getParcelableExtra("msg_discuss");
    }

    private void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title)).setText(bookName == null ? "" : bookName);
        findViewById(R.id.btn_details).setOnClickListener(clickListener);
        manageButton = (TextView) findViewById(R.id.btn_manage);
        manageButton.setOnClickListener(clickListener);
        noMsgText = (TextView) findViewById(R.id.no_msg);

        tabView = (QDTabView) findViewById(R.id.chooseTabView);
        viewPager = (QDViewPager) findViewById(R.id.msgViewPager);

        bottomLayout = findViewById(R.id.layoutBottom);
        sendRedButton = (ImageView) findViewById(R.id.msg_send_red);
        sendRedButton.setOnClickListener(clickListener);
        hongbaoButton = findViewById(R.id.send_hongbao);
        hongbaoButton.setOnClickListener(clickListener);
        configText = (TextView) findViewById(R.id.msg_config_text);
        configText.setOnClickListener(clickListener);
        editLayout = findViewById(R.id.msg_editext_layout);
        inputEdit = (EditText) findViewById(R.id.msg_edittext);
        initInputListeners();
        emojiToggle = (ImageView) findViewById(R.id.ivEmoji);
        // The tag holds the resource id of the icon shown now; the ivEmoji click case reads it to
        // decide whether to open or close the panel.
        emojiToggle.setTag(R.drawable.icon_message_emoji);
        emojiToggle.setOnClickListener(clickListener);
        sendButton = findViewById(R.id.msg_send);
        // Stays disabled until the text watcher sees non-blank text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(clickListener);

        emojiStub = (ViewStub) findViewById(R.id.viewStubEmoji);
    }

    private void initInputListeners() {
        if (inputEdit == null) {
            return;
        }

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the pager or list from taking over drags that start in the input box.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                setEmojiVisible(false);
                if (emojiView != null) {
                    emojiView.setEditTouched(true);
                }
                emojiToggle.setImageResource(R.drawable.icon_message_emoji);
                emojiToggle.setTag(R.drawable.icon_message_emoji);
                // Returning false lets the EditText still handle the touch itself, placing the
                // cursor and opening the keyboard.
                return false;
            }

        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action, or on the first key-down of Shift+Enter (repeat
                // count 0), so holding the keys sends only once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getRepeatCount() == 0) && event
                        .isShiftPressed())) {
                    // Goes through the send button so both paths share the same click handling.
                    sendButton.performClick();
                    return true;
                }
                return false;
            }
        });


        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims first, so "  " keeps the button disabled while " a" enables it.
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTabs() {
        // Tab index matches pager index: 0 is the all-messages page and 1 is the filtered page.
        tabView.setTabText(new String[] { getString(R.string.quanbu), getString(R.string.youxiaohongbao) });
        tabView.setTabTextSize(R.dimen.length_16);
        tabView.setOnTabViewClickListener(new TabViewClickListener() {

            @Override
            public void onTabClick(View tab, int id) {
                // Only moves the pager; selection state and the bottom bar are updated in
                // onPageSelected.
                viewPager.setCurrentItem(id);
            }

        });
    }

    private void initPages() {
        DiscussAreaView allView = new DiscussAreaView(DiscussAreaActivity.this, DiscussAreaView.TYPE_ALL, bookId, bookName, hongbaoId, openHongbaoId);
        allView.setDispatchTouchListener(refreshListener);
        DiscussAreaView hongbaoView = new DiscussAreaView(DiscussAreaActivity.this, DiscussAreaView.TYPE_FILTERED, bookId, bookName, hongbaoId, -1);
        hongbaoView.setDispatchTouchListener(refreshListener);
        pages = new ArrayList<>();
        pages.add(allView);
        pages.add(hongbaoView);
        pagerAdapter = new ViewPagerPageAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                currentView = (DiscussAreaView) pages.get(pos);
                // adminInfo is disabled on every page switch; refreshState enables it again only
                // for the all-messages page when talking is allowed.
                adminInfo.setEnabled(false);
                currentView.initView();
                // An empty page starts its own refresh, while a page with content jumps to its
                // newest item. Both paths pass bottom-bar code 0, so the bar keeps its visibility
                // unless the filtered page hides it.
                if (currentView.isEmpty()) {
                    refreshState(false, "", 0);
                    tabView.setSelectedTab(pos);
                    updateEmptyText();
                    currentView.initView();
                    currentView.setRefreshingInternal(true);
                } else {
                    refreshState(false, "", 0);
                    tabView.setSelectedTab(pos);
                    currentView.scrollToLast();
                    updateEmptyText();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // currentView is set directly below so it is never null before any page-change callback.
        viewPager.setCurrentItem(0);
        currentView = allView;
    }

    private void inflateEmojiView() {
        if (emojiStub == null) {
            return;
        }

        // A ViewStub inflates once; after that emojiView is non-null and setEmojiVisible does not
        // come back here.
        View emojiRoot = emojiStub.inflate();
        if (emojiRoot == null) {
            return;
        }

        emojiView = (QDEmojiView) emojiRoot.findViewById(R.id.emojiView);
        emojiView.bindEditText(inputEdit);
        // The panel is bound to the input box and limits it to 100 characters.
        emojiView.setMaxLength(100);
    }

    private void setEmojiVisible(boolean visible) {
        // Hiding also inflates the panel on first use, so every later show or hide works on a real
        // view.
        if (emojiView == null) {
            inflateEmojiView();
        }

        if (emojiView != null) {
            emojiView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void loadDiscuss(final boolean loadAll, final boolean moveToBottom) {
		// Shows the loading state and disables admin actions until the response comes back.
		setRefreshing(true);
		refreshState(true, null, 0);
		adminInfo.setEnabled(false);
		DiscussAreaApi.requestBookDetail(this, bookId, new HttpCallback() {
			@Override
			public void onSuccess(QDHttpResp resp) {
				JSONObject json = resp.getJson();
				// A response without a "Data" object counts as a failure and shows the server's
				// error message.
				JSONObject data = json == null ? null : json.optJSONObject("Data");
				if (data == null) {
					showLoadError(resp.getErrorMessage());
					return;
				}
				// The whole response goes to DiscussAreaInfo, while only the Data object updates
				// the user's privileges.
				state = new DiscussAreaInfo(DiscussAreaActivity.this, json);
				bindAdminInfo(data);
				setRefreshing(false);
				updateEmptyText();
				// Code 1 shows the bottom bar, and the chain in refreshState then chooses what
				// appears in it.
				refreshState(false, null, 1);
				if (loadAll) {
					// With loadAll set, the current page reloads its message list.
					currentView.setRefreshingInternal(true);
				}
				// Messages held while talking was off are appended now that state is known.
				flushPendingMessages();
				if (moveToBottom) {
					currentView.scrollToLast();
				}
			}

			@Override
			public void onError(QDHttpResp resp) {
				showLoadError(resp.getErrorMessage());
			}
		});

	}
    

    private void showLoadError(String message) {
        setRefreshing(false);
        updateEmptyText();
        // The page shows the error, and its open-packet id is reset to -1.
        currentView.setLoadingError(message);
        currentView.setOpenHongbaoId(-1);
        // Code 2 hides the bottom bar; if no state has loaded yet, the message appears as a
        // clickable notice.
        refreshState(false, message, 2);
    }

    public void handleResponse(QDHttpResp resp) {
        if (resp == null) {
            return;
        }
        // A 401 response sends the user to log in; any other response shows its message as a
        // non-error toast.
        if (resp.getCode() == 401) {
            startLoginActivity();
        } else {
            showToast(resp.getErrorMessage(), false);
        }
    }

    private void bindAdminInfo(JSONObject json) {
        // adminInfo is created in onCreate, so this branch runs only if that object is missing.
        if (adminInfo == null) {
            adminInfo = new FansPrivilege(this, json);
            adminInfo.setUserId(QDUserManager.getInstance().getUserId());
            dialogHelper.setUserInfo(adminInfo);
        }
        if (json != null) {
            // Missing keys fall back to FansLevel 0, Fans "", PowerType 2 and ForbiddenExpiredTime
            // -1.
            adminInfo.update(json.optInt("FansLevel", 0), json.optString("Fans", ""),
                    json.optInt("PowerType", 2),
                    json.optLong("ForbiddenExpiredTime", -1));
        }
        updateManageButton();
    }

    final void refreshIfNeeded() {
        if (!state.canTalk) {
            showNotice(state.dataMessage, true);
        }
    }

    final void flushPendingMessages() {
        // Only the all-messages page takes the held messages; when the filtered page is showing,
        // they stay queued for a later flush.
        if (currentView.getType() == DiscussAreaView.TYPE_ALL) {
            currentView.addAllAtEnd(pendingMessages);
            pendingMessages.clear();
        }
        // Scrolls only when the user is already at the last page, so someone reading older
        // messages is not moved.
        if (currentView.isLastPage()) {
            currentView.scrollToLast();
        }
    }

    /**
     * The state parameter hides the field of the same name. 0 leaves the bottom bar as it is, 1
     * shows it and any other value hides it, so 2 hides it.
     */
    private void refreshState(boolean isLoading, String errorMsg, int state) {
        if (state != 0) {
            bottomLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
        // Cases are checked in order: loading, then no settings, then the all-messages page, then
        // the filtered page. For example, the all-messages page with canTalk false and type 2
        // shows only the red-packet button.
        if (isLoading) {
            showNotice(getString(R.string.zhengzai_jiazai), false);
        } else if (this.state == null) {
            showNotice(errorMsg, true);
        } else if (currentView.getType() == DiscussAreaView.TYPE_ALL) {
            if (this.state.canTalk) {
                animateConfigText();
                adminInfo.setEnabled(true);
            } else {
                editLayout.setVisibility(View.GONE);
                if (this.state.type == 2) {
                    showHongbaoLayout();
                } else {
                    // The notice is clickable only when actionUri has a non-empty string form; a
                    // click then goes to joinBookList.
                    showNotice(this.state.dataMessage, this.state.actionUri != null && !StringUtil.isEmpty(this.state.actionUri.toString()));
                }
            }
        } else {
            // The filtered page never shows the input bar.
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void animateConfigText() {
        AnimatorSet animator = new AnimatorSet();
        // Flips the notice text away in 500 ms; the listener then swaps in the input layout and
        // flips it in from -90 to 0 degrees.
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.playTogether(new Animator[] { ObjectAnimator.ofFloat(configText, "rotationX", new float[] { 0, 90 }) });
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips the swap if the screen is already closing when the animation ends.
                if (DiscussAreaActivity.this.isFinishing()) {
                    return;
                }
                showInputLayout();
                ObjectAnimator.ofFloat(editLayout, "rotationX", new float[] { -90, 0 }).start();
            }
        });
    }

    final void showInputLayout() {
        hongbaoButton.setVisibility(View.GONE);
        sendRedButton.setVisibility(View.VISIBLE);
        configText.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    final void showNotice(String msg, boolean enabled) {
        // An empty or null message falls back to the red-packet layout instead of showing a blank
        // notice.
        if (StringUtil.isEmpty(msg)) {
            showHongbaoLayout();
        } else {
            hongbaoButton.setVisibility(View.GONE);
            sendRedButton.setVisibility(View.VISIBLE);
            configText.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            configText.setText(msg);
            // The enabled flag decides whether tapping the notice reaches the msg_config_text
            // click case.
            configText.setEnabled(enabled);
        }
    }

    private void showHongbaoLayout() {
        hongbaoButton.setVisibility(View.VISIBLE);
        sendRedButton.setVisibility(View.GONE);
        configText.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    public void updateEmptyText() {
        // The label depends on the page type, and its visibility depends on whether the current
        // page has any messages.
        if (currentView.getType() == DiscussAreaView.TYPE_FILTERED) {
            noMsgText.setText(R.string.zanwuhongbao);
        } else {
            noMsgText.setText(R.string.zanwuxiaoxi);
        }
        if (currentView.isEmpty()) {
            noMsgText.setVisibility(View.VISIBLE);
        } else {
            noMsgText.setVisibility(View.GONE);
        }
    }

    public void hideEmptyText() {
        noMsgText.setVisibility(View.GONE);
    }

    public void setRefreshing(boolean isLoading) {
        // Guards the calls made before initPages has assigned a page.
        if (currentView != null) {
            currentView.setRefresh(isLoading);
        }
    }

    private void registerMessageReceiver() {
        if (receiverRegistered) {
            return;
        }
        Logger.d("DiscussAreaActivity registReciver");
        // The flag is set before the attempt, so a second call does nothing even if this
        // registration threw.
        receiverRegistered = true;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jaltelio.QDReader.message.NEW");
            intentFilter.addAction("com.jaltelio.QDReader.components.push.MDSHandler.ACTION_SEND_COMOLATE");
            registerReceiver(receiver, intentFilter);
        } catch (IllegalArgumentException e) {
            Logger.exception(e);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // New-message broadcasts go to handleBroadcast, and send-result broadcasts go to
            // handleSendResult.
            if ("com.jaltelio.QDReader.message.NEW".equals(action)) {
                handleBroadcast(intent);
            } else if ("com.jaltelio.QDReader.components.push.MDSHandler.ACTION_SEND_COMOLATE".equals(action)) {
                handleSendResult(intent);
            }
        };
    };

    private void handleBroadcast(Intent intent) {
        RedPacketInfo msg = null;
        try {
            // Only a MessageItem parcelable under "data" is used; any other extra, or an exception
            // while reading, leaves msg null and the broadcast is ignored.
            if (!intent.hasExtra("data") || !(intent.getParcelableExtra("data") instanceof MessageItem)) {
                return;
            }
            msg = ((MessageItem) intent.getParcelableExtra("data")).hongBao;

        } catch (Exception ex) {
            Logger.exception(ex);
        }
        if (msg == null) {
            return;
        }
        // Messages for other books are ignored.
        if (msg.bookId != bookId) {
            return;
        }
        // Type 4 with setAdminState 0 or 1 changes this user's own admin role instead of adding a
        // chat line.
        if (msg.type == 4 && (msg.setAdminState == 0 || msg.setAdminState == 1)) {
            onAdminChanged(msg.setAdminState);
        } else {
            // The timestamp advances before the filters, so messages that are dropped still count
            // toward lastTimestamp.
            updateTimestamp(msg.timeSpan);
            // Filters are checked in order and stop at the first match. tryAppendToAll calls
            // consumePending itself only on paths where it then returns true, so each message
            // consumes at most one pending text.
            if (tryAppendToAll(msg) || consumePending(msg) || isHiddenMessage(msg) || isBlockedMessage(msg)) {
                Logger.d("DiscussAreaActivity", String.format("onFilter /（消息） %1$s / （红包） %2$s / （ID） %3$d", msg.message, msg.hongBaoTitle, msg.id));
                return;
            }
            addMessage(msg);
            updateEmptyText();
            Logger.d("DiscussAreaActivity", String.format("onReceive /（消息） %1$s / （红包） %2$s / （ID） %3$d", msg.message, msg.hongBaoTitle, msg.id));
        }
    }

    private void onAdminChanged(int adminState) {
        // setAdminState 1 gives power type 1; 0 gives power type 2. The manage button and a system
        // line follow.
        if (adminState == 1) {
            adminInfo.setPowerType(1);
        } else {
            adminInfo.setPowerType(2);
        }
        updateManageButton();
        showSelfAdminNotice(adminState);
    }

    private void showSelfAdminNotice(int adminState) {
        int resId = adminState == 1 ? R.string.discuss_area_set_admin_notice_self : R.string.discuss_area_remove_admin_notice_self;
        addSystemMessage(getString(resId));
    }

    private void showAdminNotice(int adminState, String userName) {
        // The author variant fills the user's name into the string's format placeholder.
        int resId = adminState == 1 ? R.string.discuss_area_set_admin_notice_author : R.string.discuss_area_remove_admin_notice_author;
        addSystemMessage(String.format(getString(resId), userName));
    }

    /***
     * 主动添加系统消息
     */
    private void addSystemMessage(String msg) {
        RedPacketInfo item = new RedPacketInfo();
        // Built locally as a type 3 line not sent by this user and stamped with the current time.
        item.type = 3;
        item.timeSpan = System.currentTimeMillis();
        item.isSelf = false;
        item.message = msg;
        // Checked before adding, so the view scrolls only if the user was already at the end.
        boolean bottom = currentView.isLastPage();

        currentView.addMessage(item);
        currentView.initView();

        if (bottom) {
            currentView.scrollToLast();
        }

    }

    private void updateManageButton() {
        manageButton.setVisibility(adminInfo.hasBasicPower() ? View.VISIBLE : View.GONE);
    }

    private void updateTimestamp(long newStamp) {
        // Only raises the value; with lastTimestamp 1000, a message at 900 leaves it at 1000.
        if (newStamp > lastTimestamp) {
            lastTimestamp = newStamp;
        }
    }

    private boolean tryAppendToAll(RedPacketInfo msg) {// it returns true, if
                                                       // the msg is appended to
                                                       // ViewAll
        if (currentView.getType() != DiscussAreaView.TYPE_FILTERED || msg.type != 0 || pages == null || pages.isEmpty()) {
            return false;
        }
        DiscussAreaView viewAll = ((DiscussAreaView) pages.get(0));
        if (viewAll == null) {
            return false;
        }
        // This user's own echo is not added again, and page 0 is only refreshed.
        if (!consumePending(msg)) {
            viewAll.addMessage(msg);
        } else {
            viewAll.initView();
        }
        return true;
    }

    private boolean consumePending(RedPacketInfo msg) {
        // Only plain messages sent by this user can match a pending text.
        if (msg.type != 0 || !msg.isSelf) {
            return false;
        }
        if (pendingTexts.contains(msg.message)) {
            // Removes just the first equal entry, so duplicate sends each match one echo.
            pendingTexts.remove(msg.message);
            return true;
        }
        return false;
    }

    private boolean isHiddenMessage(RedPacketInfo msg) {
        return currentView.containsSameMessage(msg);
    }

    private boolean isBlockedMessage(RedPacketInfo msg) {
        return currentView.hasSameHongbao(msg);
    }

    private void addMessage(RedPacketInfo msg) {
        // Non-plain items are always shown; plain ones wait in pendingMessages until state exists
        // and canTalk is true.
        if ((state != null && state.canTalk) || msg.type != 0) {
            addToList(msg);
        } else {
            pendingMessages.add(msg);
        }
    }

    private void handleSendResult(Intent intent) {
        RedPacketInfo msg = null;
        long timespan = 0;
        try {
            if (!intent.hasExtra("msg") || !(intent.getParcelableExtra("msg") instanceof RedPacketInfo)) {
                return;
            }
            msg = (RedPacketInfo) intent.getParcelableExtra("msg");
            // The broadcast carries a copy, so its timeSpan is used to find the original object
            // already shown in the list.
            timespan = msg.timeSpan;
            msg = messageCache.get(timespan);
        } catch (Exception ex) {
            Logger.exception(ex);

        }
        if (msg == null) {
            return;
        }
        // Each cached entry is handled once, since the key is removed right after lookup.
        messageCache.delete(timespan);
        if (intent.getBooleanExtra("success", false) == false) {
            msg.hasExtra = false;
            // A failed send marks the item as not sent, with count 0 and the pending flag cleared,
            // and forgets its text so no echo is expected.
            msg.count = 0;

            pendingTexts.remove(msg.message);

            currentView.initView();
        } else {
            msg.hasExtra = false;
            boolean bottom = false;
            try {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("httpresp"));
                // Result 0 marks the item delivered with count 1 and takes its server id from
                // Data.Id, or -1 when Id is missing.
                if (jsonObject.optInt("Result", -1) == 0) {
                    msg.count = 1;
                    if (jsonObject != null && jsonObject.has("Data")) {
                        JSONObject dataJson = jsonObject.optJSONObject("Data");
                        if (dataJson != null) {
                            msg.id = dataJson.optLong("Id", -1);
                            Logger.d("DiscussAreaActivity", "Send Message Id = " + msg.id);
                        }
                    }
                } else {
                    // Any other Result adds a system line with the server's message, scrolling
                    // only if the user was at the end.
                    bottom = currentView.isLastPage();
                    pendingTexts.remove(msg.message);
                    RedPacketInfo message = buildErrorMessage(jsonObject.optString("Message"));
                    currentView.addMessage(message);
                    Logger.d(message.message);
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }
            currentView.initView();
            if (bottom) {
                currentView.scrollToLast();
            }
        }
    }

    private RedPacketInfo buildErrorMessage(String message) {
        RedPacketInfo errorMsg = new RedPacketInfo();
        // Uses the same type 3 system-line shape as addSystemMessage, stamped with the current
        // time.
        errorMsg.type = 3;
        errorMsg.timeSpan = System.currentTimeMillis();
        errorMsg.isSelf = false;
        pendingTexts.remove(errorMsg.message);
        errorMsg.message = message;
        return errorMsg;
    }

    private void addToList(RedPacketInfo msg) {
        // Read before adding so the view follows new items only when the user was at the bottom;
        // in that case any open help popup is dismissed first.
        boolean bottom = currentView.isLastPage();
        currentView.addMessage(msg);

        if (bottom) {

            if (dialogHelper.getPopupWindow() != null) {
                dialogHelper.getPopupWindow().dismiss();

            }
            currentView.scrollToLast();
        }
        updateEmptyText();
    }

    final void sendInputText() {
        // Empty input, or a page that is still loading, is ignored without a message; text made
        // only of whitespace gets a toast instead.
        if (inputEdit.getText().toString().length() == 0 || currentView.getIsLoading()) {
            return;
        }
        if (inputEdit.getText().toString().trim().length() == 0) {
            QDToast.show(DiscussAreaActivity.this, R.string.liaotianbunengweikong, Toast.LENGTH_LONG, ToastHelper.getToastTag(this));
            return;
        }
        if (messageCache == null) {
            messageCache = new android.support.v4.util.LongSparseArray<>();
        }
        // Built before the input is cleared, because buildOutgoingMessage reads the text from the
        // box.
        RedPacketInfo msg = buildOutgoingMessage();
        currentView.addMessage(msg);
        sendMessage(msg);
        currentView.scrollToLast();
        inputEdit.setText("");
        // Records the sent text in pendingTexts so its echo from the broadcast receiver is
        // dropped.
        convertTraditional(msg.message);
        updateEmptyText();
    }
    
    private void convertTraditional(String text){
        // For the "tw" language the text is converted before it is stored, so it is compared with
        // echoes in that form; in any other language the converter and its cache are dropped.
        if ("tw".equals(ScreenUtil.getLanguage())) {  
            //语言文字繁体
            if(traditionalConverter == null){
                traditionalConverter = new TextConverter(this);
            }
            text = traditionalConverter.convert(text);
        } else {
            if (traditionalConverter != null) {
                traditionalConverter.cache.clear();
                traditionalConverter = null;
            }
        }
        pendingTexts.add(text);
    }

    private RedPacketInfo buildOutgoingMessage() {
        RedPacketInfo msg = new RedPacketInfo();
        msg.bookId = bookId;
        msg.extraText = bookName == null ? "" : bookName;
        msg.level = adminInfo.getFansLevel();
        msg.fansLevel = adminInfo.getFans();
        msg.type = 0;
        // timeSpan doubles as the key in messageCache, and count 0 with hasExtra true marks the
        // item as in flight until handleSendResult updates it.
        msg.timeSpan = System.currentTimeMillis();
        msg.count = 0;
        msg.isSelf = true;
        msg.message = inputEdit.getText().toString();
        msg.headImg = QDUserManager.getInstance().getHeadImageUrl();
        msg.hasExtra = true;
        msg.powerType = adminInfo.getPowerType();
        msg.forbiddenExpiredTime = adminInfo.getForbiddenExpiredTime();
        return msg;
    }

    public void sendMessage(final RedPacketInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        // Without a bound service the item is shown with hasExtra false and is not sent.
        if (msgService != null) {
            msgInfo.hasExtra = true;
            messageCache.put(msgInfo.timeSpan, msgInfo);
            msgService.sendDiscussReply(msgInfo);
        } else {
            msgInfo.hasExtra = false;
        }
        currentView.initView();
    }

    private void joinBookList(final Uri uri) {
        setRefreshing(true);
        // Shows a disabled notice while working. The worker posts a string resource id as the
        // message's what, chosen only by whether uri is null.
        showNotice(getString(R.string.zhengzaijiarushujia), false);
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.sendEmptyMessage(uri == null ? R.string.jiarushujiashibai : R.string.jiarushujiachenggong);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, including those posted by joinBookList.
        return false;
    }

    @Override
    public long getBookId() {
        return bookId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relayout is delayed by 1000 ms and skipped when the page has no adapter yet.
        if (currentView.getAdapter() != null) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    currentView.initView();
                }
            }, 1000);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnBack:
                    onBackPressed();
                    break;
                case R.id.btn_details:
                    // Opens the book details only when the book is on the shelf.
                    ensureBook();
                    if (book == null) {
                        return;
                    }
                    Intent intent = new Intent(DiscussAreaActivity.this, ShowBookActivity.class);
                    intent.putExtra("ShowBookDetailItem", new BookListItem(bookId));
                    intent.putExtra("from", DiscussAreaActivity.class.getSimpleName());
                    intent.putExtra("parentFrom", fromPage);
                    DiscussAreaActivity.this.startActivity(intent);
                    break;
                case R.id.btn_manage:
                    // The manage screen reports the new admin count back under request 1015.
                    Intent manageIntent = new Intent(DiscussAreaActivity.this, DiscussAreaManageActivity.class);
                    manageIntent.putExtra("UserType", adminInfo.getPowerType());
                    manageIntent.putExtra("BookId", bookId);
                    // Falls back to a maximum of 5 admins when no settings have loaded.
                    manageIntent.putExtra("MaxAdminNum", state == null ? 5 : state.maxAdminCount);
                    manageIntent.putExtra("From", fromPage);
                    DiscussAreaActivity.this.startActivityForResult(manageIntent, 1015);
                    break;
                case R.id.msg_config_text:
                    // Acts only when the loaded settings carry an action URI.
                    if (state != null && state.actionUri != null) {
                        joinBookList(state.actionUri);
                    }
                    break;
                case R.id.msg_send_red:
                    // Unlike send_hongbao below, this path passes the launching message and does
                    // not check login.
                    Intent subin = new Intent(DiscussAreaActivity.this, ChooseHongbaoTypeActivity.class);
                    subin.putExtra("from", DiscussAreaActivity.class.getSimpleName());
                    subin.putExtra("bookName", bookName);
                    subin.putExtra("bookId", bookId);
                    subin.putExtra("HongbaoId", hongbaoId);
                    subin.putExtra("msg_discuss", discussMessage);
                    startActivityForResult(subin, 1013);
                    break;
                case R.id.msg_send:
                    sendInputText();
                    break;
                case R.id.send_hongbao:
                    // A user id of 0 or less sends the user to log in instead of opening the
                    // chooser.
                    if (QDUserManager.getInstance().getUserId() <= 0) {
                        startLoginActivity();
                        return;
                    }
                    Intent hongbaoIntent = new Intent(DiscussAreaActivity.this, ChooseHongbaoTypeActivity.class);
                    hongbaoIntent.putExtra("from", DiscussAreaActivity.class.getSimpleName());
                    hongbaoIntent.putExtra("bookName", bookName);
                    hongbaoIntent.putExtra("bookId", bookId);
                    hongbaoIntent.putExtra("HongbaoId", hongbaoId);
                    startActivityForResult(hongbaoIntent, 1013);
                    break;
                case R.id.ivEmoji:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The tag says which icon is shown: the emoji icon opens the panel and
                    // switches to the keyboard icon, and the other way round.
                    if ((int) v.getTag() == R.drawable.icon_message_emoji) {
                        setEmojiVisible(true);
                        ((ImageView) v).setImageResource(R.drawable.icon_message_keyboard);
                        v.setTag(R.drawable.icon_message_keyboard);
                    } else {
                        setEmojiVisible(false);
                        if (emojiView != null) {
                            emojiView.setEditTouched(true);
                        }
                        ((ImageView) v).setImageResource(R.drawable.icon_message_emoji);
                        v.setTag(R.drawable.icon_message_emoji);
                    }
                    if (emojiView != null) {
                        // Either way the input box takes focus; after 200 ms the keyboard is
                        // hidden when the panel is open, or shown when it is closed.
                        if (emojiView.getVisibility() == View.VISIBLE) {
                            inputEdit.requestFocus();
                            inputEdit.requestFocusFromTouch();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                                }
                            }, 200);
                        } else {
                            inputEdit.requestFocus();
                            inputEdit.requestFocusFromTouch();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputMethodManager.showSoftInput(inputEdit, 0);
                                }
                            }, 200);
                        }
                    }
                    break;
            }
        }
    };

    final void showToast(String msg, boolean error) {
        QDToast.show(DiscussAreaActivity.this, msg, error, ToastHelper.getToastTag(DiscussAreaActivity.this));
    }

    private DispatchTouchListener refreshListener = new DispatchTouchListener() {

        @Override
        public void onDispatchTouch() {
            // Touching a message list hides the keyboard, closes the emoji panel and resets the
            // toggle icon.
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            setEmojiVisible(false);
            emojiToggle.setImageResource(R.drawable.icon_message_emoji);
            emojiToggle.setTag(R.drawable.icon_message_emoji);
        }

    };

    public void openUrl(String actionUrl) {
        // Empty or null URLs are ignored.
        if (StringUtil.isEmpty(actionUrl)) {
            return;
        }
        DeepLinkRouter.handleUpdateConfig(this, Uri.parse(actionUrl));
    }

    public boolean isCurrentFrom(String parentFrom) {
        // parentFrom must be non-null; a null fromPage simply gives false.
        return parentFrom.equals(fromPage);
    }

    public boolean isActivityBusy() {
        // True once the admin count reaches the maximum, for example 5 of 5; needs a loaded state.
        return state.currentAdminCount >= state.maxAdminCount;
    }

    public void showAdminNotice(int currentAdminCount, int adminState, String userName) {
        // Stores the new count before adding the system line that announces the change.
        state.currentAdminCount = currentAdminCount;
        showAdminNotice(adminState, userName);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be the app's LocalBinder; a null service only shows a
            // toast, unless the screen is already finishing.
            msgService = (MsgService) ((LocalBinder) service).getService();
            if (msgService == null) {
                if (!isFinishing()) {
                    QDToast.show(DiscussAreaActivity.this, R.string.MsgServer_is_not_started, Toast.LENGTH_LONG, ToastHelper.getToastTag(DiscussAreaActivity.this));
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Later sends then mark their items as unsent.
            msgService = null;
        }
    };

    public DiscussAreaView getDiscussAreaView(){
        return currentView;
    }
    
    public RedPacketInfo getDiscussMessage() {
        return discussMessage;
    }

    public DiscussHelpPopup getDialogHelper() {
        return dialogHelper;
    }

    public void ensureBook() {
        // Retries the shelf lookup on each call while the book is still missing.
        if (book == null) {
            book = BookShelfManager.getInstance().findBookByBookId(bookId);
        }
    }

    public void setHongbaoState(long timeStamp) {
        // Overwrites the timestamp outright, unlike updateTimestamp, and starts listening for live
        // broadcasts.
        lastTimestamp = timeStamp;
        registerMessageReceiver();
    }
    
    public void handleLoadFailure(QDHttpResp resp) {
        // Live messages are still received after a failed load.
        registerMessageReceiver();
        updateEmptyText();
        handleResponse(resp);
    }
    
    public boolean ensureLoaded() {
        // Returns true only when it started a new load because no settings have loaded yet.
        if (state == null) {
            loadDiscuss(true, false);
            return true;
        } else {
            return false;
        }
    }
}
