// Stand-in for the QQ login SDK error message (oicq.wlogin_sdk.tools.ErrMsg), not served by any registry.
package oicq.wlogin_sdk.tools;

/**
 * The text of a login error.
 */
public class ErrMsg {
    private String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
