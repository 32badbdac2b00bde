/*
 * Popup menu click handler that closes the popup, sets reportState to 3 and submits the entity
 * through access$4400 with -1 for both ids, where the dialog handlers pass ids chosen by the user.
 */
package com.jaltelio.QDReader.bll.popup;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;

// 点击时弹出菜单的举报事件
		class DiscussHelpPopup$7
			implements View.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$7(DiscussHelpPopup qdiscusshelppopup, RedPacketInfo redpacketinfo)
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
				// reportState is set even when the entity is null and nothing is submitted.
				this$0.reportState = 3;
				if (val$entity != null)
				{
					DiscussHelpPopup.access$4400(this$0, val$entity, -1, -1);
				}
			}
		}
