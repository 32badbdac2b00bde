// Stand-in for the QQ login SDK listener (oicq.wlogin_sdk.request.WtloginListener), not served by any registry.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Told how a quick login ended; ret 0 is success.
 */
public class WtloginListener {
    public void onQuickLogin(String userAccount, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }
}
