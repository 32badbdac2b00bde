/*
 * Click handler that the setHeaderLeft bridge method installs on the top bar's left button. Each
 * click sends the page an execCallback message carrying the callback id of the call that set the
 * button, so the page can match the click to its own handler.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class HeaderLeftClickListener implements View.OnClickListener
{
    JsSdkBridge bridge;
    int callbackId;
    
    HeaderLeftClickListener(JsSdkBridge bridge, int callbackId)
    {
		this.bridge = bridge;
		this.callbackId = callbackId;
		// never runs; only references Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

    @Override
    public void onClick(View view)
    {
        try
        {
            JSONObject actionTag = new JSONObject();
            // The onclick tag names the bridge method that installed the button, which lets the
            // page tell left and right header clicks apart when both share execCallback.
            actionTag.put("onclick", "setHeaderLeft");
            actionTag.put("callbackId", callbackId);
            bridge.callJs("execCallback", bridge.buildResult(actionTag));
        }
        catch (JSONException e)
        {
            Logger.exception(e);
        }
    }
}
