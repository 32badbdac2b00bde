/*
 * Popup menu item click handler that closes the popup and then acts on the captured entity
 * according to val$copyOnly.
 */
package com.jaltelio.QDReader.bll.popup;

import android.text.ClipboardManager;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.cps.R;

// 点击弹出菜单的复制功能
		class DiscussHelpPopup$6
			implements View.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final boolean val$copyOnly;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$6(DiscussHelpPopup qdiscusshelppopup, boolean flag, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$copyOnly = flag;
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
				// When val$copyOnly is true, the entity's actionUrl is opened and nothing is
				// copied. When false, the trimmed message is put on the clipboard, or an empty
				// string if the entity is null, and a success message is shown.
				if (val$copyOnly)
				{
					if (val$entity != null)
					{
						this$0.activity.openUrl(val$entity.actionUrl);
					}
				} else
				{
					((ClipboardManager)this$0.activity.getSystemService("clipboard")).setText(val$entity != null ? val$entity.message.trim() : "");
					DiscussHelpPopup.access$4600(this$0, this$0.getText(R.string.helphongbaomsgcoptsuccess), 0);
				}
			}
		}
