/*
 * HTTP callback that refreshes the popup's userInfo status and then picks one of two follow-up
 * calls on the popup for the captured view and entity.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

		class DiscussHelpPopup$1 extends JsonHttpCallback {
			final DiscussHelpPopup this$0;
			final View val$view;
			final RedPacketInfo val$entity;
			final long val$sourceId;
			
			DiscussHelpPopup$1(DiscussHelpPopup qdiscusshelppopup, View view, RedPacketInfo redpacketinfo, long l)
			{
				this$0 = qdiscusshelppopup;
				val$view = view;
				val$entity = redpacketinfo;
				val$sourceId = l;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onJsonSuccess(JSONObject jsonobject, String s, int i)
			{
				// A missing Data field sets status 2; isActive then decides between access$4200
				// and access$4100.
				this$0.userInfo.setStatus(jsonobject.optInt("Data", 2));
				if (this$0.userInfo.isActive())
				{
					DiscussHelpPopup.access$4200(this$0, val$view, val$entity);
				} else
				{
					DiscussHelpPopup.access$4100(this$0, val$sourceId, val$view, val$entity);
				}
			}

			@Override
			public void onFailure(QDHttpResp qdhttpresp, String s)
			{
				// A failed request takes the same access$4100 path as an inactive status, and the
				// status is left unchanged.
				DiscussHelpPopup.access$4100(this$0, val$sourceId, val$view, val$entity);
			}
		}
