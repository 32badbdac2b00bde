/*
 * HTTP callback that parses option lists out of the response with access$4000 and hands them, with
 * the captured entity, to access$4700 when val$type is 1 or to access$4800 otherwise. On failure a
 * non-null response gets its error message shown and is passed to access$4500.
 */
package com.jaltelio.QDReader.bll.popup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 选择理由及时间时的网络请求
		class DiscussHelpPopup$12 extends JsonHttpCallback {
			final DiscussHelpPopup this$0;
			final int val$type;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$12(DiscussHelpPopup qdiscusshelppopup, int i, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$type = i;
				val$entity = redpacketinfo;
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
				// Result defaults to -1 here, so a null object or a response without Result is
				// dropped with no message.
				if (jsonobject != null && jsonobject.optInt("Result", -1) == 0)
				{
					if (val$type == 1)
					{
						JSONArray jsonarray = jsonobject.optJSONArray("Data");
						if (jsonarray != null)
						{
							// Key names are looked up exactly as spelled, ResonID and ResionDesc
							// here, unlike the ReasonID and ReasonDesc keys used below.
							List list = DiscussHelpPopup.access$4000(this$0, jsonarray, "ResonID", "ResionDesc");
							DiscussHelpPopup.access$4700(this$0, list, val$entity);
						}
					} else
					{
						JSONObject data = jsonobject.optJSONObject("Data");
						if (data != null)
						{
							List list = DiscussHelpPopup.access$4000(this$0, data.optJSONArray("FirbiddenReason"), "ReasonID", "ReasonDesc");
							List list1 = DiscussHelpPopup.access$4000(this$0, data.optJSONArray("FirbiddenTime"), "TimeID", "TimeDesc");
							// access$4800 takes the time list before the reason list.
							DiscussHelpPopup.access$4800(this$0, list1, list, val$entity);
						}
					}
				}
			}
		}
