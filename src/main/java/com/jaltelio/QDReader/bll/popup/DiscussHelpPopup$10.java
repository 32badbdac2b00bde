/*
 * HTTP callback for a request made with a type and a text. Every outcome shows a message through
 * access$4600 with 1 as the second argument, and only a zero Result passes Data, type and text on
 * to activity.handleResult.
 */
package com.jaltelio.QDReader.bll.popup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

		class DiscussHelpPopup$10 extends JsonHttpCallback {
			final DiscussHelpPopup this$0;
			final int val$type;
			final String val$text;
			
			DiscussHelpPopup$10(DiscussHelpPopup qdiscusshelppopup, int i, String s)
			{
				this$0 = qdiscusshelppopup;
				val$type = i;
				val$text = s;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onFailure(QDHttpResp qdhttpresp, String s)
			{
				if (qdhttpresp != null)
				{
					// Code -1 prefers the server's Message from the response JSON, falls back to
					// the failure string, and uses getErrorMessage when there is no JSON; all
					// failures also go to access$4500, while a null response shows nothing.
					if (qdhttpresp.getCode() == -1)
					{
						JSONObject jsonobject = qdhttpresp.getJson();
						if (jsonobject != null)
						{
							DiscussHelpPopup.access$4600(this$0, jsonobject.optString("Message", this$0.getText(R.string.failure)), 1);
						} else
						{
							DiscussHelpPopup.access$4600(this$0, qdhttpresp.getErrorMessage(), 1);
						}
					} else
					{
						DiscussHelpPopup.access$4600(this$0, qdhttpresp.getErrorMessage(), 1);
					}
					DiscussHelpPopup.access$4500(this$0, qdhttpresp);
				}
			}

			@Override
			public void onJsonSuccess(JSONObject jsonobject, String s, int i)
			{
				// optInt without a default returns 0 for a missing Result, so such a response
				// counts as success.
				if (jsonobject.optInt("Result") != 0)
				{
					DiscussHelpPopup.access$4600(this$0, s, 1);
					return;
				}
				DiscussHelpPopup.access$4600(this$0, jsonobject.optString("Message", ""), 1);
				this$0.activity.handleResult(jsonobject.optInt("Data"), val$type, val$text);
			}

			@Override
			protected void onNoJson(QDHttpResp qdhttpresp)
			{
				DiscussHelpPopup.access$4600(this$0, qdhttpresp.getErrorMessage(), 1);
			}
		}
