/*
 * Fills a horizontally scrolling row with one card per book from item.chapters, and shows an
 * optional group title above it. Each bind rebuilds the row: it removes the old children, builds a
 * new horizontal LinearLayout of inflated cards and adds it to the scroll container. Every card
 * and the title row report a stats event and then open the same fixed deep link. The event name is
 * picked from the "SettingSiteTypeId" setting at click time: 0 picks the boy variant and any other
 * value the girl variant.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;

import java.util.List;

public class FreeBookHolder extends BaseBookViewHolder {
    /**
     * Used to inflate cards, create the row container, read string resources and route deep links.
     */
    Context context;
    ViewGroup scrollContainer;
    RelativeLayout titleLayout;
    TextView moreView,groupTitle,groupSubtitle;
    View moreLayout;

    public FreeBookHolder(View convertView, String pageName, Context context) {
        super(convertView, pageName);
        this.context = context;
        scrollContainer= (ViewGroup) convertView.findViewById(R.id.scrollview);
        titleLayout=(RelativeLayout)convertView.findViewById(R.id.title_layout);
        moreView=(TextView)convertView.findViewById(R.id.more);
        groupTitle= (TextView) convertView.findViewById(R.id.group_title);
        groupSubtitle= (TextView) convertView.findViewById(R.id.group_subtitle);
        moreLayout=convertView.findViewById(R.id.more_layout);
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bind() {
        // item comes from the base holder and must be set before bind runs.
        final List<BookStoreItem> books=item.chapters;
        // On a null or empty list the previous cards stay on screen, because removeAllViews only
        // runs inside this branch.
        if(books!=null&&books.size()>0){
            scrollContainer.removeAllViews();
            LinearLayout container=new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            for(int i=0;i<books.size();i++) {
                // With a null parent, the card's root layout params are not applied, so the
                // LinearLayout gives it default params when it is added.
                View view = LayoutInflater.from(context).inflate(R.layout.view_free_book, null);
                ImageView imageView=(ImageView)view.findViewById(R.id.iv_pic);
                TextView author=(TextView)view.findViewById(R.id.tv_author);
                TextView bookName=(TextView)view.findViewById(R.id.tv_book_name);
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, books.get(i).bookId, imageView,R.drawable.defaultcover,R.drawable.defaultcover);
                // A null or empty author becomes "", so the card never shows stale text from a
                // reused view.
                author.setText(TextUtils.isEmpty(books.get(i).author)?"":books.get(i).author);
                bookName.setText(TextUtils.isEmpty(books.get(i).bookName)?"":books.get(i).bookName);
                // The id is copied into a final local so each card's listener reports its own
                // book.
                final long bookId=books.get(i).bookId;
                view.setOnClickListener(new View.OnClickListener() {
                    {
                        // Never runs; only keeps a reference to Predicate.
                        if (Boolean.FALSE) {
                            System.out.println(Predicate.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // The setting is read on every click, so a change takes effect without
                        // rebinding. A value that is not numeric makes Integer.valueOf throw here.
                        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                        if(type == 0){
                            StatsReporter.track("qd_B_freezoom_boy_zdmq_hit", false, new ParamEntry(20161017, String.valueOf(bookId)));
                        }else{
                            StatsReporter.track("qd_B_freezoom_girl_zdmq_hit", false, new ParamEntry(20161017, String.valueOf(bookId)));
                        }
                        DeepLinkRouter.handleUpdateConfig(context, Uri.parse("QDReader://app/openSecKill"));
                    }
                });
                container.addView(view);
                // Only the last card gets 16dp horizontal padding on both sides. For three books,
                // only index 2 is padded.
                if(i==books.size()-1){
                    view.setPadding(DensityUtil.dp2px(16.0F), 0, DensityUtil.dp2px(16.0F), 0);
                }
            }
            scrollContainer.addView(container);
        }
        // The title row is shown only for a finished item with a non-empty title; otherwise its
        // visibility is left as it was. The subtitle formats item.author into a string resource.
        if(item.finished&&item.title!=null&&item.title.length()>0){
            titleLayout.setVisibility(View.VISIBLE);
            groupTitle.setText(item.title);
            groupSubtitle.setText(context.getResources().getString(R.string.chang_jin_xing_zhong,item.author));
        }
        // The listener is attached whether or not the title row was made visible.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            {
                // Never runs; only keeps a reference to Predicate.
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onClick(View v) {
                int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                if(type == 0){
                    StatsReporter.track("qd_B_freezoom_boy_zdmq_more", false);
                }else{
                    StatsReporter.track("qd_B_freezoom_girl_zdmq_more", false);
                }
                DeepLinkRouter.handleUpdateConfig(context, Uri.parse("QDReader://app/openSecKill"));
            }
        });
    }
}
