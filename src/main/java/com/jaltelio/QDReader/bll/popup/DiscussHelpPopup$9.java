/*
 * Popup menu click handler that closes the popup and passes the entity and the current manageState
 * to access$5100. When activity.isActivity reports QDReaderActivity, it also records a stats event
 * chosen by manageState.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

		class DiscussHelpPopup$9
			implements View.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$9(DiscussHelpPopup qdiscusshelppopup, RedPacketInfo redpacketinfo)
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
					DiscussHelpPopup.access$5100(this$0, val$entity, this$0.manageState);
				}
				if (this$0.activity.isActivity("QDReaderActivity"))
				{
					// A null entity yields an empty item id string, while the second entry always
					// carries "0".
					ParamEntry paramentry = new ParamEntry(20161017, val$entity != null ? String.valueOf(val$entity.itemId) : "");
					ParamEntry paramentry1 = new ParamEntry(20162012, String.valueOf(0));
					// manageState is read after access$5100 returns: 0 tracks qd_F87, 1 tracks
					// qd_F89, and other values track nothing.
					if (this$0.manageState == 0)
					{
						StatsReporter.track("qd_F87", false, paramentry, paramentry1);
					} else
					if (this$0.manageState == 1)
					{
						StatsReporter.track("qd_F89", false, paramentry, paramentry1);
					}
				}
			}
		}
