/*
 * HTTP callback for the report request that shows one outcome message, passing 0 instead of the 1
 * the other callbacks give access$4600 as its second argument.
 */
package com.jaltelio.QDReader.bll.popup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

// 执行举报后的处理状态
		class DiscussHelpPopup$4 extends JsonHttpCallback {
			final DiscussHelpPopup this$0;
			
			DiscussHelpPopup$4(DiscussHelpPopup qdiscusshelppopup)
			{
				this$0 = qdiscusshelppopup;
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
					DiscussHelpPopup.access$4600(this$0, qdhttpresp.getErrorMessage(), 1);
					DiscussHelpPopup.access$4500(this$0, qdhttpresp);
				}
			}

			@Override
			public void onJsonSuccess(JSONObject jsonobject, String s, int i)
			{
				String s1;
				if (jsonobject.optInt("Result", -1) == 0)
				{
					s1 = this$0.getText(R.string.reporthongbaomsgsuccess);
				} else
				{
					s1 = this$0.getText(R.string.reporthongbaomsgfail);
				}
				// The server's Message wins when present; otherwise Result 0 shows the success
				// string, and any other or missing Result shows the failure string.
				DiscussHelpPopup.access$4600(this$0, jsonobject.optString("Message", s1), 0);
			}
		}
