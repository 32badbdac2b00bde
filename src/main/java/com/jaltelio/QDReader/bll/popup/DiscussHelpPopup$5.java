/*
 * HTTP callback that updates the popup's commentInfo status from the response and then calls
 * access$4200 with the captured view and entity.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

		class DiscussHelpPopup$5 extends JsonHttpCallback {
			final DiscussHelpPopup this$0;
			final View val$view;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$5(DiscussHelpPopup qdiscusshelppopup, View view, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$view = view;
				val$entity = redpacketinfo;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onFailure(QDHttpResp qdhttpresp, String s)
			{
				// Unlike the userInfo callback, a failure still goes to access$4200, and
				// commentInfo's status stays as it was.
				DiscussHelpPopup.access$4200(this$0, val$view, val$entity);
			}

			@Override
			public void onJsonSuccess(JSONObject jsonobject, String s, int i)
			{
				// A missing Data field sets status 2.
				this$0.commentInfo.setStatus(jsonobject.optInt("Data", 2));
				DiscussHelpPopup.access$4200(this$0, val$view, val$entity);
			}
		}
