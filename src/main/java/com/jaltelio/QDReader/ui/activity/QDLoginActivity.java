/*
 * Runs a user-name and password login screen and hands the credentials to the loginPresenter
 * inherited from QDLoginBaseActivity. onCreate reads optional UserName and PassWord extras, then
 * initReceiver finds the views, wires the listeners and, when both extras are non-empty, starts
 * login at once; onNewIntent and onActivityResult feed the same auto-login path. Text watchers
 * keep the login button enabled only while a user name is present and the password is 6 to 20
 * characters long. login disables both fields, and the overridden callbacks showMessage,
 * onPwdLimitReached and onValidateDismissed re-enable them through resetLoginState. A drop-down of
 * saved accounts and a grid of other login options share one arrow-rotation helper.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.LoginHelper;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.SimpleInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.QDGridView;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.textview.QDAutoCompleteTextView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.EditTextHelper;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.ui.adapter.AccountChooserAdapter;
import com.jaltelio.QDReader.ui.adapter.LoginChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class QDLoginActivity extends QDLoginBaseActivity implements View.OnClickListener
{
    /**
     * Holds the user name; once text is typed, its drop-down offers completions from emailAdapter.
     */
    QDAutoCompleteTextView nickNameEditText;
    ImageView nickCancelImageView;
    EditText passwordEditText;
    CircularProgressButton loginButton;
    ImageView pwdCancelImageView;
    ImageView showPwdImageView;

    private TextView forgetPwdTextView;
    private TextView registerTextView;

    private View unionLoginLayout;
    private QDGridView unionLoginContainer;
    /**
     * Created by the first toggleUnionLogin call and reused after that; later calls only replace
     * its items.
     */
    private LoginGridAdapter unionLoginAdapter;

    private ImageView expandCollapseButton;
    ImageView downDragImageView;

    ListView accountListView;
    AccountChooserAdapter emailAdapter;
    /**
     * Replaced by a new adapter each time the saved-account list is opened; the list's item clicks
     * read names from it.
     */
    LoginChooseAdapter accountChooseAdapter;

    /**
     * Filled from the UserName and PassWord extras in onCreate; when both are non-empty,
     * initReceiver copies them into the fields and calls login.
     */
    private String userName = "";
    private String passWord = "";

    /**
     * True while the password shows as plain text; togglePasswordVisibility flips it, and the
     * password watcher reads it to pick the eye icon.
     */
    boolean pwdVisible = false;
    /**
     * Flipped on every toggleUnionLogin call, so it is true after the call in initReceiver; a
     * click on the expand layout while it is true shows every option, and while it is false shows
     * the first four.
     */
    private boolean accountsExpanded = false;// 是否展开了更多登录选项
    /**
     * Set by setAccountAdapter and cleared wherever the saved-account list is hidden; the
     * drop-down arrow click reads it to choose between opening and closing.
     */
    boolean accountsShown = false;// 是否展示了最近登录的账号列表
    /**
     * Direction of the next arrow rotation; this one flag serves whichever view is passed to
     * animateArrow.
     */
    private boolean arrowCollapsed = true;
    /**
     * Built by initClickListener; it expects a view tagged with a SimpleInfo whose name picks the
     * presenter call.
     */
    View.OnClickListener clickListener;

    public QDLoginActivity() {
        // never true at runtime; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_qdlogin);

        // The extras must be read before initReceiver runs, because it checks userName and
        // passWord to decide on auto-login.
        Intent intent = getIntent();
        if(intent!=null)
        {
            if (intent.hasExtra("UserName"))
                userName = intent.getStringExtra("UserName");
            if (intent.hasExtra("PassWord"))
                passWord = intent.getStringExtra("PassWord");
        }
        initReceiver();
        initClickListener();
    }

    private void initReceiver()
    {
        // All views are looked up under this content root.
        View contentView = findViewById(R.id.mContentView);

        nickNameEditText = (QDAutoCompleteTextView)contentView.findViewById(R.id.mNickNameEditText);
        nickCancelImageView = (ImageView)contentView.findViewById(R.id.mNickCancelImageView);
        nickCancelImageView.setVisibility(View.GONE);
        downDragImageView = (ImageView)contentView.findViewById(R.id.imgDownDrag);
        // The drop-down arrow is shown only when the presenter reports a stored account name.
        if(!StringUtil.isEmpty(loginPresenter.getAccountName()))
            downDragImageView.setVisibility(View.VISIBLE);
        else
            downDragImageView.setVisibility(View.GONE);

        accountListView = (ListView)contentView.findViewById(R.id.listAccounts);
        // Picking a saved account copies it into the user-name field, hides the list and moves
        // focus to the password field.
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(accountChooseAdapter!=null)
                {
                    CharSequence item = (CharSequence)accountChooseAdapter.getItem(position);
                    nickNameEditText.setText(item);
                    accountListView.setVisibility(View.GONE);
                }
                // Focus moves to the password field even when no adapter has been set.
                passwordEditText.setFocusable(true);
                passwordEditText.setFocusableInTouchMode(true);
                passwordEditText.requestFocus();
            }
        });

        passwordEditText = (EditText)contentView.findViewById(R.id.mPwdEditText);
        pwdCancelImageView = (ImageView)contentView.findViewById(R.id.mPwdCancelImageView);
        pwdCancelImageView.setVisibility(View.GONE);
        showPwdImageView = (ImageView)contentView.findViewById(R.id.mShowPwdImageView);
        loginButton = (CircularProgressButton)contentView.findViewById(R.id.mLoginTextView);
        // Stays disabled until the text watchers see a valid pair of values.
        loginButton.setEnabled(false);

        forgetPwdTextView = (TextView)contentView.findViewById(R.id.mForgetPwdTextView);
        registerTextView = (TextView)contentView.findViewById(R.id.mRegisterTextView);
        unionLoginLayout = contentView.findViewById(R.id.mUnionLoginLayout);
        unionLoginContainer = (QDGridView)contentView.findViewById(R.id.mUnionLoginContainer);
        expandCollapseButton = (ImageView)contentView.findViewById(R.id.mExpandCollapseBtn);

        // The watchers are attached later, in setupNickNameInput, so clearing the text here
        // triggers none of them.
        nickNameEditText.setText("");
        // This first call, with false, shows at most four options and turns accountsExpanded to
        // true.
        toggleUnionLogin(false);
        bindClickListeners();
        setupNickNameInput();
        setupPasswordInput();
        logEvent("qd_P_login", false);
        // Runs after the watchers are attached, so the setText calls update the icons and button;
        // login is then called directly, whatever the button state. For example, extras "bob" and
        // "secret12" fill both fields and send them.
        if (userName.length() > 0 && passWord.length() > 0)
        {
            nickNameEditText.setText(userName);
            passwordEditText.setText(passWord);
            login();
        }
        // A night mode value of 1 gives the drop-down a grey background; any other value gives
        // white.
        int nightMode = DisplaySettings.getNightMode();
        if (nightMode == 1)
            nickNameEditText.setDropDownBackgroundResource(R.color.color_b8b8b8);
        else
            nickNameEditText.setDropDownBackgroundResource(R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading indicator left up from before the screen was left, so it does not stay
        // visible on return.
        hideLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null)
        {
            // Missing extras stay empty strings, which skips the auto-login below.
            String un = "";
            String pwd = "";
            if(intent.hasExtra("UserName"))
                un = intent.getStringExtra("UserName");
            if(intent.hasExtra("PassWord"))
                pwd = intent.getStringExtra("PassWord");
            // Both values are needed; with only one, the intent changes nothing on screen.
            if (un.length() > 0 && pwd.length() > 0)
            {
                nickNameEditText.setText(un);
                passwordEditText.setText(pwd);
                login();
            }
        }
    }

    private void bindClickListeners()
    {
        // Each of these views routes to onClick below, which dispatches by view id.
        findViewById(R.id.mLoginBack).setOnClickListener(this);
        nickCancelImageView.setOnClickListener(this);
        downDragImageView.setOnClickListener(this);
        pwdCancelImageView.setOnClickListener(this);
        findViewById(R.id.mShowPwdLayout).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        findViewById(R.id.mExpandCollapseLayout).setOnClickListener(this);
    }

    private void initClickListener(){
        clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is cast to SimpleInfo without a check; comparing with the literal first
                // means a null name falls through. A name matching no branch does nothing.
                SimpleInfo info = (SimpleInfo)view.getTag();
                if("mobile".equals(info.name))
                {
                    loginPresenter.openRegisterWithScreen();
                }else if( "weixin".equals(info.name))
                {
                    showLoading(getString(R.string.login_loading));
                    loginPresenter.loginWithQq();
                }else if( "qq".equals(info.name))
                {
                    loginPresenter.loginWithThirdParty();
                }else if( "baidu".equals(info.name))
                {
                    loginPresenter.loginWithProviderOne();
                }else if( "sina".equals(info.name))
                {
                    loginPresenter.loginWithProviderTwo();
                }else if( "alipay".equals(info.name))
                {
                    loginPresenter.loginWithProviderThree();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled here; other results go only to super.
        if(requestCode==100 && resultCode== RESULT_OK)
        {
            if(data != null){
                // Missing extras leave empty strings, so login shows the blank-input toast instead
                // of sending a request.
                String name = "";
                String pwd = "";
                if(data.hasExtra("UserName"))
                    name = data.getStringExtra("UserName");
                if(data.hasExtra("PassWord"))
                    pwd = data.getStringExtra("PassWord");
                nickNameEditText.setText(name);
                passwordEditText.setText(pwd);
                login();
            }else{
                // An OK result with no data ends this screen with RESULT_OK.
                finishWithResult(RESULT_OK, true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch is by view id; a registered view whose id matches no branch, such as the
        // user-name field, does nothing.
        if(v.getId() == R.id.mLoginBack)
        {
            KeyboardUtil.hideSoftInput(this, v);
            finishWithResult(RESULT_CANCELED, true);
        }
        else if(v.getId() == R.id.mNickCancelImageView)
            nickNameEditText.setText("");
        else if(v.getId() == R.id.imgDownDrag)
        {
            // If the list is open it is closed, otherwise the saved accounts are loaded; the arrow
            // rotates in both cases.
            if(accountsShown)
            {
                showAccountList(true);
                // showAccountList(true) only clears the flag, so the view has to be hidden here.
                accountListView.setVisibility(View.GONE);
            }
            else
                showAccountList(false);
            animateArrow(downDragImageView);
        }
        else if(v.getId() == R.id.mPwdCancelImageView)
            passwordEditText.setText("");
        else if(v.getId() == R.id.mShowPwdLayout)
            togglePasswordVisibility();
        else if(v.getId() == R.id.mLoginTextView)
        {
            // Login starts only with connectivity; otherwise a toast shows the message ErrorCode
            // gives for -10004, and the fields stay as they are.
            if (NetworkUtils.isWifi() || NetworkUtils.isNetworkAvailable())
                login();
            else
                QDToast.show(QDLoginActivity.this, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(this), 0);
        }
        else if(v.getId() == R.id.mForgetPwdTextView)
            openBrowser(Urls.getForgetPasswordUrl());
        else if(v.getId() == R.id.mRegisterTextView)
        {
            loginPresenter.openRegister();
            logEvent("qd_O01",false);
        }
        else if(v.getId() == R.id.mExpandCollapseLayout)
        {
            // accountsExpanded true means this click shows every option; toggleUnionLogin then
            // flips the flag for the next click.
            if(accountsExpanded)
                toggleUnionLogin(true);
            else
                toggleUnionLogin(false);
            animateArrow(expandCollapseButton);
        }
    }

    @Override
    public void onLoginCompleted(boolean shouldFinish) {
        super.onLoginCompleted(shouldFinish);
        ((InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
        		passwordEditText.getWindowToken(), 0);
        if(shouldFinish)
        	finish();
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        // Re-enables the fields and button after a message, so the user can correct the input and
        // retry.
        resetLoginState();
    }

    @Override
    public void onPwdLimitReached() {
        super.onPwdLimitReached();
        resetLoginState();
    }

    @Override
    public void onValidateDismissed() {
        super.onValidateDismissed();
        resetLoginState();
    }

    /**
     * Both fields are disabled before the request starts. resetLoginState re-enables them when the
     * presenter reports back through showMessage, onPwdLimitReached or onValidateDismissed.
     */
    private void login()
    {
        // Clearing focus fires both focus listeners, which hide the clear icons.
        nickNameEditText.clearFocus();
        passwordEditText.clearFocus();
        nickNameEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        // Trimmed values are used, so "  bob " is sent as "bob".
        String userName = nickNameEditText.getText() == null ? "" : nickNameEditText.getText().toString().trim();
        String password = passwordEditText.getText() == null ? "" : passwordEditText.getText().toString().trim();
        // A whitespace-only entry counts as blank; a toast is shown and the fields are re-enabled
        // straight away.
        if(isBlank(userName) || isBlank(password))
        {
            QDToast.show(QDLoginActivity.this, getString(R.string.login_username_password_error_01), Toast.LENGTH_LONG, ToastHelper.getToastTag(this));
            resetLoginState();
        }
        else
        {
            // Shows progress on the button and an overlay, and the presenter receives the trimmed
            // values.
            loginButton.showLoading(R.string.login_title_txt_zhong);
            loginPresenter.setLoginInfo(userName, password);
            showLoading(getString(R.string.login_loading));
        }
    }

    /**
     * Returns true for null, for length 0, or when every character is whitespace; " \t" gives
     * true, while " a" returns false at index 1.
     */
    private boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pixel width of the default display, used to make the user-name drop-down as wide as the
     * screen.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Undoes the disabling done in login and returns the button from its progress state.
     */
    private void resetLoginState() {
        nickNameEditText.setEnabled(true);
        passwordEditText.setEnabled (true);
        loginButton.reset ();
    }

    private void setupNickNameInput()
    {
        nickNameEditText.setDropDownWidth(getScreenWidth());
        nickNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // NEXT moves focus to the password field and DONE hides the keyboard; any other
                // action returns false so the default handling runs.
                if(actionId==EditorInfo.IME_ACTION_NEXT){
                    nickNameEditText.clearFocus();
                    passwordEditText.setFocusable(true);
                    passwordEditText.setFocusableInTouchMode(true);
                    passwordEditText.requestFocus();
                    return true;
                }else if(actionId==EditorInfo.IME_ACTION_DONE){
                	KeyboardUtil.hideSoftInput(QDLoginActivity.this, textView);
                	return true;
                }
                return false;
            }
        });
        nickNameEditText.setOnClickListener(this);
        nickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String text = nickNameEditText.getText().toString();
                String hint = nickNameEditText.getHint().toString();
                if(hasFocus){
                    // Gaining focus with empty text closes an open account list and turns the
                    // arrow back.
                    if(accountsShown && StringUtil.isEmpty(text)){
                        if(accountListView.getVisibility()==View.VISIBLE){
                            accountListView.setVisibility(View.GONE);
                            animateArrow(downDragImageView);
                            accountsShown = false;
                        }
                    }
                    if(hint.length() > 0)
                        nickNameEditText.setHintTextColor(getResources().getColor(R.color.user_center_hint_text_color));
                    // The clear icon appears only while the field has focus and text; losing focus
                    // always hides it.
                    if(text.length() > 0)
                        nickCancelImageView.setVisibility(View.VISIBLE);
                }else{
                    nickCancelImageView.setVisibility(View.GONE);
                }
            }
        });

        nickNameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count)
            {
                // With a user name present, the button is enabled when the trimmed password has 6
                // to 20 characters; "abc12" (5) disables it, "abc123" (6) enables it.
                if(s != null && s.length() > 0)
                {
                    String pwd = passwordEditText.getText().toString().trim();
                    nickCancelImageView.setVisibility(View.VISIBLE);
                    if (pwd.length() < 6 || pwd.length() > 20)
                        loginButton.setEnabled(false);
                    else
                        loginButton.setEnabled(true);
                    // Typing closes an open saved-account list and rotates its arrow back.
                    if(accountListView.getVisibility()== View.VISIBLE && accountsShown){
                        accountListView.setVisibility(View.GONE);
                        accountsShown = false;
                        animateArrow(downDragImageView);
                    }
                    // The completion adapter is built once from the R.array.email strings and then
                    // given the current text on every change.
                    if(emailAdapter==null){
                        emailAdapter = new AccountChooserAdapter(QDLoginActivity.this,R.layout.register_email_edittext_item,getResources().getStringArray(R.array.email));
                    }
                    emailAdapter.setAccountName(nickNameEditText.getText().toString());
                    nickNameEditText.setType(1);
                    nickNameEditText.setPwdText(passwordEditText);
                    nickNameEditText .setAdapter(emailAdapter);
                }else{
                    // An empty user name disables the button whatever the password holds.
                    loginButton.setEnabled(false);
                    nickCancelImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon starts hidden until the watcher or the focus listener shows it.
        nickCancelImageView.setVisibility(View.GONE);

    }

    private void setupPasswordInput()
    {

        passwordEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Counts s as typed, without trimming, and needs 6 to 20 characters plus a
                // non-empty trimmed user name; 20 characters enable the button, 21 disable it.
                if(s != null && s.length() > 0)
                {
                    // The visibility toggle and the clear icon appear once there is text, and the
                    // eye icon follows pwdVisible.
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.VISIBLE);
                    pwdCancelImageView.setVisibility(View.VISIBLE);
                    if(pwdVisible)
                        showPwdImageView.setImageResource(R.drawable.login_show_pwd_icon);
                    else
                        showPwdImageView.setImageResource(R.drawable.login_hide_pwd_icon);
                    int length = nickNameEditText.getText().toString().trim().length();
                    if(s.length() >= 6 && s.length() <= 20 && length > 0)
                        loginButton.setEnabled (true);
                    else
                        loginButton.setEnabled (false);
                }
                else
                {
                    // INVISIBLE keeps the views' space in the layout, unlike GONE, so the row does
                    // not shift when the field empties.
                    findViewById(R.id.mShowPwdLayout).setVisibility(View.INVISIBLE);
                    pwdCancelImageView.setVisibility(View.INVISIBLE);
                    loginButton.setEnabled (false);
                }
            }
        });
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same focus rule as the user-name field: the clear icon shows only on focus with
                // text.
                String text = passwordEditText.getText().toString();
                if(hasFocus){
                    String hint = passwordEditText.getHint().toString();
                    if(hint.length() > 0)
                        passwordEditText.setHintTextColor(getResources().getColor(R.color.user_center_hint_text_color));
                    if(text.length() > 0)
                        pwdCancelImageView.setVisibility(View.VISIBLE);
                }else{
                    pwdCancelImageView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void togglePasswordVisibility()
    {
        if(!pwdVisible){
            // The visible-password variation shows plain text, and the password variation masks it
            // again; the icon is swapped to match.
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdVisible = true;
            showPwdImageView.setImageResource(R.drawable.login_show_pwd_icon);
        }else{
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdVisible = false;
            showPwdImageView.setImageResource(R.drawable.login_hide_pwd_icon);
        }
        // The cursor is moved to the end after the switch, so typing goes on after the last
        // character.
        EditTextHelper.moveCursorToEnd(passwordEditText);
    }

    /**
     * With isCollapse true, only the flag is cleared and the caller hides the view; otherwise the
     * saved accounts are read as one comma-separated string.
     */
    private void showAccountList(boolean isCollapse){
        if(isCollapse)
            accountsShown = false;
        else{
            String accounts = new LoginHelper(this).getSavedAccounts();
            String[] arr = null;
            // A single name with no comma is wrapped in an array; an empty string leaves arr null,
            // so nothing is shown and accountsShown stays false.
            if(!accounts.contains(",") && !StringUtil.isEmpty(accounts))
                arr = new String[]{accounts};
            else if(!StringUtil.isEmpty(accounts))
                arr = accounts.split(",");

            if(arr!=null && arr.length!=0){
                // More than five names are cut to the first five; with seven names, indexes 0 to 4
                // are copied and the loop stops at i == 4.
                if(arr.length>5){
                    String[] showedAccounts = new String[5];
                    for(int i=0;i<arr.length;i++){
                        showedAccounts[i] = arr[i];
                        if(i==4)
                            break;
                    }
                    setAccountAdapter(showedAccounts);
                }else
                    setAccountAdapter(arr);
            }
        }
    }

    /**
     * Builds a new adapter each time, shows the list and marks it as shown.
     */
    private void setAccountAdapter(String[] arr){
        accountChooseAdapter = new LoginChooseAdapter(this,R.layout.account_login_choose,arr);
        accountListView.setVisibility(View.VISIBLE);
        accountListView.setAdapter(accountChooseAdapter);
        accountsShown = true;
    }

    private void toggleUnionLogin(boolean isCollapsable)
    {
        // The flag flips before anything else, so the onClick check refers to the state before
        // this call.
        accountsExpanded = !accountsExpanded;
        unionLoginLayout.setVisibility(View.VISIBLE);
        List<SimpleInfo> currentItems = loginPresenter.getAccounts();
        List<SimpleInfo> displayedItems;
        // The full list is used only when isCollapsable is true and the presenter returned a list;
        // otherwise getRecentAccounts gives at most four items.
        if(isCollapsable && currentItems != null){
            displayedItems = currentItems;
        }else{
            displayedItems = getRecentAccounts();
        }
        if(unionLoginAdapter == null)
        {
            unionLoginAdapter = new LoginGridAdapter(this);
            unionLoginAdapter.setItems(displayedItems);
            unionLoginContainer.setAdapter(unionLoginAdapter);
        }
        else
        {
            unionLoginAdapter.setItems(displayedItems);
            unionLoginAdapter.notifyDataSetChanged();
        }
        // The expand control is shown only when there are more than four options to reveal.
        if(currentItems != null && currentItems.size() > 4)
            findViewById(R.id.mExpandCollapseLayout).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.mExpandCollapseLayout).setVisibility(View.GONE);
    }

    /**
     * Returns the first four login options when there are more than four, all of them otherwise,
     * and an empty list when the presenter returns null.
     */
    private List<SimpleInfo> getRecentAccounts()
    {
        List<SimpleInfo> displayItems = new ArrayList<SimpleInfo>();
        List<SimpleInfo> allItems = loginPresenter.getAccounts();
        if(allItems != null)
        {
            if(allItems.size() > 4)
            {
                for (int i = 0; i < 4; i++)
                    displayItems.add(allItems.get(i));
            }
            else
                displayItems.addAll(allItems);
        }
        return displayItems;
    }

    /**
     * arrowCollapsed picks a 0 to 180 or a 180 to 0 rotation about the view's centre and then
     * flips; fillAfter keeps the final angle after the 200 ms animation.
     */
    private void animateArrow(View imageView)
    {
        RotateAnimation ra = null;
        if(arrowCollapsed)
        {
            arrowCollapsed = false;
            ra = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        }
        else
        {
            arrowCollapsed = true;
            ra = new RotateAnimation(180,0,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        }
        ra.setFillAfter(true);
        ra.setDuration(200);
        imageView.startAnimation(ra);
    }
}
