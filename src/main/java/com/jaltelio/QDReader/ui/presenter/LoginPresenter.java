/*
 * Connects the login screen to several login routes and forwards their results to LoginView.
 * Password and guid logins go through a LoginHelper that reports back through the
 * LoginHelperListener methods here. QQ login runs through QDLoginManager with a callback created
 * on first use; on success it runs checkActiveAdd and then loginHelper.loginWithPhone. The token
 * flow from requestWeixinToken clears the chapter cache when it starts and registers through the
 * helper once a token arrives. YwLoginSdk logins differ only in provider code 1, 2 or 3. Every
 * view call is guarded by isViewAttached, because callbacks can arrive after detachView.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.bll.helper.LoginHelper;
import com.jaltelio.QDReader.bll.helper.LoginHelperListener;
import com.jaltelio.QDReader.component.entity.SimpleInfo;
import com.jaltelio.QDReader.component.user.ErrorCallback;
import com.jaltelio.QDReader.component.user.ExtendedLoginCallback;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;
import com.jaltelio.QDReader.ui.view2.ILoginPresenter;
import com.jaltelio.QDReader.ui.view2.LoginView;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.ixlefen.ywlogin.YwLoginSdk;

import java.util.List;

public class LoginPresenter extends BasePresenter<LoginView> implements LoginHelperListener,ILoginPresenter {


    //QQ登陆结果回调。
    private QDLoginManager.QQLoginCallBack qqCallback;
    /**
     * Set once in the constructor from the view's host activity; the methods below still
     * null-check it before use.
     */
    LoginHelper loginHelper;

    /**
     * Registering this presenter as the helper's listener is what routes helper results into
     * onLoginStatus, showError and the other listener methods below.
     */
    public LoginPresenter(LoginView view) {
        super.attachView(view);
        loginHelper = new LoginHelper(view.getHostActivity());
        loginHelper.setListener(this);
    }

    /**
     * Clearing the helper's listener stops later login results from reaching this presenter, and
     * QDLoginManager is also asked to release the QQ login process.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (loginHelper!=null){
            loginHelper.setListener(null);
        }
        QDLoginManager.getInstance().releaseQQLoginProcess();

    }

    /**
     * Built only on first use by loginWithThirdParty or handleLoginResult, then reused. The same
     * instance is therefore passed to both startQQLogin and continueQQLogin.
     */
    private void createQqCallback() {

        qqCallback = new QDLoginManager.QQLoginCallBack() {
            @Override
            public void onStart() {


                if (isViewAttached()) {

                    getView().onQQLoginStart();

                }

            }

            @Override
            public void onSuccess(String openId, String accessToken) {


                // checkActiveAdd runs before the phone login, so the activation settings are
                // written even when loginHelper is null.
                checkActiveAdd();

                if (loginHelper != null)

                    loginHelper.loginWithPhone(openId, accessToken);
            }

            @Override
            public void onError(String error, int errorCode) {

                if (isViewAttached()) {

                    getView().showErrorById(errorCode, error);
                }
            }
        };
    }

    /**
     * 账号登录
     */
    public void setLoginInfo(String accountName, String pwd) {

        if (loginHelper != null) {
            loginHelper.loginWithPassword(accountName, pwd);
        }

    }

    /**
     * Delegates to the helper's guid login with the given open id and time.
     */
    public void setLoginInfoWithTime(String openId, long time) {

        if (loginHelper != null) {
            loginHelper.loginWithGuid(openId, time);
        }
    }

    /**
     * 跳转注册页面
     **/
    public void openRegisterWithScreen() {
        if (isViewAttached()) {
            Activity activity = getView().getHostActivity();
            Intent intent = new Intent();
            intent.setClass(activity, RegisterActivity.class);
            // The "ScreenIndex" extra of 2 and request code 110 separate this launch from
            // openRegister, which sends no extra and uses request code 100.
            intent.putExtra("ScreenIndex", 2);
            activity.startActivityForResult(intent, 110);
        }
    }

    /**
     * 微信登录
     **/
    public void loginWithQq() {
        //微信登录
        QDLoginManager.getInstance().loginByWeixin(new ErrorCallback() {
            @Override
            public void onFail(int errorCode,String message) {
                if (isViewAttached()) {
                    getView().showMessageById(errorCode,message);
                }
            }
        });

    }

    public void loginWithAccount(String account) {


        QDLoginManager.getInstance().requestWeixinToken(account, new ExtendedLoginCallback() {
            // Starts false, so an error that arrives before any success passes true as the flag.
            // After onSuccess it holds showNotice's result, and later errors pass its inverse: if
            // showNotice returned true, a later error passes false.
            boolean remindError;


            @Override
            public void onStart() {


                // The chapter cache is cleared as soon as this token login starts, before any
                // result is known.
                ChapterCacheManager.getInstance().clear();


            }

            @Override
            public void onError(int errorCode,String message) {

                if (isViewAttached()) {
                    getView().showMessageWithFlag(errorCode,message, !remindError);
                }
            }

            @Override
            public void onSuccess(String message) {

                if (isViewAttached()) {

                    getView().onAccountLoginSuccess();

                    remindError = NoticeHelper.showNotice(getView().getHostActivity(), message,true);

                }



            }


            @Override
            public void onResult(boolean hasAccount) {

            }

            // The received account and pwd are handed to the helper's registerByPhone, whose
            // outcome comes back through this presenter as its listener.
            @Override
            public void onTokenReceived(String account, String pwd) {


                if (loginHelper != null) {
                    loginHelper.registerByPhone(account, pwd);
                }
            }
        });
    }


    /**
     * 第三方登陆
     */
    public void loginWithThirdParty() {


        // Does nothing while the view is detached; the QQ callback is created here on first use.
        if (isViewAttached()) {
            if (qqCallback == null) {
                createQqCallback();
            }

            BaseActivity activity = getView().getHostActivity();

            QDLoginManager.getInstance().startQQLogin(activity, qqCallback);

        }
    }

    /**
     * 处理第三方登陆回调
     */
    public void handleLoginResult(Intent data) {


        // There is no attach check here because this only hands the Intent to QDLoginManager; the
        // callback itself guards each view call.
        if (qqCallback == null) {
            createQqCallback();
        }

        QDLoginManager.getInstance().continueQQLogin(data, qqCallback);

    }


    /**
     * 授权
     **/
    public void loginWithProviderOne() {

        if (isViewAttached()) {

            // Provider code 1 is passed with the app id and area id from AppConfig;
            // loginWithProviderThree and loginWithProviderTwo differ only by passing 3 and 2.
            YwLoginSdk.login(getView().getHostActivity(), 1, AppConfig.getInstance().getAppId(), AppConfig.getInstance().getAreaId());


        }
    }

    /**
     * 授权
     **/
    public void loginWithProviderThree() {

        if (isViewAttached()) {

            YwLoginSdk.login(getView().getHostActivity(), 3, AppConfig.getInstance().getAppId(), AppConfig.getInstance().getAreaId());


        }
    }

    /**
     * 授权
     **/
    public void loginWithProviderTwo() {

        if (isViewAttached()) {

            YwLoginSdk.login(getView().getHostActivity(), 2, AppConfig.getInstance().getAppId(), AppConfig.getInstance().getAreaId());


        }
    }


    /**
     * 跳转注册页面
     **/
    public void openRegister() {

        if (isViewAttached()) {
            Activity activity = getView().getHostActivity();
            Intent intent = new Intent();
            intent.setClass(activity, RegisterActivity.class);
            activity.startActivityForResult(intent, 100);
        }
    }


    /**
     * 初始化
     **/
    public void init() {

        // A successful QQ login also calls checkActiveAdd, but only the first run that finds the
        // setting at "NO" changes anything.
        checkActiveAdd();



    }


    @Override
    public void onLoginStatus(boolean isLogining) {

        if (isViewAttached()) {

            getView().onLoginCompleted(isLogining);

        }
    }

    @Override
    public void showError(String message) {

        if (isViewAttached()) {

            getView().showMessage(message);


        }
    }

    @Override
    public void onPwdLimitReached() {

        if (isViewAttached()) {

            getView().onPwdLimitReached();


        }
    }


    @Override
    public void showValidateView() {

        if (isViewAttached()) {


            getView().onValidateViewShown();

        }
    }

    @Override
    public void onValidateDismissed() {


        if (isViewAttached()) {

            getView().onValidateDismissed();

        }
    }

    @Override
    public void showLoading(String loadingText) {

        if (isViewAttached()) {

            getView().showError(loadingText);
        }
    }


    public String getAccountName() {

        // Returns an empty string without a helper, whereas getAccounts returns null in that case,
        // so callers of getAccounts must handle null.
        return loginHelper != null ? loginHelper.getSavedAccounts() : "";
    }

    public List<SimpleInfo> getAccounts() {


        return loginHelper != null ? loginHelper.getLoginItems() : null;
    }


    /**
     * 处理激活相关接口
     */
    protected void checkActiveAdd() {


        // A missing setting defaults to "NO", and the match ignores case. After the first run
        // stores "YES" and sets SettingSiteTypeId to "0", the block does not run again while that
        // stored value remains.
        if ("NO".equalsIgnoreCase(QDConfig.getInstance().GetSetting("isActiveAdd", "NO"))) {

            QDConfig.getInstance().SetSetting("isActiveAdd", "YES");

            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
        }
    }
}
