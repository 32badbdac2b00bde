/*
 * Popup menu click handler that closes the popup and passes the entity and the current reportState
 * to access$4300. When activity.isActivity reports QDReaderActivity, it also records a stats event
 * chosen by reportState.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

// 点击时弹出菜单的举报事件
		class DiscussHelpPopup$8
			implements View.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$8(DiscussHelpPopup qdiscusshelppopup, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$entity = redpacketinfo;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onClick(View view)
			{
				if (this$0.popupWindow != null)
				{
					this$0.popupWindow.dismiss();
				}
				if (val$entity != null)
				{
					DiscussHelpPopup.access$4300(this$0, val$entity, this$0.reportState);
				}
				// reportState is read again after access$4300 returns, so the event follows the
				// value it holds then: 1 tracks qd_F90, 2 tracks qd_F88, and any other value
				// tracks nothing.
				if (this$0.activity.isActivity("QDReaderActivity"))
				{
					// A null entity yields an empty item id string.
					ParamEntry paramentry = new ParamEntry(20161017, val$entity != null ? String.valueOf(val$entity.itemId) : "");
					ParamEntry paramentry1 = new ParamEntry(20162012, String.valueOf(0));
					if (this$0.reportState == 1)
					{
						StatsReporter.track("qd_F90", false, paramentry, paramentry1);
					} else
					if (this$0.reportState == 2)
					{
						StatsReporter.track("qd_F88", false, paramentry, paramentry1);
					}
				}
			}
		}
