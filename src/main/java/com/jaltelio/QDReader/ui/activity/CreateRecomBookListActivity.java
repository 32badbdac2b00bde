/*
 * Runs the screen for creating a recommended book list (listType 0) or editing an existing one
 * (listType 2). onCreate reads the intent extras, binds and configures the views, then builds a
 * RecomBookListPresenter that registers itself through setPresenter. It then asks that presenter
 * for either length limits or the stored list, which come back through applyLengthLimits or
 * showListInfo. Text watchers keep the character counters and the done button's enabled state
 * current. submit hands the inputs to the presenter; its success callbacks post a refresh event,
 * set saved and finish, and finish turns saved into the activity result.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.widget.Toast;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.ColorManager;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.ui.presenter.RecomBookListPresenter;
import com.jaltelio.QDReader.ui.view2.IRecomBookListPresenter;
import com.jaltelio.QDReader.ui.view2.RecomBookListEditView;

import org.json.JSONObject;

public class CreateRecomBookListActivity extends BaseActivity implements View.OnTouchListener, RecomBookListEditView {
    /**
     * 0 means create and 2 means edit; any other value fails isSupportedType, so refreshSaveButton
     * builds no required-field set and submit sends nothing.
     */
    private int listType = 0;
    /**
     * Default limits that stay in force until applyLengthLimits replaces them; both the input
     * filters and the counters read these fields.
     */
    private int nameMaxLength = 25;
    private int briefMaxLength = 500;
    private int selfIntroMaxLength = 100;
    private int listNameMaxLength = 4;
    private boolean isCategory = false;
    /**
     * Set only by onListCreated and onListUpdated, and read by finish to choose the result code.
     */
    private boolean saved = false;

    private TextView tagToastView;
    private ScrollView basicInfoLayout;
    private RelativeLayout categoryLayout;
    private TextView categoryChooseView;
    private TextView nameLabel;
    private EditText nameInput;
    private TextView nameWordLimitView;
    private TextView briefLabel;
    private EditText briefInput;
    private TextView briefWordLimitView;
    private TextView selfIntroLabel;
    private EditText selfIntroInput;
    private TextView selfIntroWordLimitView;
    private TextView tagWordLimitView;
    private TextView listTagLabel;
    private EditText listNameInput;
    private TextView backButton;
    private TextView titleView;
    private TextView doneButton;

    /**
     * -1 when the extra is absent; finishIfInvalid closes any non-create screen that has a
     * negative id.
     */
    private long recomBookListId;
    private long recomBookListItemId;
    private String recomBookListName;
    private String recomBookListToast;
    private long labelId;
    private String labelName;
    private String brief;
    private String selfIntro;
    private String listTag;

    private RecomBookListPresenter presenter;

    @Override
    public void setPresenter(IRecomBookListPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_recom_book_list_activity_layout);
        checkPhoneBinding();
        clearContentPadding();
        requireLogin();
        isNetworkAvailable();
        readIntent();
        bindViews();
        updateHeader();
        setListeners();
        setKeyboardShown(true);

        // the presenter hands itself back through setPresenter
        new RecomBookListPresenter(this);
        // Must come after the presenter is built, because the field is filled only through
        // setPresenter. Type 0 fetches the length config, answered by applyLengthLimits; type 2
        // fetches the stored list, answered by showListInfo.
        if (listType == 0) {
            presenter.requestEditConfig(this);
        } else if (listType == 2) {
            presenter.requestListInfo(this, recomBookListId);
        }

        // Evaluates the required fields once before any typing, so the button matches whatever the
        // header step prefilled.
        refreshSaveButton();
    }

    private void checkPhoneBinding() {
        // Shows the keyboard when the phone check reports success and hides it otherwise.
        LoginHelper.checkSafePhone(this, new StatusCallback() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                if (success) {
                    setKeyboardShown(true);
                } else {
                    setKeyboardShown(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so a non-create screen without a valid list id
        // closes whenever it comes back to the foreground.
        finishIfInvalid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter drop its view reference so that late request callbacks do not
            // reach a destroyed activity.
            presenter.detachView();
        }
    }

    @Override
    public void finish() {
        // Callers get RESULT_OK only after a successful create or update; the back button and
        // every other exit report RESULT_CANCELED.
        if (saved) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025 is the request code used by openCategoryPicker. The typed text is copied into the
        // fields first, because updateHeader in edit mode calls fillEditFields, which rewrites the
        // inputs from those fields and would otherwise wipe the user's edits.
        if (requestCode == 1025 && data != null) {
            parseLabel(data.getStringArrayExtra("Label"));
            recomBookListName = getNameText(false);
            brief = getBriefText(false);
            selfIntro = getSelfIntroText(false);
            updateHeader();
            refreshSaveButton();
        }
    }

    /**
     * A one-element array sets only the name, and a two-element array also sets the id; for
     * example {"History", "105"} gives labelId 105. Null or any other length changes nothing, and
     * a second element that is not a decimal integer makes parseInt throw.
     */
    private void parseLabel(String[] label) {
        if (label != null) {
            if (label.length == 1) {
                labelName = label[0];
            } else if (label.length == 2) {
                labelName = label[0];
                labelId = Integer.parseInt(label[1]);
            }
        }
    }

    public void attachPresenter(IRecomBookListPresenter presenter) {
        this.presenter = (RecomBookListPresenter) presenter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the brief text can scroll, the parent ScrollView is stopped from intercepting, so
        // a drag scrolls the text instead of the page. Interception is allowed again on ACTION_UP.
        if (v.getId() == R.id.etInputBrief || v.getId() == R.id.etInputBookRecomWord) {
            if (isTextScrollable((EditText) v)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false leaves the EditText to handle the event normally.
        return false;
    }

    private boolean isTextScrollable(EditText editText) {
        int y = editText.getScrollY();
        // maxY is the text height minus the visible text area. Example: a layout of 600 px in a
        // 300 px view with 20 px top and bottom padding gives 600 - 260 = 340.
        int maxY = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (maxY == 0) {
            // content not scrollable
            return false;
        }
        // With maxY 340, scrollY 0 gives 0 < 339, so the text counts as scrollable; a layout of
        // exactly 260 px gives maxY 0 and returns false above.
        return (y > 0) || (y < maxY - 1);
    }

    private void requireLogin() {
        if (!isLoggedIn()) {
            startLoginActivity();
        }
    }

    /**
     * Returns false and shows a long toast only when neither the wifi check nor the general
     * network check passes. onCreate ignores the result and only warns, while submit stops on it.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
            showLongToast(ErrorCode.getResultMessage(-10004));
            return false;
        }
        return true;
    }

    private void finishIfInvalid() {
        if (listType != 0 && recomBookListId < 0) {
            finish();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to create mode, no category, id -1 and null strings.
            listType = intent.getIntExtra("recomBookListType", 0);
            isCategory = intent.getBooleanExtra("isCategory", false);
            recomBookListId = intent.getLongExtra("recomBookListId", -1);
            recomBookListName = intent.getStringExtra("recomBookListName");
            recomBookListItemId = intent.getLongExtra("recomBookListItemId", -1);
            recomBookListToast = intent.getStringExtra("recomBookListToast");
            // Read as an int and widened into the long field; openCategoryPicker and submit narrow
            // it back to int.
            labelId = intent.getIntExtra("LabelId", 0);
            labelName = intent.getStringExtra("LabelName");
        }
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        doneButton = (TextView) findViewById(R.id.tvDone);

        basicInfoLayout = (ScrollView) findViewById(R.id.layoutBasicInfo);
        nameLabel = (TextView) findViewById(R.id.tvName);
        nameInput = (EditText) findViewById(R.id.etInputName);
        nameWordLimitView = (TextView) findViewById(R.id.tvNameWordLimit);
        briefLabel = (TextView) findViewById(R.id.tvBrief);
        briefInput = (EditText) findViewById(R.id.etInputBrief);
        briefInput.setOnTouchListener(this);
        briefWordLimitView = (TextView) findViewById(R.id.tvBriefWordLimit);
        selfIntroLabel = (TextView) findViewById(R.id.tvSelfIntro);
        selfIntroInput = (EditText) findViewById(R.id.etInputSelfIntro);
        selfIntroWordLimitView = (TextView) findViewById(R.id.tvSelfIntroWordLimit);
        tagWordLimitView = (TextView) findViewById(R.id.tvListTagWordLimit);
        tagToastView = (TextView) findViewById(R.id.tvListTagToast);
        categoryLayout = (RelativeLayout) findViewById(R.id.tvCategory);
        categoryChooseView = (TextView) findViewById(R.id.tvCategotyChoose);
        // The category row is visible only when the caller asked for a category list; the edit
        // path may show it again later from the loaded label.
        if (isCategory) {
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
        listTagLabel = (TextView) findViewById(R.id.tvListTag);
        listNameInput = (EditText) findViewById(R.id.etInputListName);
        // The list-name input exists only for users whose level is 1 and only in edit mode.
        if (isListNameEnabled()) {
            listNameInput.setVisibility(View.VISIBLE);
            listTagLabel.setVisibility(View.VISIBLE);
        } else {
            listNameInput.setVisibility(View.GONE);
            listTagLabel.setVisibility(View.GONE);
        }

        applyInputFilters();
    }

    private void applyInputFilters() {
        // Each call replaces any filters declared in the layout. applyLengthLimits calls this
        // again, so new server limits take effect on the existing inputs.
        nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(nameMaxLength)});
        briefInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(briefMaxLength)});
        selfIntroInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(selfIntroMaxLength)});
        listNameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(listNameMaxLength)});
    }

    private void updateHeader() {
        switch (listType) {
            case 2:
                // A label id above 100 marks a category list and chooses the category edit title;
                // lower ids use the plain edit title.
                if (labelId > 100) {
                    titleView.setText(getString(R.string.edit_category_booklist));
                } else {
                    titleView.setText(getString(R.string.recombooklist_edit_text));
                }
                doneButton.setText(R.string.baocun);

                basicInfoLayout.setVisibility(View.VISIBLE);
                // Copies the current field values into the inputs; at onCreate these are still
                // only the intent values, because showListInfo arrives later.
                fillEditFields();
                break;

            default:
                if (isCategory) {
                    titleView.setText(getString(R.string.create_category_booklist));
                } else {
                    titleView.setText(getString(R.string.recombooklist_create_text));
                }
                doneButton.setText(R.string.create);

                basicInfoLayout.setVisibility(View.VISIBLE);
                // In create mode the category row shows any label name passed in or returned by
                // the picker.
                if (isCategory) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(labelName)) {
                        categoryChooseView.setText(labelName);
                    }
                }
                break;
        }
    }

    private void fillEditFields() {
        // Empty values make the labels INVISIBLE rather than GONE, so the row keeps its space.
        nameLabel.setVisibility(StringUtil.isEmpty(recomBookListName) ? View.INVISIBLE : View.VISIBLE);
        nameInput.setText(recomBookListName);
        // Moves the cursor to the end of the prefilled name; a null name leaves it at 0.
        nameInput.setSelection(recomBookListName == null ? 0 : recomBookListName.length());

        briefLabel.setVisibility(StringUtil.isEmpty(brief) ? View.INVISIBLE : View.VISIBLE);
        briefInput.setText(brief);
        selfIntroLabel.setVisibility(StringUtil.isEmpty(selfIntro) ? View.INVISIBLE : View.VISIBLE);
        selfIntroInput.setText(selfIntro);
        listTagLabel.setVisibility(StringUtil.isEmpty(listTag) ? View.INVISIBLE : View.VISIBLE);

        // For a category label (id above 100) the list name comes from the label. A name of 3
        // characters gets the shudan string appended, while one of 6 characters is used as is.
        if (StringUtil.isEmpty(labelName) || labelId <= 100) {
            listNameInput.setText(listTag);
        } else {
            listNameInput.setText(labelName.length() <= 4 ? labelName + getString(R.string.shudan) : labelName);
        }

        tagToastView.setVisibility(StringUtil.isEmpty(recomBookListToast) ? View.INVISIBLE : View.VISIBLE);
        tagToastView.setText(recomBookListToast);
        // Forces both views visible, even where bindViews hid them. The user-level check below
        // then decides only whether the input can be edited.
        if (listNameInput.getVisibility() != View.VISIBLE) {
            listNameInput.setVisibility(View.VISIBLE);
        }
        if (listTagLabel.getVisibility() != View.VISIBLE) {
            listTagLabel.setVisibility(View.VISIBLE);
        }

        // Users who may not edit the list name see it greyed out, with the ColorManager name shown
        // as the hint text.
        if (!isListNameEnabled()) {
            listNameInput.setEnabled(false);
            listNameInput.setTextColor(getResources().getColor(R.color.color_b5babb));
            tagToastView.setVisibility(View.VISIBLE);
            tagToastView.setText(ColorManager.getInstance().getName());
        } else if (isListNameEnabled()) {
            listNameInput.setEnabled(true);
            listNameInput.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            tagToastView.setVisibility(View.GONE);
        }

        // A loaded category label reopens the category row with its name, even when the intent did
        // not ask for a category.
        if (labelId > 100 && !StringUtil.isEmpty(labelName)) {
            categoryLayout.setVisibility(View.VISIBLE);
            categoryChooseView.setText(labelName);
        }
    }

    private void showLongToast(String text) {
        QDToast.show(CreateRecomBookListActivity.this, text, Toast.LENGTH_LONG);
    }

    private void setListeners() {
        // The category view is opened for picking; the result comes back through onActivityResult.
        if (categoryChooseView != null) {
            categoryChooseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategoryPicker();
                }
            });
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing, so it does not stay up over the previous
                // screen.
                setKeyboardShown(false);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        bindWordCounter(nameInput, nameWordLimitView);
        bindWordCounter(briefInput, briefWordLimitView);
        bindWordCounter(selfIntroInput, selfIntroWordLimitView);
        bindWordCounter(listNameInput, tagWordLimitView);
    }

    /**
     * Passes the current label and list id to the category screen; request code 1025 routes its
     * answer back to onActivityResult.
     */
    final void openCategoryPicker() {
        Intent intent = new Intent();
        intent.putExtra("LabelId", (int) labelId);
        intent.putExtra("RecomBookListId", recomBookListId);
        intent.setClass(CreateRecomBookListActivity.this, QDRecomBookListCategoryActivity.class);
        startActivityForResult(intent, 1025);
    }

    /**
     * Ties one input to its counter view. Both listeners refer to the same pair, so one method
     * serves all four inputs.
     */
    private void bindWordCounter(final EditText editText, final TextView wordCountTextView) {
        if (editText == null || wordCountTextView == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Recounts on each change, shows the counter only while the input has focus, and
                // rechecks whether the done button may be enabled.
                updateWordCount(wordCountTextView, charSequence.length());
                wordCountTextView.setVisibility(editText.hasFocus() ? View.VISIBLE : View.INVISIBLE);
                refreshSaveButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateWordCount(wordCountTextView, editText.getText().length());
                    wordCountTextView.setVisibility(View.VISIBLE);
                } else {
                    // Text made only of whitespace is cleared when focus leaves. The setText fires
                    // onTextChanged again, which refreshes the done button.
                    if (editText.getText().length() > 0 && editText.getText().toString().trim().length() == 0) {
                        editText.setText("");
                    }
                    wordCountTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void updateWordCount(TextView wordCountTextView, int wordCount) {
        if (wordCountTextView == null) {
            return;
        }
        int maxLength = 0;
        // The counter is matched by identity to choose its limit; a view that matches none gets a
        // limit of 0.
        if (wordCountTextView == nameWordLimitView) {
            maxLength = nameMaxLength;
        } else if (wordCountTextView == briefWordLimitView) {
            maxLength = briefMaxLength;
        } else if (wordCountTextView == selfIntroWordLimitView) {
            maxLength = selfIntroMaxLength;
        } else if (wordCountTextView == tagWordLimitView) {
            maxLength = listNameMaxLength;
        }
        // With the default name limit, 12 typed characters format as the string resource filled
        // with 12 and 25.
        wordCountTextView.setText(
                String.format(getString(R.string.recombooklist_input_length), wordCount, maxLength));
    }

    private void trimBlankText(EditText editText) {
        if (editText == null) {
            return;
        }
        // Only text that is non-empty but blank is cleared; real content, even with surrounding
        // spaces, is kept.
        if (editText.getText().toString().length() > 0 &&
                editText.getText().toString().trim().length() == 0) {
            editText.setText("");
        }
    }

    private void setKeyboardShown(boolean show){
        if (show) {
            // Both branches act on the name input, so it must be bound before this is called, as
            // onCreate does after bindViews.
            KeyboardUtil.showSoftInput(nameInput, this);
        } else {
            KeyboardUtil.hideSoftInputForEditText(nameInput, this);
        }
    }

    /**
     * Builds the list of fields that must be filled for the current mode and passes it to
     * presenter.allNotEmpty. Values are read untrimmed here.
     */
    final void refreshSaveButton() {
        String[] requiredValues = null;
        if (isSupportedType()) {
            // Four cases: name and brief are always required; the list name is added when it is
            // editable and visible; the category is added when its row is shown for a category
            // list.
            if (isListNameEnabled() && listNameInput.getVisibility() == View.VISIBLE) {
                if (categoryLayout.getVisibility() == View.VISIBLE && isCategory) {
                    requiredValues = new String[] {
                            getNameText(false),
                            getBriefText(false),
                            getListNameText(false),
                            getCategoryText(false)
                    };
                } else {
                    requiredValues = new String[] {
                            getNameText(false),
                            getBriefText(false),
                            getListNameText(false)
                    };
                }
            } else {
                if (categoryLayout.getVisibility() == View.VISIBLE && isCategory) {
                    requiredValues = new String[] {
                            getNameText(false),
                            getBriefText(false),
                            getCategoryText(false)
                    };
                } else {
                    requiredValues = new String[] {
                            getNameText(false),
                            getBriefText(false)
                    };
                }
            }
        }
        // Text watchers can fire before the presenter exists, for example while inputs are filled,
        // so the button is left unchanged until then.
        if (presenter != null) {
            doneButton.setEnabled(presenter.allNotEmpty(requiredValues));
        }
    }

    private boolean isSupportedType() {
        return listType == 0 || listType == 2;
    }

    final void submit() {
        if (presenter == null || !isNetworkAvailable()) {
            return;
        }
        if (!isLoggedIn()) {
            requireLogin();
            return;
        }
        // Blocks a second tap while the request runs; each failure callback and enableDoneButton
        // make it clickable again.
        doneButton.setClickable(false);

        switch (listType) {
            case 0:
                // Create mode sends the label id, name, brief and self-intro, but no list name.
                presenter.createList(
                        CreateRecomBookListActivity.this,
                        (int) labelId,
                        getNameText(true),
                        getBriefText(true),
                        getSelfIntroText(true));
                break;

            case 2:
                // Edit mode also sends the list id and the list name, which is empty when the user
                // may not edit it.
                presenter.updateListInfo(
                        CreateRecomBookListActivity.this,
                        recomBookListId,
                        (int) labelId,
                        getNameText(true),
                        getBriefText(true),
                        getSelfIntroText(true),
                        getListNameText(true));
                break;

            default:
                break;
        }
    }

    private String getNameText(boolean trim) {
        return readText(nameInput, trim);
    }

    private String getCategoryText(boolean trim) {
        if (categoryChooseView != null) {
            return trim ? categoryChooseView.getText().toString().trim() : categoryChooseView.getText().toString();
        } else {
            return "";
        }
    }

    private String getBriefText(boolean trim) {
        return readText(briefInput, trim);
    }

    private String getSelfIntroText(boolean trim) {
        return readText(selfIntroInput, trim);
    }

    private String getListNameText(boolean trim) {
        // When the list name is not editable, a null input is passed and readText returns "".
        return readText(isListNameEnabled() ? listNameInput : null, trim);
    }

    private String readText(EditText editText, boolean trim) {
        // A null input yields "", so callers never get null.
        return editText != null ? (trim ? editText.getText().toString().trim() : editText.getText().toString()) : "";
    }

    private void postRefreshEvent() {
        // Posts a LegacyCache event on the shared EventBus after a successful save, so other
        // subscribers can refresh.
        LegacyCache cache = new LegacyCache(501);
        EventBus.getInstance().post(cache);
    }

    private boolean isListNameEnabled() {
        // Depends on both the global user level and edit mode, so it gives the same answer every
        // time within one screen.
        return ColorManager.getInstance().getUserLevel() == 1 && listType == 2;
    }

    @Override
    public void showBookRecom(String msg) {
    }

    @Override
    public void showRequestError(QDHttpResp response) {
        String errorMsg = "";
        if (response != null) {
            errorMsg = response.getErrorMessage();
        }
        // Falls back to the generic failure string when the response is null or has no message.
        showLongToast(StringUtil.isEmpty(errorMsg) ? getString(R.string.failure) : errorMsg);
        doneButton.setClickable(true);
        if (listType == 0) {
            // Failure statistics are logged only for create attempts.
            logEvent("qd_Q33", false);
        }
    }

    @Override
    public void showError(String msg) {
        showLongToast(StringUtil.isEmpty(msg) ? getString(R.string.failure) : msg);
        doneButton.setClickable(true);
        if (listType == 0) {
            logEvent("qd_Q33", false);
        }
    }

    @Override
    public void onEmptyInput() {
        // Blank-only inputs are cleared so the user sees which ones are empty, and the button is
        // unlocked for another try.
        showLongToast(getString(R.string.recombooklist_input_illegal_notice));
        trimBlankText(nameInput);
        trimBlankText(briefInput);
        trimBlankText(listNameInput);
        doneButton.setClickable(true);
    }

    @Override
    public void enableDoneButton() {
        if (doneButton != null) {
            doneButton.setClickable(true);
        }
    }

    @Override
    public void onBookUpdated(JSONObject jJsonDetail, String strColumnID) {
    }

    @Override
    public void applyLengthLimits(int bookReviewLength, int chapterCommentLength, int recomLength, int adminKeyword, int isSupportForumChapter) {
        Logger.d("recomBookList : config = " + bookReviewLength + " / " + chapterCommentLength + " / " + recomLength + " / " + adminKeyword);
        // Maps the config values onto the four limits as passed: the list-name limit takes the
        // last argument, and adminKeyword is only logged.
        nameMaxLength = bookReviewLength;
        briefMaxLength = chapterCommentLength;
        selfIntroMaxLength = recomLength;
        listNameMaxLength = isSupportForumChapter;
        applyInputFilters();
        // Counters are refreshed right away so they show the new limits before the next keystroke.
        if (isSupportedType()) {
            updateWordCount(nameWordLimitView, nameInput.getText().length());
            updateWordCount(briefWordLimitView, briefInput.getText().length());
            updateWordCount(selfIntroWordLimitView, selfIntroInput.getText().length());
            updateWordCount(tagWordLimitView, listNameInput.getText().length());
        }
    }

    @Override
    public void onListCreated(JSONObject jObjCommentItem, String strBookReview) {
        Intent intent = new Intent(CreateRecomBookListActivity.this, RecomBookListDetailActivity.class);
        // Opens the new list's detail screen; a response without an id passes -1.
        intent.putExtra("RecomBookListId", jObjCommentItem.optLong("id", -1));
        startActivity(intent);
        setKeyboardShown(false);
        StatsReporter.track("qd_Q33", false, new ParamEntry(
                20161023,
                String.valueOf(jObjCommentItem.optLong("id", -1))));

        postRefreshEvent();

        // Marks success before finish, so the caller receives RESULT_OK.
        saved = true;
        finish();
    }

    @Override
    public void onBookAdded(JSONObject jObjComment, String refreshType) {
    }

    @Override
    public void onListUpdated(JSONObject jObjLike, String refreshType) {
        // Shows the server message if there is one, otherwise the default edit-success text.
        String msg = jObjLike.optString("Message", "");
        showLongToast(StringUtil.isEmpty(msg) ? getString(R.string.recombooklist_edit_success) : msg);
        setKeyboardShown(false);

        postRefreshEvent();

        saved = true;
        finish();
    }

    @Override
    public void showListInfo(String brief, String summary, String listTag, String labelName, int labelId) {
        // Stores the loaded values and refills the inputs. The list name itself is not part of
        // this callback and still comes from the intent.
        this.brief = brief;
        this.selfIntro = summary;
        this.listTag = listTag;
        this.labelName = labelName;
        this.labelId = labelId;
        fillEditFields();
    }
}
