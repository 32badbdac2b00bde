/*
 * Runs the editor for writing a new special column or editing an existing one: a title field, a
 * rich-text body, and a toolbar for bold, heading, horizontal rule and book insertion. onCreate
 * reads the intent, binds the views and asks the presenter for server limits. Those limits come
 * back through applyColumnConfig and drive the length and book-count checks. Tapping next
 * validates the title, body and embedded books, then opens a full-screen popup where the
 * original-work toggle is set. Its publish button serializes the body on a pool thread and hands
 * it to the presenter to create or update, and the presenter answers through onPublishSuccess or
 * showPublishError.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.GzipUtil;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.richtext.RichEditText;
import com.jaltelio.QDReader.framework.widget.richtext.SpanChangeListener;
import com.jaltelio.QDReader.framework.widget.richtext.book.BookInfo;
import com.jaltelio.QDReader.framework.widget.richtext.holder.RichTextHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.ui.fragment.SpecialColumnPresenter;
import com.jaltelio.QDReader.ui.view2.ISpecialColumnPresenter;
import com.jaltelio.QDReader.ui.view2.SpecialColumnEditView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialColumnEditActivity extends BaseActivity implements SpecialColumnEditView {
    /**
     * Filled from the bookIds long-array extra, one boxed id per element; it stays an empty list
     * when the extra is absent.
     */
    private List<Long> bookIds;
    private String content;
    /**
     * Book ids found in the body the last time checkBookLimit ran. onActivityResult uses it to
     * reject a book that is already embedded. It stays null until checkBookLimit gets a
     * two-element result.
     */
    private List<Long> selectedBookIds;

    /**
     * 1 when the work is declared original, otherwise 0. It is seeded from the intent, sets the
     * popup toggle, and is overwritten from that toggle when publish is tapped.
     */
    int originalFlag;
    ISpecialColumnPresenter presenter;
    private String title;

    View bottomPanel;
    private ImageButton boldButton;
    View bottomPanel2;
    RichEditText contentEdit;
    /**
     * Positive when an existing column is edited, 0 (the extra's default) for a new one. It picks
     * the heading text and whether submit updates or creates.
     */
    long columnId;
    private ImageButton headingButton;
    private ImageButton hrButton;
    private TextView insertBookButton;
    private TextView inputCountView;
    private PopupWindow originalPopup;
    private TextView backView;
    private TextView submitButton;
    private TextView titleInfoView;
    EditText titleEdit;
    private TextView popupSubmitButton;
    /**
     * Serialized segment JSON longer than this many characters is gzip-compressed before upload;
     * at 0, any non-empty array qualifies.
     */
    int gzipThreshold = 0;

    /**
     * Defaults apply until applyColumnConfig supplies server limits.
     */
    private int titleMaxLength = 25;
    private int contentMaxLength = 10000;
    private int bookCountMaxLength = 15;
    private int bookCountMinLength = 1;
    SparseArray<View> toolbarButtons = new SparseArray<View>();

    /**
     * setPresenter and attachPresenter both just replace the presenter field; onCreate assigns it
     * directly.
     */
    @Override
    public void setPresenter(ISpecialColumnPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_column_edit_layout);
        StatsReporter.track("qd_P_zhuanlanedit",false);
        // The login check comes before any presenter exists, so a logged-out user is sent to login
        // and the screen closes without touching the editor.
        if (!isLoggedIn()) {
            startLoginActivity();
            finish();
            return;
        } else {
            // Views are set up before loadColumnConfig so that applyColumnConfig, which redraws
            // the counter and hint, finds them bound.
            presenter = new SpecialColumnPresenter(this, this);
            readIntentExtras();
            setUpViews();
            presenter.loadColumnConfig();
            return;
        }
    }

    public void attachPresenter(ISpecialColumnPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The null check covers the logged-out path, where onCreate never created a presenter.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        columnId = intent.getLongExtra("columnId", 0);
        long bookIdsArray[] = intent.getLongArrayExtra("bookIds");
        bookIds = new ArrayList();
        if (bookIdsArray != null && bookIdsArray.length > 0) {
            int count = bookIdsArray.length;
            for (int index = 0; index < count; index++) {
                long bookId = bookIdsArray[index];
                bookIds.add(Long.valueOf(bookId));
            }
        }
        // Title and content stay null when their extras are absent; setUpViews and loadContent
        // then leave the fields empty.
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        originalFlag = intent.getIntExtra("originalFlag", 0);
    }

    private void setUpViews() {
        // bindViews must run first, because toolbarButtons and every listener hold the bound
        // views.
        bindViews();
        // keyed by the span style flags the editor reports: 1 bold, 64 heading
        toolbarButtons.put(1, boldButton);
        toolbarButtons.put(64, headingButton);
        bindListeners();
        if (!StringUtil.isEmpty(title)) {
            titleEdit.setText(title);
        }
        titleEdit.requestFocus();
        if (columnId > 0) {
            titleInfoView.setText(getString(R.string.bianji_zhuanlan));
        } else {
            titleInfoView.setText(getString(R.string.xie_zhuanlan));
        }
        // The title is restored before updateCountView so the counter starts at its real length,
        // and the next button starts enabled only when a title is present.
        loadContent();
        updateCountView();
        String trim = titleEdit.getText().toString();
        if (trim.length() == 0) {
            disableNextButton(false);
        } else {
            enableNextButton();
        }
    }

    private void bindViews() {
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (RichEditText) findViewById(R.id.retContent);
        bottomPanel = findViewById(R.id.bottomPanel);
        boldButton = (ImageButton) findViewById(R.id.ibBold);
        headingButton = (ImageButton) findViewById(R.id.ibHeading);
        hrButton = (ImageButton) findViewById(R.id.ibHr);
        insertBookButton = (TextView) findViewById(R.id.tvInsertBook);
        bottomPanel2 = findViewById(R.id.bottomPanel2);
        inputCountView = (TextView) findViewById(R.id.tvInputCount);
        titleInfoView = (TextView) findViewById(R.id.title_info);
        submitButton = (TextView) findViewById(R.id.submitBtn);
        backView = (TextView) findViewById(R.id.back);
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with a non-empty title asks for confirmation, while an empty title
                // closes at once; onKeyDown applies the same rule to the back key.
                if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                    confirmDiscard();
                } else {
                    finish();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C200",false);
                // The popup opens only after title length, body length and book count pass; on
                // failure validateTitleAndContent has already shown a toast.
                if (validateTitleAndContent()) {
                    hideKeyboard();
                    showOriginalDialog();
                }
            }
        });
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etTitle && canScroll(titleEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent gets interception back once the finger lifts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText itself, so cursor placement and
                // selection keep working.
                return false;
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The title and body each swap the two bottom panels when they gain focus, so
                    // the formatting toolbar shows only while the body is focused.
                    bottomPanel.setVisibility(View.GONE);
                    bottomPanel2.setVisibility(View.VISIBLE);
                }
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every title edit re-evaluates the next button and the counter. Only emptiness
                // disables the button; an over-long title is caught later by
                // validateTitleAndContent.
                String titleText = titleEdit.getText().toString();
                if (StringUtil.isEmpty(titleText)) {
                    disableNextButton(false);
                } else {
                    enableNextButton();
                }
                updateCountView();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.retContent && canScroll(contentEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomPanel.setVisibility(View.VISIBLE);
                    bottomPanel2.setVisibility(View.GONE);
                }
            }
        });
        contentEdit.setSpanChangeListener(new SpanChangeListener() {
            @Override
            public void onSpanChanged(int spanFlag, boolean applied) {
                // A flag with no registered button gives null, which updateButtonHighlight
                // ignores.
                View v = toolbarButtons.get(spanFlag);
                updateButtonHighlight(v, applied);
            }
        });
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C201",false);
                boldClick(v);
            }
        });
        headingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C202",false);
                headingClick(v);
            }
        });
        hrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C203",false);
                hrClick(v);
            }
        });
        insertBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C204",false);
                // checkBookLimit also refreshes selectedBookIds, which the duplicate check in
                // onActivityResult relies on.
                if (checkBookLimit()) {
                    bookClick(v);
                }
            }
        });
    }

    private void loadContent() {
        // The presenter turns the raw content extra into markup that RichTextHelper parses into
        // spans; with no content the body stays empty.
        if (!StringUtil.isEmpty(content)) {
            String contentText = presenter.buildContentText(content);
            contentEdit.setText(RichTextHelper.parse(contentText));
        }
    }

    /**
     * Swaps the bold or heading icon between its highlighted and plain drawable; a null view or
     * any other id changes nothing.
     */
    private void updateButtonHighlight(View view, boolean applied) {
        if (view != null) {
            if (view.getId() == R.id.ibBold) {
                ((ImageButton) view).setImageResource(applied ? R.drawable.v686_icon_edit_bold_highlight : R.drawable.v686_icon_edit_bold);
            } else if (view.getId() == R.id.ibHeading) {
                ((ImageButton) view).setImageResource(applied ? R.drawable.v686_icon_edit_headline_highlight : R.drawable.v686_icon_edit_headline);
            }
        }
    }

    public void boldClick(View v) {
        if (!contentEdit.canRedo()) {
            boolean applied = !contentEdit.canUndo();
            contentEdit.applyStyle(applied);
        }
    }

    public void headingClick(View v) {
        contentEdit.applyStyle(false);
        boolean applied = !contentEdit.canRedo();
        contentEdit.applyStyleFlag(applied);
    }

    public void hrClick(View v) {
        contentEdit.insertHorizontalRule();
    }

    public void bookClick(View view) {
        // 1029 is the request code that onActivityResult matches before inserting the picked book.
        startActivityForResult(new Intent(this, QDBookListAddBookActivity.class), 1029);
    }

    // true when the text is taller than the field, so the field should keep the touch to scroll
    private boolean canScroll(EditText et) {
        // Example: a layout height of 600 and a field height of 400, with 20 of compound padding
        // top and bottom, give an outer height of 360 and a range of 240. At scrollY 0 the result
        // is true because 0 < 239, and at scrollY 240 it is true because that is above 0. Text
        // shorter than the field gives a negative range such as -100, where scrollY 0 fails both
        // tests and the result is false.
        int scrollY = et.getScrollY();
        int innerHeight = et.getLayout().getHeight();
        int outerHeight = (et.getHeight() - et.getCompoundPaddingTop()) - et.getCompoundPaddingBottom();
        int scrollRange = innerHeight - outerHeight;
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange + -1);
    }

    final void showOriginalDialog() {
        // A popup already on screen is dismissed and dropped before a new one is built, so only
        // one is ever referenced.
        if (originalPopup != null && originalPopup.isShowing()) {
            dismissOriginalDialog();
            originalPopup = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.original_configm_dialog_layout, null);
        View closeButton = view.findViewById(R.id.back);
        popupSubmitButton = (TextView) view.findViewById(R.id.submitBtn);
        final ToggleButton originalButton = (ToggleButton) view.findViewById(R.id.tbnOriginal);
        TextView titleInfoView2 = (TextView) view.findViewById(R.id.title_info);
        if (columnId > 0) {
            titleInfoView2.setText(getString(R.string.bianji_zhuanlan));
        } else {
            titleInfoView2.setText(getString(R.string.xie_zhuanlan));
        }
        // The toggle starts from originalFlag. Its change listener only records stats; the flag is
        // read back from the toggle when publish is tapped.
        if (originalFlag == 1) {
            originalButton.setToggleOn();
        } else {
            originalButton.setToggleOff();
        }
        originalButton.setOnToggleChanged(new OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOn) {
                if (isOn) {
                    StatsReporter.track("qd_C206",false);
                } else {
                    StatsReporter.track("qd_C207",false);
                }
            }
        });
        View ruleView = view.findViewById(R.id.llRule);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOriginalDialog();
            }
        });
        popupSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C205",false);
                originalFlag = originalButton.isToggleOn() ? 1 : 0;
                submitColumn();
            }
        });
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_C208",false);
                openBrowser(Urls.getOriginalDeclarationUrl());
            }
        });
        // -1 for both sizes is MATCH_PARENT, so the popup covers the whole window.
        originalPopup = new PopupWindow(view, -1, -1);
        // Because the popup is focusable it takes key events, so the back key goes to the popup
        // rather than to onKeyDown.
        originalPopup.setFocusable(true);
        originalPopup.setOutsideTouchable(true);
        originalPopup.setBackgroundDrawable(new BitmapDrawable());
        // No gravity with offset 0,0 places the popup at the window origin over the decor view.
        originalPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    final void dismissOriginalDialog() {
        if (originalPopup != null) {
            originalPopup.dismiss();
        }
    }

    final void submitColumn() {
        // Title and HTML are read on the UI thread before the task is queued, so the pool thread
        // never touches the views.
        final String title = titleEdit.getText().toString();
        final String html = contentEdit.getHtml();
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                Object result[] = presenter.parseContentSegments(html);
                // Only a two-element result (segment array, then book id list) is submitted; any
                // other length does nothing and leaves the publish button as it was.
                if (result.length == 2) {
                    String jsonArray = ((JSONArray) result[0]).toString();
                    if (jsonArray.length() > gzipThreshold) {
                        String gzipJsonArray = GzipUtil.compress(jsonArray);
                        // The gzip_ prefix marks the compressed form; when compression returns
                        // null, the plain JSON is sent instead.
                        if (gzipJsonArray != null) {
                            jsonArray = "gzip_" + gzipJsonArray;
                        }
                    }
                    Logger.e("SpecialColumnEditActivity", "jsonArray:" + jsonArray);
                    List afterBookIds = (List) result[1];
                    Logger.e("SpecialColumnEditActivity", "afterBookIds:" + afterBookIds);
                    // createColumn and updateColumn run on this pool thread. Each posts its button
                    // change to the UI thread and calls the presenter directly.
                    if (columnId > 0) {
                        updateColumn(columnId, title, jsonArray, afterBookIds, originalFlag);
                    } else {
                        createColumn(title, jsonArray, afterBookIds, originalFlag);
                    }
                }
            }
        });
    }

    /**
     * The html parameter receives the serialized segment JSON from submitColumn, possibly
     * gzip-prefixed. The publish button is dimmed with the in-progress label until
     * showPublishError re-enables it or onPublishSuccess closes the screen.
     */
    private void createColumn(final String title, final String html, final List<Long> afterBookIds, final int originalFlag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                updatePublishButton(true);
            }
        });
        presenter.createColumn(title, html, afterBookIds, originalFlag);
    }

    /**
     * Same as createColumn, but it passes the existing columnId so the presenter updates instead
     * of creating.
     */
    private void updateColumn(final long columnId, final String title, final String html, final List<Long> afterBookIds, final int originalFlag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                updatePublishButton(true);
            }
        });
        presenter.updateColumn(columnId, title, html, afterBookIds, originalFlag);
    }

    final void hideKeyboard() {
        // The soft keyboard is hidden for both fields because either one may hold focus.
        KeyboardUtil.hideSoftInputForEditText(titleEdit, this);
        KeyboardUtil.hideSoftInputForEditText(contentEdit, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back so the confirmation dialog decides whether to finish;
            // with an empty title the default handling runs and the activity closes.
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                confirmDiscard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    final void confirmDiscard() {
        // The exit button finishes the activity; the cancel button only records stats and leaves
        // the editor open.
        DialogHelper.showTwoButtonDialog(this, "", getResources().getString(R.string.special_column_cancel_edit_hint), getResources().getString(R.string.tuichu), getResources().getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsReporter.track("qd_C209",false);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsReporter.track("qd_C210",false);
            }
        });
    }

    final void enableNextButton() {
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setText(getString(R.string.next));
        submitButton.setClickable(true);
    }

    /**
     * Keeps the next label but dims the colour and makes the button unclickable; used while the
     * title is empty.
     */
    final void disableNextButton(boolean loading) {
        submitButton.setTextColor(Integer.MAX_VALUE);
        submitButton.setText(getString(R.string.next));
        submitButton.setClickable(false);
    }

    private void enablePublishButton() {
        // popupSubmitButton is null until the popup has been shown once, so before then this does
        // nothing. After a failed request it restores the normal publish label and makes the
        // button clickable again.
        if (popupSubmitButton != null) {
            popupSubmitButton.setTextColor(getResources().getColor(R.color.white));
            popupSubmitButton.setText(getString(R.string.fa_biao));
            popupSubmitButton.setClickable(true);
        }
    }

    /**
     * Dims and disables the popup publish button. loading true shows the in-progress label, false
     * the normal publish label.
     */
    final void updatePublishButton(boolean loading) {
        if (popupSubmitButton != null) {
            popupSubmitButton.setTextColor(Integer.MAX_VALUE);
            if (loading) {
                popupSubmitButton.setText(getString(R.string.fa_biao_zhong));
            } else {
                popupSubmitButton.setText(getString(R.string.fa_biao));
            }
            popupSubmitButton.setClickable(false);
        }
    }

    final void updateCountView() {
        String title = titleEdit.getText().toString();
        int titleLength = title.length();
        // Shows length over limit: for example, a 27-character title against the default limit of
        // 25 reads "27 / 25" in the warning colour, while 25 or fewer uses the normal colour.
        inputCountView.setText(titleLength + " / " + titleMaxLength);
        if (titleLength > titleMaxLength) {
            inputCountView.setTextColor(getResources().getColor(R.color.color_CC3642));
        } else {
            inputCountView.setTextColor(getResources().getColor(R.color.color_697ba0));
        }
        // The hint is set again on every call so that a content limit from applyColumnConfig
        // shows up.
        contentEdit.setHint(getResources().getString(R.string.zhengwen_zuiduo_x_zi, contentMaxLength));
    }

    /**
     * Checks title, then body, then books, and stops at the first failure with one toast. Body
     * length counts the editor's plain text, not the HTML from getHtml.
     */
    final boolean validateTitleAndContent() {
        String title = titleEdit.getText().toString();
        if (title.length() > titleMaxLength) {
            QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_title_beyond_length_hint, titleMaxLength), false, ToastHelper.getToastTag(this));
        } else if (contentEdit.getText().toString().length() > contentMaxLength) {
            QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_content_beyond_length_hint, contentMaxLength), false, ToastHelper.getToastTag(this));
        } else {
            return validateBooks();
        }
        return false;
    }

    /**
     * Runs before the book picker opens. With the default limit of 15, a body already holding 15
     * books is refused, so the picker opens only while fewer than the limit are present. A result
     * of any other length lets the picker open.
     */
    final boolean checkBookLimit() {
        String html = contentEdit.getHtml();
        Object resultArr[] = presenter.parseContentSegments(html);
        if (resultArr.length == 2) {
            selectedBookIds = (List) resultArr[1];
            if (selectedBookIds.size() >= bookCountMaxLength) {
                QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_book_beyond_length_hint, bookCountMaxLength), false, ToastHelper.getToastTag(this));
                return false;
            }
        }
        return true;
    }

    /**
     * Example with min 1 and max 15: no books or a null list shows the too-few toast, 16 books
     * shows the too-many toast, and 1 to 15 pass. A min of 0 or less lets a null or empty list
     * pass, and a result without a book list fails only when min is positive.
     */
    private boolean validateBooks() {
        String html = contentEdit.getHtml();
        Object resultArr[] = presenter.parseContentSegments(html);
        if (resultArr.length == 2) {
            List afterBookIds = (List) resultArr[1];
            if (afterBookIds == null || afterBookIds.size() < bookCountMinLength) {
                if (bookCountMinLength > 0) {
                    QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_book_less_length_hint, bookCountMinLength), false, ToastHelper.getToastTag(this));
                    return false;
                }
            } else if (afterBookIds.size() > bookCountMaxLength) {
                QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_book_beyond_length_hint, bookCountMaxLength), false, ToastHelper.getToastTag(this));
                return false;
            }
        } else if (bookCountMinLength > 0) {
            QDToast.show(AppHolder.getApplication(), getResources().getString(R.string.special_column_book_less_length_hint, bookCountMinLength), false, ToastHelper.getToastTag(this));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code 1011 with non-null data inserts a book; a missing BookId
        // reads as 0.
        if (requestCode == 1029 && resultCode == 1011 && data != null) {
            long bookId = data.getLongExtra("BookId", 0);
            // Compares against the ids checkBookLimit captured before the picker opened, so a book
            // already embedded is rejected with a toast instead of being inserted twice.
            if (selectedBookIds != null && selectedBookIds.contains(bookId)) {
                QDToast.show(this, R.string.gai_zuopin_yi_tianjia, false, ToastHelper.getToastTag(this));
                return;
            }
            BookInfo bookInfo = new BookInfo();
            bookInfo.bookId = bookId;
            bookInfo.bookName = data.getStringExtra("BookName");
            bookInfo.authorName = data.getStringExtra("AuthorName");
            bookInfo.categoryName = data.getStringExtra("CategoryName");
            bookInfo.bookStatus = data.getStringExtra("BookStatus");
            contentEdit.insertSpan(bookInfo);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void applyColumnConfig(JSONObject config) {
        // A null config keeps the current limits. Each missing key falls back to the same default
        // as the field initializers, and updateCountView then redraws the counter and hint with
        // the new limits.
        if (config != null) {
            titleMaxLength = config.optInt("columnTitleMaxLength", 25);
            contentMaxLength = config.optInt("columnContentMaxLength", 10000);
            bookCountMaxLength = config.optInt("columnBookCountMaxLength", 15);
            bookCountMinLength = config.optInt("columnBookCountMinLength", 1);
        }
        updateCountView();
    }

    /**
     * Called by the presenter after a create or update succeeds: shows the success toast and
     * closes the editor.
     */
    @Override
    public void onPublishSuccess() {
        QDToast.show(this, R.string.fabiao_benzhangshuo_chenggong, true, ToastHelper.getToastTag(this));
        // RESULT_OK, so the caller sees a successful publish.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPublishError(QDHttpResp response, String message) {
        // The publish button is re-enabled first so the user can retry. A null message falls back
        // to the response's own error text, and a 401 code also sends the user to login after the
        // toast.
        enablePublishButton();
        if (message == null) {
            message = response.getErrorMessage();
        }
        QDToast.show(this, message, false, ToastHelper.getToastTag(this));
        if (response.getCode() == 401) {
            startLoginActivity();
        }
    }
}
