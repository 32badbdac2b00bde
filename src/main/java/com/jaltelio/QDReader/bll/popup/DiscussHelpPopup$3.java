/*
 * Confirm-button handler for the two-choice dialog. Both the reason index and the time index from
 * ReportDialogHelper must be in range before access$4400 is called with the time id first and the
 * reason id second.
 */
package com.jaltelio.QDReader.bll.popup;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.List;

		class DiscussHelpPopup$3
			implements DialogInterface.OnClickListener
		{
			final DiscussHelpPopup this$0;
			final List val$reasons;
			final List val$times;
			final RedPacketInfo val$entity;
			
			DiscussHelpPopup$3(DiscussHelpPopup qdiscusshelppopup, List list, List list1, RedPacketInfo redpacketinfo)
			{
				this$0 = qdiscusshelppopup;
				val$reasons = list;
				val$times = list1;
				val$entity = redpacketinfo;
				if (Boolean.FALSE)
				{
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onClick(DialogInterface dialoginterface, int i)
			{
				i = ReportDialogHelper.getSelectedReasonIndex();
				int j = ReportDialogHelper.getSelectedTimeIndex();
				// Either index out of range blocks the call; with 4 reasons and 3 times, a time
				// index of 3 shows the helphongbaomsgsilent_choose prompt and the dialog stays
				// open.
				if (i >= 0 && i <= val$reasons.size() - 1 && j >= 0 && j <= val$times.size() - 1)
				{
					DiscussHelpPopup.access$4400(this$0, val$entity, ((IdNamePair)val$times.get(j)).getId(), ((IdNamePair)val$reasons.get(i)).getId());
					if (dialoginterface != null)
					{
						dialoginterface.dismiss();
					}
					return;
				} else
				{
					DiscussHelpPopup.access$4600(this$0, this$0.getText(R.string.helphongbaomsgsilent_choose), 1);
					return;
				}
			}
		}
