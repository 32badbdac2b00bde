/*
 * Runs the screen for adding a book to a recommendation list (type 1) or editing a listed book's
 * recommendation text (type 3). onCreate reads the intent extras, binds the views, fills the
 * header and then asks the presenter for either the length config or the existing text. The user
 * types into one input that has a live counter. The done button submits the trimmed text through
 * the presenter. Replies arrive through the RecomBookListEditView callbacks, which show a toast
 * and then either re-enable the done button or finish. finish reports RESULT_OK only after a
 * successful add or edit.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.ui.presenter.RecomBookListPresenter;
import com.jaltelio.QDReader.ui.view2.IRecomBookListPresenter;
import com.jaltelio.QDReader.ui.view2.RecomBookListEditView;

import org.json.JSONObject;

public class QDRecomBookListEditOrAddBookActivity extends BaseActivity implements View.OnTouchListener, RecomBookListEditView {
    private TextView backButton;
    private TextView doneButton;
    private TextView titleView;
    /**
     * Mode flag: 1 adds and 3 edits. refreshHeader and submit act only on these two values; any
     * other value leaves the header as laid out and makes submit send nothing.
     */
    private int type = 1;

    private ImageView coverView;

    private TextView bookNameView;
    private TextView bookAuthorView;

    private EditText recomWordInput;
    private TextView wordLimitView;

    private RecomBookListPresenter presenter;
    /**
     * Caps the recommendation text. It starts at 1000 and is replaced by the configured value in
     * applyLengthLimits. Both the input filter and the counter read it.
     */
    private int maxLength = 1000;

    /**
     * These ids default to -1 when the extra is missing. checkFinish treats a negative item id as
     * having no book to work on.
     */
    private long recomBookListId;
    private long recomBookListItemId;

    private String recomWord;
    private String itemName;
    private String itemAuthor;
    private int fromType = 0;
    /**
     * The default is -1. Only the value 0 switches the add screen to showing warnMessage instead
     * of the input.
     */
    private int sameCategoryFlag;
    private String warnMessage;
    private TextView topToast;
    /**
     * Lets the first onResume in add mode pass even when no book id is set yet. Later resumes
     * without an id close the screen.
     */
    private boolean firstResume = true;
    /**
     * Set only by the success callbacks. finish turns it into RESULT_OK for the caller.
     */
    private boolean resultChanged = false;
    private int labelId;

    public QDRecomBookListEditOrAddBookActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void setPresenter(IRecomBookListPresenter presenter) {
        bindPresenter((IRecomBookListPresenter)presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_booklist_book_operation);
        clearContentPadding();
        ensureLoggedIn();
        checkNetwork();
        loadIntentExtras();
        bindViews();
        refreshHeader();
        bindListeners();

        // The presenter field is assigned only through setPresenter and bindPresenter. The
        // requests below and updateSaveButton therefore depend on that callback having run by this
        // point.
        new RecomBookListPresenter(this);
        // The type 1 reply reaches applyLengthLimits, which applies the length limit; the type 3
        // reply reaches showBookRecom, which fills in the existing text.
        if(type == 1) {
            presenter.requestEditConfig(this);
        }else if(type == 3) {
            presenter.requestBookRecom(this,recomBookListId,recomBookListItemId);
        }
        // The done button starts disabled unless the presenter reports the untrimmed text as
        // non-empty.
        updateSaveButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before firstResume is cleared. An add screen opened without a book stays open on
        // its first resume and closes on any later one. An edit screen without an item id closes
        // at once.
        checkFinish();
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
    }

    @Override
    public void finish() {
        // This runs after any earlier setResult, so a success always ends as RESULT_OK and
        // everything else as RESULT_CANCELED.
        if(resultChanged){
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A book picked by the 1016 request comes back with result code 1, not RESULT_OK (-1). It
        // switches the screen to add mode and replaces the item fields. recomBookListId and
        // labelId keep their earlier values.
        if(requestCode == 1016) {
            if(resultCode == 1 && data != null){
                type = 1;
                recomBookListItemId = data.getLongExtra("recomBookListItemId", -1);
                itemName = data.getStringExtra("recomBookListItemName");
                itemAuthor = data.getStringExtra("recomBookListItemAuthor");
                sameCategoryFlag = data.getIntExtra("isSameCategoryBook", -1);
                warnMessage = data.getStringExtra("warnMessage");
                refreshHeader();
            }
        }
    }

    private void bindPresenter(IRecomBookListPresenter presenter){
        this.presenter = (RecomBookListPresenter)presenter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.etInputBrief || v.getId() == R.id.etInputBookRecomWord) {
            // Tell the parent scrollview that it doesn't have to handle this event
            if (isScrollable((EditText) v)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Hand touch handling back to the parent once the gesture ends.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the EditText still handle the touch itself, for cursor placement
        // and its own scrolling.
        return false;
    }

    /**
     * Reports whether the text overflows the visible area and can still move. For example, a
     * layout 600 tall in a view 400 tall with paddings of 20 and 20 gives a visible height of 360
     * and a range of 240; at scrollY 0 the check 0 < 239 returns true. Text that fits gives a
     * range of 0 or less: with a layout of 200 the range is -160, and both tests fail.
     */
    private boolean isScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    private void ensureLoggedIn(){
        // Starts the login screen but does not stop the caller, which carries on regardless.
        if(!isLoggedIn()){
            startLoginActivity();
        }
    }

    private boolean checkNetwork(){
        boolean res = true;
        // Fails only when neither Wi-Fi nor any network is available, and shows the message for
        // code -10004. onCreate ignores the return value, while submit stops on false.
        if(!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()){
            showMessage(ErrorCode.getResultMessage(-10004));
            res = false;
        }
        return res;
    }

    private void checkFinish(){
        if (type == 1 && !firstResume && recomBookListItemId < 0){
            finish();
        }
        if (type == 3 && recomBookListItemId < 0){
            finish();
        }
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            // With no extra the defaults apply: add mode, ids of -1, fromType 0 and labelId 0.
            type = intent.getIntExtra("recomBookListType", 1);
            recomBookListId = intent.getLongExtra("recomBookListId", -1);
            recomBookListItemId = intent.getLongExtra("recomBookListItemId", -1);
            itemName = intent.getStringExtra("recomBookListItemName");
            itemAuthor = intent.getStringExtra("recomBookListItemAuthor");
            fromType = intent.getIntExtra("FromType", 0);
            sameCategoryFlag = intent.getIntExtra("isSameCategoryBook", -1);
            warnMessage = intent.getStringExtra("warnMessage");
            labelId = intent.getIntExtra("labelId", 0);
        }
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        doneButton = (TextView) findViewById(R.id.tvDone);
        coverView = (ImageView) findViewById(R.id.qdivBookCover);
        bookNameView = (TextView) findViewById(R.id.tvBookName);
        bookAuthorView = (TextView) findViewById(R.id.tvBookAuthor);
        recomWordInput = (EditText) findViewById(R.id.etInputBookRecomWord);
        recomWordInput.setOnTouchListener(this);
        wordLimitView = (TextView) findViewById(R.id.tvRecomWordLimit);
        topToast = (TextView) findViewById(R.id.tvTopToast);
        // Applied with the default limit of 1000; applyLengthLimits reapplies it once the
        // configured limit arrives.
        applyLengthFilter();
    }

    private void applyLengthFilter(){
        recomWordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void refreshHeader() {
        switch (type) {
            case 1:
                titleView.setText(getString(R.string.recombooklist_add_book_text));
                doneButton.setText(R.string.baocun);
                GlideLoaderUtil.loadCover(CoverType.BOOK, recomBookListItemId, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
                bookNameView.setText(itemName);
                bookAuthorView.setText(itemAuthor);
                // In add mode a flag of 0 replaces the input and counter with the warning. Nothing
                // in this method makes them visible again.
                if(sameCategoryFlag == 0){
                    // Show the warning in place of the recommendation input
                    setKeyboardVisible(false);
                    topToast.setVisibility(View.VISIBLE);
                    topToast.setText(warnMessage);
                    recomWordInput.setVisibility(View.INVISIBLE);
                    wordLimitView.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                titleView.setText(getString(R.string.recombooklist_edit_book_text));
                doneButton.setText(R.string.baocun);
                bindEditFields();
                break;
        }

    }

    /**
     * Called from refreshHeader before any text is loaded, when recomWord is still null and the
     * input ends up empty. It is called again from showBookRecom. The cursor is placed at the end,
     * so "good read" gives a selection of 9.
     */
    private void bindEditFields() {
        GlideLoaderUtil.loadCover(CoverType.BOOK, recomBookListItemId, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
        bookNameView.setText(itemName);
        bookAuthorView.setText(itemAuthor);
        recomWordInput.setText(recomWord);
        recomWordInput.setSelection(recomWord == null ? 0 : recomWord.length());
    }

    private void showMessage(String message){
        QDToast.show(this, message, Toast.LENGTH_LONG);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyboardVisible(false);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        addTextCounter(recomWordInput, wordLimitView);
    }

    /**
     * The counter shows only while the field has focus and holds text. Every change reruns
     * updateSaveButton. When focus is lost, whitespace-only text is cleared, which fires
     * onTextChanged with length 0. That hides the counter and disables done.
     */
    private void addTextCounter(final EditText editText, final TextView wordCountView){
        if(editText != null && wordCountView != null){
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0){
                        setCounterText(wordCountView, s.length());
                        wordCountView.setVisibility(editText.hasFocus() ? View.VISIBLE : View.INVISIBLE);
                    }else{
                        wordCountView.setVisibility(View.INVISIBLE);
                    }
                    updateSaveButton();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        if(editText.getText().length() > 0){
                            setCounterText(wordCountView, editText.getText().length());
                            wordCountView.setVisibility(View.VISIBLE);
                        }else{
                            wordCountView.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        clearBlankText(editText);
                        wordCountView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Empties text made only of whitespace: "   " becomes "", while "  a " is left as it is.
     */
    private void clearBlankText(EditText editText){
        if(editText != null && editText.getText().toString().length() > 0 && editText.getText().toString().trim().length() == 0){
            editText.setText("");
        }
    }

    private void setKeyboardVisible(boolean visible){
        if(visible){
            KeyboardUtil.showSoftInput(recomWordInput, this);
        }else{
            KeyboardUtil.hideSoftInputForEditText(recomWordInput, this);
        }
    }

    private void setCounterText(TextView tv, int length){
        if(tv != null) {
            // Reads the current limit, which applyLengthLimits may have replaced.
            int maxLength = this.maxLength;
            // Fills the string resource with the current length and limit, for example 12 and
            // 1000.
            String countInfo = String.format(getString(R.string.recombooklist_input_length), length, maxLength);
            tv.setText(countInfo);
        }
    }

    final void updateSaveButton(){
        if(presenter != null){
            doneButton.setEnabled(presenter.isNotEmpty(getRecomWord(false)));
        }
    }

    /**
     * Returns silently when there is no presenter, or when the device is offline, in which case
     * checkNetwork has already shown a toast. Making done unclickable blocks repeat submits.
     * showRequestError, showError, onEmptyInput and enableDoneButton make it clickable again; on
     * success the screen finishes instead.
     */
    final void submit(){
        if(presenter == null || !checkNetwork()){
            return;
        }
        ensureLoggedIn();
        doneButton.setClickable(false);
        switch (type) {
            case 1:
                presenter.addBookToList(this, recomBookListId, labelId, recomBookListItemId, getRecomWord(true));
                break;
            case 3:
                presenter.updateBookInList(this, recomBookListId, recomBookListItemId, getRecomWord(true));
                break;
        }
    }

    /**
     * Submission uses the trimmed text. The enable check in updateSaveButton uses the raw text.
     */
    private String getRecomWord(boolean trim){ return readText(recomWordInput, trim); }

    private String readText(EditText editText, boolean trim){
        if(editText != null){
            return trim ? editText.getText().toString().trim() : editText.getText().toString();
        }
        return "";
    }

    /**
     * Posts a type 501 event on the shared bus. QDRecomSquareActivity listens for that type and
     * stops its refresh indicator.
     */
    private void postBookAddedEvent(){
        LegacyCache event = new LegacyCache(501);
        EventBus.getInstance().post(event);
    }

    @Override
    public void onListCreated(JSONObject result, String md5str) {

    }

    @Override
    public void onBookAdded(JSONObject result, String md5str) {
        // Prefers the server's Message and falls back to the local success string.
        String tip = result.optString("Message", "");
        showMessage(StringUtil.isEmpty(tip) ? getString(R.string.recombooklist_add_book_success) : tip);
        setKeyboardVisible(false);
        postBookAddedEvent();
        resultChanged = true;
        // finish overrides this result, because resultChanged has just been set, so the caller
        // still receives RESULT_OK.
        setResult(RESULT_CANCELED);
        // When fromType is 1, the list detail screen opens before this one closes.
        if (fromType == 1) {
            openBookListDetail();
        }
        finish();
    }

    private void openBookListDetail(){
        Intent intent = new Intent(this, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", recomBookListId);
        intent.putExtra("FromType",fromType);
        startActivity(intent);
    }

    @Override
    public void onListUpdated(JSONObject result, String md5str) {

    }

    @Override
    public void onBookUpdated(JSONObject result, String role) {
        String tip = result.optString("Message", "");
        showMessage(StringUtil.isEmpty(tip) ? getString(R.string.recombooklist_edit_success) : tip);
        setKeyboardVisible(false);
        resultChanged = true;
        finish();
    }

    @Override
    public void showRequestError(QDHttpResp result) {
        // A null response or an empty message falls back to the generic failure string.
        String tip = result != null ? result.getErrorMessage() : "";
        showMessage(StringUtil.isEmpty(tip) ? getString(R.string.failure) : tip);
        doneButton.setClickable(true);
    }

    @Override
    public void showError(String tip) {
        showMessage(StringUtil.isEmpty(tip) ? getString(R.string.failure) : tip);
        doneButton.setClickable(true);
    }

    @Override
    public void onEmptyInput() {
        showMessage(getString(R.string.recombooklist_input_illegal_notice));
        clearBlankText(recomWordInput);
        doneButton.setClickable(true);
    }

    @Override
    public void applyLengthLimits(int progress, int total, int currentPage, int pageSize, int adminLevel) {
        Logger.d("recomBookList : config = "+progress+" / " + total + " / " + currentPage + " / " + pageSize);
        this.maxLength = pageSize;
        applyLengthFilter();
        setCounterText(wordLimitView, recomWordInput.getText().length());

    }

    @Override
    public void showListInfo(String md5str, String CommentId, String Comment, String AuthorName, int AdminLevel) {

    }

    @Override
    public void showBookRecom(String message) {
        // Stores the loaded text so that bindEditFields can put it into the input and move the
        // cursor to its end.
        recomWord = message;
        bindEditFields();
    }

    @Override
    public void enableDoneButton() {
        // The null check keeps a call made before bindViews from failing.
        if(doneButton != null){
            doneButton.setClickable(true);
        }
    }
}
