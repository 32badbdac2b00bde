// Stand-in for the QQ login SDK sign-in info (oicq.wlogin_sdk.request.WUserSigInfo), not served by any registry.
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A signed-in QQ user: the uin, the domains tickets are asked for, and the tickets by type.
 */
public class WUserSigInfo {
    public String uin;
    public List<String> _domains = new ArrayList<String>();
    final Map<Integer, byte[]> sigs = new HashMap<Integer, byte[]>();
}
