/*
 * Shows the user's free-read ticket count with a help icon. Tapping the icon records a stats event
 * and, when the bound info carries a non-empty freeReadUrl, routes that URL through
 * DeepLinkRouter. bind must run first, because it both sets the info the click handler reads and
 * attaches the icon's listener.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class FreeTicketViewHolder extends ItemViewHolder implements View.OnClickListener{
    Context context;
    ImageView faqIcon;
    TextView countText;
    private FreeReadInfo ticket;

    public FreeTicketViewHolder(View itemView) {
        super(itemView);
        context =  itemView.getContext();
        faqIcon = (ImageView) itemView.findViewById(R.id.iv_free_read_ticket_faq);
        countText = (TextView) itemView.findViewById(R.id.tv_free_read_ticket_count);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    /**
     * The count shown comes from info.freeReadTicketNum. A null info leaves the previously shown
     * text in place on a recycled view.
     */
    public void bind(FreeReadInfo info, int ticketCount){
        ticket = info;
        if(ticket != null){
            countText.setText(ticket.freeReadTicketNum + "");
        }
        faqIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the help icon's id is handled; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.iv_free_read_ticket_faq:
                if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")).intValue() == 0) {
                    StatsReporter.track("qd_B_cdfl_boy_cdjshuoming", false);
                } else {
                    StatsReporter.track("qd_B_cdfl_girl_cdjshuoming", false);
                }
                // The stats event is recorded even when there is no URL to open.
                if (ticket != null && !StringUtil.isEmpty(ticket.freeReadUrl)) {
                    DeepLinkRouter.handleUpdateConfig(context, Uri.parse(ticket.freeReadUrl));
                }
                break;
        }
    }
}
