/*
 * Runs account login through YwLoginSdk and keeps the state that those asynchronous flows share.
 * Each login method records a loginType (0 password, 1 SMS code, 2 phone code, 3 phone
 * registration) and hands the shared thirdPartyCallback to the SDK. ThirdPartyLoginCallback reads
 * that type and the token, account and loginSession fields written here, and forwards a successful
 * SDK result to the app-level loginAccount with userCallback. When the SDK asks for an image
 * check, showValidateDialog builds a dialog whose listeners read these same fields back. The class
 * also keeps a most-recent-first, comma-separated list of account names in QDConfig and builds the
 * login options from cloud config.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.SimpleInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.PlainLoginCallback;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.helper.EditTextHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginHelper {
    private ChargeHelper loginSettingHelper;
    private LayoutInflater inflater;
    BaseActivity activity;
    LoginHelperListener listener;
    WebLoginListener webListener;
    /**
     * Stays -1 until a login method or setLoginType sets it. ThirdPartyLoginCallback forwards SDK
     * results only for 0 to 3 and sends type 1 errors to webListener. ValidateConfirmClickListener
     * acts only for 0 and 1.
     */
    int loginType = -1;
    /**
     * Created on first use and then reused. The callbacks check isShowing to decide whether to
     * reload the image or rebuild the dialog.
     */
    AlertDialogBuilder validateDialog;
    WebView validateWebView;
    String cachedAccount = "";
    InputMethodManager inputMethodManager;
    boolean hasRetried = false;

    /**
     * Written by several ThirdPartyLoginCallback results and sent back with the typed code when
     * the validation dialog is confirmed.
     */
    String token;
    /**
     * Holds ywKey from onUserInfo. loginWithCaptcha passes it to the SDK, so it is null if
     * onUserInfo has not run yet.
     */
    String account;
    private int unusedCounter = -1;
    private String unusedText = "";
    /**
     * Set by onVerifyRequired. When it is non-null, tapping the image asks it for a new challenge,
     * and type 1 confirmation goes through it.
     */
    LoginApi loginSession;

    /**
     * Raised and cleared by UserLoginCallback. It goes back to 0 after a success or after
     * onPwdLimitReached fires.
     */
    int pwdErrorCount = 0; //失败次数
    /**
     * Only loginWithPassword sets this, so after other flows saveAccount sees the last stored
     * name, or "" and does nothing.
     */
    String userName = ""; //用户名称或手机号码
    String password = ""; //密码

    public LoginHelper(BaseActivity _activity)
    {
        activity = _activity;
        inflater = LayoutInflater.from(activity);
        // Kept so that ValidateEditorActionListener can hide the keyboard of the validation
        // dialog.
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        loginSettingHelper = new ChargeHelper(activity);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /*
     * 将登录用户名保存到已登录账号列表的首位
     */
    void saveAccount(String soid) {
        // An empty name is never stored, so flows that never set userName leave the list
        // unchanged.
        if (StringUtil.isEmpty(soid)) return;
        String mSoids = getSavedAccounts();
        // The first saved name is stored on its own, with no separator.
        if (StringUtil.isEmpty(mSoids))
            QDConfig.getInstance().SetSetting("SettingUserAccounts", soid);
        else if (mSoids.contains(",") || mSoids.equals(soid)) {
            // Example: stored "a,b" and soid "b" splits into [a,b], and removing b gives "a", so
            // "b,a" is stored. Stored "a" and soid "b" takes the final else and stores "b,a".
            String[] soids = mSoids.split(",");
            if (containsAccount(soids, soid)) {
                String newSoids = removeAccount(soids, soid);
                QDConfig.getInstance().SetSetting("SettingUserAccounts", soid + "," + newSoids);
            } else
                QDConfig.getInstance().SetSetting("SettingUserAccounts", soid + "," + mSoids);
        } else
            QDConfig.getInstance().SetSetting("SettingUserAccounts", soid + "," + mSoids);
    }

    /**
     * Copies the array into a list. ArrayList.remove(Object) drops only the first equal entry, so
     * for [a,b,c] minus b the result is "a,c". The names are re-joined with no trailing comma.
     */
    private String removeAccount(String[] soids, String soid) {
        ArrayList<String> arrayList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < soids.length; i++) {
            arrayList.add(soids[i]);
        }
        arrayList.remove(soid);
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == arrayList.size() - 1) {
                sb.append(arrayList.get(i));
            } else {
                sb.append(arrayList.get(i) + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Linear scan with exact, case-sensitive String.equals. It stops at the first match.
     */
    private boolean containsAccount(String[] soids, String soid) {
        boolean b = false;
        for (int i = 0; i < soids.length; i++) {
            if (soid.equals(soids[i])) {
                b = true;
                break;
            }
        }
        return b;
    }

    /*
    * 获取已保存的登录用户名列表（逗号分隔）
    * */
    public String getSavedAccounts() {
        return QDConfig.getInstance().GetSetting("SettingUserAccounts", "");
    }

    /**
     * The credentials are kept because a later image check resends them with the token through
     * loginWithValidateCode.
     */
    public void loginWithPassword(String userNames, String pwd) {
        userName = userNames;
        password = pwd;
        loginType = 0;
        YwLoginSdk.loginByPassword(userNames, pwd, thirdPartyCallback);
    }

    /**
     * Passes authkeys first and phonenum second to the SDK, with a fixed 0.
     */
    public void loginWithPhone(String phonenum,
                               String authkeys) {
        loginType = 2;
        YwLoginSdk.loginByPhoneCode(authkeys, phonenum, 0, thirdPartyCallback);
    }

    public void loginWithCaptcha(String authkeys,
                                 String smscodes) {
        loginType = 1;
        YwLoginSdk.loginBySmsCode(account, authkeys, smscodes, thirdPartyCallback);
    }

    /**
     * Leaves loginType unchanged, so its result is handled under whatever type was last set.
     */
    public void loginWithCode(String callAcResult,
                              int acState) {
        YwLoginSdk.sendPhoneCode(callAcResult, acState, thirdPartyCallback);
    }

    /**
     * Skips the SDK and calls the app-level loginAccount directly. The outcome lands in
     * userCallback.
     */
    public void loginWithGuid(String ywkey, long ywguid) {
        com.jaltelio.QDReader.component.user.LoginHelper.loginAccount(ywkey, ywguid, "", userCallback);
    }

    /**
     * Type 3 is needed so that ThirdPartyLoginCallback forwards the object result to loginAccount.
     */
    public void registerByPhone(String userNames, String email) {
        loginType = 3;
        YwLoginSdk.registerByPhone(userNames, email, thirdPartyCallback);
    }

    /**
     * One instance per helper is shared by every loginAccount call, so its noticeSuc carries over
     * between attempts.
     */
    PlainLoginCallback userCallback = new UserLoginCallback(this);

    /**
     * This single instance goes to every SDK call and to the validation dialog listeners.
     */
    com.ixlefen.ywlogin.api.LoginCallback thirdPartyCallback = new ThirdPartyLoginCallback(this);

    /**
     * Needed before flows that do not set the type themselves, such as loginWithCode.
     */
    public void setLoginType(int type) {
        loginType = type;
    }

    public void setWebListener(WebLoginListener webListener) {
        this.webListener = webListener;
    }

    public void setListener(LoginHelperListener listener) {
        this.listener = listener;
    }


    /**
     * Reused: getLoginItems clears and refills it, so a list returned earlier changes on the next
     * call.
     */
    private List<SimpleInfo> loginItems = new ArrayList<SimpleInfo>();


    /**
     * 获取可用的登录方式列表，手机号登录始终排在首位
     */
    public List<SimpleInfo> getLoginItems() {
        // Example: cloud Items [{Key:"qq"},{Key:"weixin"}] with isToB true gives [mobile, qq].
        // Each item maps Key to name, LoginFrom to authorName, Name to code and Url to
        // description. optString returns "" for a missing key, so the equals checks do not see
        // null.
        JSONObject jsonObject = CloudConfig.getInstance().getAcsSelfLoginInfo();
        boolean isToB = AppConfig.getInstance().isToB();
        JSONArray jItems = null;
        if (jsonObject != null && jsonObject.has("Items")) {
            jItems = jsonObject.optJSONArray("Items");
        }
        // Clearing first keeps repeated calls from piling up duplicate entries.
        if (loginItems.size() > 0)
            loginItems.clear();

        SimpleInfo items = new SimpleInfo();
        items.name = "mobile";
        items.type = R.drawable.login_mobile_icon;
        loginItems.add(items);
        if (jItems != null && jItems.length() > 0) {
            for (int i = 0; i < jItems.length(); i++) {
                JSONObject jItem = jItems.optJSONObject(i);
                SimpleInfo item = new SimpleInfo();
                item.name = jItem.optString("Key");
                item.authorName = jItem.optString("LoginFrom");
                item.code = jItem.optString("Name");
                item.description = jItem.optString("Url");
                // A key not listed here is still added, with its type left at the default value.
                if (item.name.equals("qq"))
                    item.type = R.drawable.login_qq_icon;
                else if (item.name.equals("sina"))
                    item.type = R.drawable.login_sina_icon;
                else if (item.name.equals("alipay"))
                    item.type = R.drawable.charge_alipay_icon;
                else if (item.name.equals("baidu"))
                    item.type = R.drawable.login_baidu_icon;
                else if (item.name.equals("weixin")) {
                    // Business builds drop WeChat: continue skips the add below.
                    if (isToB) continue;
                    else item.type = R.drawable.charge_weixin_icon;
                }
                loginItems.add(item);
            }
        }
        return loginItems;
    }

    /**
     * Does nothing once the activity is finishing. Each call inflates a new view and replaces the
     * content of the reused builder, so validateWebView always points at the WebView on screen.
     */
    final void showValidateDialog(final String url) {
        if (!activity.isFinishing()) {
            final View validateView = inflater.inflate(
                    R.layout.login_image_validate_view, null);
            final EditText input = (EditText) validateView
                    .findViewById(R.id.image_validate_edittext);
            // 设置校验码
            validateWebView = (WebView) validateView
                    .findViewById(R.id.mValidateCodeWebView);
            final TextView okButton = (TextView) validateView
                    .findViewById(R.id.ok);
            final TextView cancelButton = (TextView) validateView
                    .findViewById(R.id.cancel);
            if (validateDialog == null) {

                validateDialog = new AlertDialogBuilder(activity);

            }
            validateDialog.setCustomViewWithoutMargins(validateView);
            // The dismiss listener is attached on every show, so any way of closing the dialog
            // reports onValidateDismissed.
            validateDialog.getDialog().setOnDismissListener(new ValidateDismissListener(this));
            validateDialog.show();
            if (null != listener) listener.showValidateView();
            // Stays disabled until ValidateTextWatcher sees text, so an empty field cannot be
            // submitted by tapping.
            okButton.setEnabled(false);
            validateWebView.loadUrl(url);
            // 点击验证码图片时刷新验证码
            validateWebView.setOnTouchListener(new ValidateTouchListener(this, url, input));
            okButton.setOnClickListener(new ValidateConfirmClickListener(this, input));
            cancelButton.setOnClickListener(new ValidateCancelClickListener(this));

            input.addTextChangedListener(new ValidateTextWatcher(this, okButton));

            input.setOnEditorActionListener(new ValidateEditorActionListener(this, input));
            input.setOnFocusChangeListener(new ValidateFocusChangeListener(this));

            // Places the caret after any existing text before the user types.
            EditTextHelper.moveCursorToEnd(input);
        }
    }

}
