// Stand-in for the QQ quick-login SDK (oicq.wlogin_sdk.request.WtloginHelper), not served by any registry.
// Mobile QQ is not installed here, so quick login never starts and no one is signed in.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Quick login through mobile QQ. Without QQ, quickLogin returns {@link #E_NO_QQ} and never calls the
 * listener, and a result intent holds no login, so nothing is signed in.
 */
public class WtloginHelper {
    /** quickLogin's answer when mobile QQ is not installed. */
    public static final int E_NO_QQ = -1002;
    /** onQuickLoginActivityResultData's answer when the result holds no login. */
    public static final int E_NO_RESULT = -1;

    private WtloginListener listener;

    public WtloginHelper(Context context) {
    }

    /** The picture type of login captchas; no captcha is shown here. */
    public void SetImgType(int type) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    /** Would open mobile QQ's login page for the app; QQ is not installed. */
    public int quickLogin(Activity activity, long appId, long subAppId, String appVersion, QuickLoginParam param) {
        return E_NO_QQ;
    }

    /** Reads the login QQ sent back; no QQ ran, so there is none. */
    public int onQuickLoginActivityResultData(QuickLoginParam param, Intent data) {
        return E_NO_RESULT;
    }

    /** The ticket of the given type held in the sign-in info; empty when it holds none. */
    public static byte[] GetTicketSig(WUserSigInfo info, int sigType) {
        byte[] sig = info == null ? null : info.sigs.get(sigType);
        return sig == null ? new byte[0] : sig;
    }

    /** What a quick login asks for and, once done, the sign-in info it got. */
    public static class QuickLoginParam {
        public long appid;
        public int sigMap;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }
}
