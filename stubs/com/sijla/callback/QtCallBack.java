// Stand-in for the Qt stats SDK callback (com.sijla.callback.QtCallBack), not served by any registry.
package com.sijla.callback;

import org.json.JSONObject;

/**
 * Told the server's answer after an upload.
 */
public interface QtCallBack {
    void uploadCallBack(JSONObject result);
}
