/*
 * Confirm-button handler for the single-choice reason dialog: it reads the selection from
 * ReportDialogHelper and either submits it through access$4400 or shows a prompt.
 */
package com.jaltelio.QDReader.bll.popup;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.List;

// 选择理由时的点击事件
		class DiscussHelpPopup$2
			implements DialogInterface.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final List val$options;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$2(DiscussHelpPopup qdiscusshelppopup, List list, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$options = list;
				val$entity = redpacketinfo;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onClick(DialogInterface dialoginterface, int i)
			{
				// The index passed in by the dialog is replaced with ReportDialogHelper's stored
				// selection.
				i = ReportDialogHelper.getSelectedReasonIndex();
				// The valid range is 0 to size-1; with 3 options, an index of -1 or 3 shows the
				// reporthongbaomsgtype_choose prompt and keeps the dialog open.
				if (i >= 0 && i <= val$options.size() - 1)
				{
					// The chosen option's id goes in the first id slot and -1 in the second.
					DiscussHelpPopup.access$4400(this$0, val$entity, ((IdNamePair)val$options.get(i)).getId(), -1);
					if (dialoginterface != null)
					{
						dialoginterface.dismiss();
					}
					return;
				} else
				{
					DiscussHelpPopup.access$4600(this$0, this$0.getText(R.string.reporthongbaomsgtype_choose), 1);
					return;
				}
			}
		}
