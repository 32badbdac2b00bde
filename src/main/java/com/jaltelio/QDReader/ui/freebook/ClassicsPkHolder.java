/*
 * Fills a featured book and a vote pair from item and routes every tap through one
 * PkItemClickListener, which calls back into onPraiseClick and playPraiseAnimation. A vote is
 * posted asynchronously through votePraise. VoteCallback then changes the shared item (count,
 * isVoted, score) and redraws through updatePkBars, so item is state shared by this holder, the
 * listener and the callback.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.VolumeChapters;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.List;

/**
 * Row holder for one featured book (first entry of item.firstVolume) and a two-way vote between the
 * first two entries of item.lastVolume.chapters.
 */
public class ClassicsPkHolder extends BaseBookViewHolder {

    ImageView cover;
    TextView name;
    TextView author;
    TextView description;
    TextView category;
    TextView status;
    TextView words;
    /**
     * Shown when the book allows unit buy or unit lease.
     */
    View unitView;
    /**
     * Its tag holds a BookListItem for the featured book, which the click listener reads.
     */
    View bookItemView;
    RelativeLayout titleLayout;
    TextView moreText;
    TextView groupTitle;
    TextView groupSubtitle;
    View moreLayout;
    /**
     * Visible only when the vote volume has at least one entry.
     */
    View dividingLine;

    TextView nextTitle;
    ImageView coverLeft;
    ImageView coverRight;
    TextView leftBookName;
    TextView rightBookName;
    TextView leftProgress;
    TextView leftScore;
    ImageView leftPraise;
    TextView rightProgress;
    TextView rightScore;
    ImageView rightPraise;
    /**
     * Its progress is the left side's percentage of all votes.
     */
    ProgressBar pkProgressBar;

    /**
     * One listener is shared by the book row, both covers and both praise icons, and it tells them
     * apart by view id.
     */
    View.OnClickListener itemClickListener = new PkItemClickListener(this);
    TextView tagText;

    /**
     * Looks up every child view once, and the casts below expect each id to exist in the inflated
     * layout with the matching view type.
     */
    public ClassicsPkHolder(View view, String flag) {
        super(view, flag);
        cover = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        name = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        author = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        description = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        category = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        status = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        words = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);
        bookItemView = view.findViewById(R.id.book_item);
        titleLayout = (RelativeLayout)view.findViewById(R.id.title_layout);
        moreText = (TextView)view.findViewById(R.id.more);
        groupTitle = (TextView)view.findViewById(R.id.group_title);
        groupSubtitle = (TextView)view.findViewById(R.id.group_subtitle);
        moreLayout = view.findViewById(R.id.more_layout);
        dividingLine = view.findViewById(R.id.dividing_line);

        nextTitle = (TextView)view.findViewById(R.id.tv_next_title);
        coverLeft = (ImageView)view.findViewById(R.id.cover_left);
        coverRight = (ImageView)view.findViewById(R.id.cover_right);
        leftBookName = (TextView)view.findViewById(R.id.tv_left_book_name);
        rightBookName = (TextView)view.findViewById(R.id.tv_right_book_name);
        leftProgress = (TextView)view.findViewById(R.id.tv_left_progress);
        leftScore = (TextView)view.findViewById(R.id.tv_left_score);
        leftPraise = (ImageView)view.findViewById(R.id.iv_left_praise);
        rightProgress = (TextView)view.findViewById(R.id.tv_right_progress);
        rightScore = (TextView)view.findViewById(R.id.tv_right_score);
        rightPraise = (ImageView)view.findViewById(R.id.iv_right_praise);
        pkProgressBar = (ProgressBar) view.findViewById(R.id.pb_classics_pk);

        bookItemView.setOnClickListener(itemClickListener);
        leftPraise.setOnClickListener(itemClickListener);
        rightPraise.setOnClickListener(itemClickListener);
        coverLeft.setOnClickListener(itemClickListener);
        coverRight.setOnClickListener(itemClickListener);

        tagText = (TextView)view.findViewById(R.id.tv_tag_text);
    }

    /**
     * Optional views such as status, tag, unit and dividing line get an explicit VISIBLE or GONE
     * in both branches, so a reused row does not keep an old state.
     */
    @Override
    public void bind() {
        // Expects item.firstVolume with a non-empty chapters list. Entry 0 fills the featured row.
        VolumeChapters pkVolume = item.lastVolume;
        VolumeChapters firstBookInfo = item.firstVolume;
        titleLayout.setVisibility(View.VISIBLE);
        List<BookStoreItem> bookInfoList = firstBookInfo.chapters;

        BookStoreItem bookStoreItem = bookInfoList.get(0);
        cover.setVisibility(View.VISIBLE);
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookStoreItem.bookId, cover, R.drawable.defaultcover, R.drawable.defaultcover);
        author.setText(bookStoreItem.author);
        name.setText(bookStoreItem.bookName);
        category.setText(bookStoreItem.categoryName);
        category.setVisibility(View.VISIBLE);
        groupTitle.setText(firstBookInfo.volumeName);
        groupSubtitle.setVisibility(View.GONE);


        if (pkVolume!=null && pkVolume.chapters!=null && pkVolume.chapters.size()>0){
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            dividingLine.setVisibility(View.GONE);
        }

        description.setMaxLines(2);
        description.setText(bookStoreItem.description);
        if (StringUtil.isBlank(bookStoreItem.bookStatus)) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.VISIBLE);
            status.setText(bookStoreItem.bookStatus);
        }
        words.setText(StringUtil.formatCount(bookStoreItem.wordsCount));
        if (bookStoreItem.enableBookUnitBuy == 1 || bookStoreItem.enableBookUnitLease == 1) {
            unitView.setVisibility(View.VISIBLE);
        } else {
            unitView.setVisibility(View.GONE);
        }

        if (StringUtil.isBlank(bookStoreItem.tagText)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(bookStoreItem.tagText);
        }

        // Wrapped as a BookListItem because the click listener passes this tag to ShowBookActivity
        // as the ShowBookDetailItem extra.
        BookListItem bookItemFirstBook = new BookListItem(bookStoreItem);
        bookItemView.setTag(bookItemFirstBook);

        // Without a vote volume, or with an empty list, the vote views keep whatever the previous
        // bind set.
        if(pkVolume!=null) {
            List<BookStoreItem> bookPkList = pkVolume.chapters;

            // TextUtils.isEmpty treats null and empty names alike here and below.
            nextTitle.setText(TextUtils.isEmpty(pkVolume.volumeName) ? "" : pkVolume.volumeName);
            if (bookPkList != null && bookPkList.size()>0) {

                if (bookPkList.get(0) != null) {

                    GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookPkList.get(0).bookId, coverLeft, R.drawable.defaultcover, R.drawable.defaultcover);
                    leftBookName.setText(TextUtils.isEmpty(bookPkList.get(0).bookName) ? "" : bookPkList.get(0).bookName);

                }
                // A single entry leaves the right side untouched, and that side is then scored as
                // zero votes.
                if (bookPkList.size() > 1 && bookPkList.get(1) != null) {

                    GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookPkList.get(1).bookId, coverRight, R.drawable.defaultcover, R.drawable.defaultcover);
                    rightBookName.setText(TextUtils.isEmpty(bookPkList.get(1).bookName) ? "" : bookPkList.get(1).bookName);

                }
                // Passes the first entry even if it is null, because updatePkBars treats null as
                // zero votes and not voted.
                updatePkBars(bookPkList.get(0), bookPkList.size() > 1 ? bookPkList.get(1) : null);
            }


        }


    }

    /**
     * Draws the vote split: the counts, the bar fill, the end-cap backgrounds and whether the
     * praise icons can be tapped. Either argument may be null, and a null side counts as 0 votes
     * and not voted.
     */
    void updatePkBars(BookStoreItem left, BookStoreItem right) {

        int leftTotalVotes = 0;
        int rightTotalVotes = 0;
        // The defaults of 50 are overwritten in both branches below.
        int leftPercent = 50;
        int rightPercent = 50;

        int leftVoted = 0;
        int rightVoted = 0;
        if (left != null){
            leftTotalVotes = left.voteCount;
            leftVoted = left.isVoted;
        }
        if(right != null){
            rightTotalVotes = right.voteCount;
            rightVoted = right.isVoted;
        }

        // With no votes at all, the split shows an even 50/50 and avoids dividing by zero.
        if (leftTotalVotes == 0 && rightTotalVotes == 0) {
            leftPercent = 50;
            rightPercent = 50;
        } else {
            // Integer division truncates: 3 vs 1 gives 75 and 25, while 1 vs 2 gives 33 and 66, so
            // the two need not sum to 100.
            leftPercent = leftTotalVotes * 100/(leftTotalVotes + rightTotalVotes);
            rightPercent = rightTotalVotes * 100/(leftTotalVotes + rightTotalVotes );

        }
        // leftPercent is 0 whenever left has under 1% of the votes; for example, 1 vs 200 gives
        // 100/201 = 0. The bar is then empty and both ends use the d23e3b background, although the
        // left count is not zero.
        if (leftPercent == 0) {
            leftProgress.setBackgroundResource(R.drawable.bg_left_circle_d23e3b);
            rightProgress.setBackgroundResource(R.drawable.bg_right_circle_d23e3b);
            pkProgressBar.setProgress(0);
        } else if (rightPercent == 0) {
            // This is the mirror case: right has under 1%, the bar is full and both ends use the
            // 0a9eff background.
            leftProgress.setBackgroundResource(R.drawable.bg_left_circle_0a9eff);
            rightProgress.setBackgroundResource(R.drawable.bg_right_circle_0a9eff);
            pkProgressBar.setProgress(100);
        } else{
            // With both sides showing, the bar fills to the left percentage.
            leftProgress.setBackgroundResource(R.drawable.bg_left_circle_0a9eff);
            rightProgress.setBackgroundResource(R.drawable.bg_right_circle_d23e3b);
            pkProgressBar.setProgress(leftPercent);
        }
        leftScore.setText(leftTotalVotes + "");
        rightScore.setText(rightTotalVotes + "");


        // A vote on either side disables both icons, so a user votes once per pair.
        if (leftVoted == 1 || rightVoted == 1) {
            leftPraise.setImageResource(R.drawable.v670_ic_sup_blue_disable);
            leftPraise.setEnabled(false);
            rightPraise.setImageResource(R.drawable.v670_ic_sup_red_disable);
            rightPraise.setEnabled(false);
        } else {
            leftPraise.setImageResource(R.drawable.v670_ic_sup_blue);
            leftPraise.setEnabled(true);
            rightPraise.setImageResource(R.drawable.v670_ic_sup_red);
            rightPraise.setEnabled(true);
        }



    }

    /**
     * idx 0 is the left entry and 1 the right. A logged-out user only gets the login screen. A
     * vote is sent only if item.score is not 1 and at least two entries exist.
     */
    void onPraiseClick(Context context, int idx) {
        // A context that is not a BaseActivity skips the login check and goes straight to the vote
        // branch.
        if (context instanceof BaseActivity && !((BaseActivity)context).isLoggedIn()){
            ((BaseActivity)context).startLoginActivity();
        } else {
            // VoteCallback sets item.score to 1 after a successful vote, which blocks repeat votes
            // even before a rebind.
            if (item.score!=1 && item.lastVolume!=null && item.lastVolume.chapters!=null && item.lastVolume.chapters.size()>=2){
                BookStoreItem bi = item.lastVolume.chapters.get(idx);
                if (bi!=null){
                    long bookId = bi.bookId;
                    // The site type setting is read as an integer with a default of 0. A value of
                    // 0 picks the boy vote event, and any other value picks the girl event.
                    int siteId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));

                    if (siteId == 0){
                        StatsReporter.track("qd_B_freezoom_boy_bzmfjd_vote",false, new ParamEntry(
                                20161017, String.valueOf(bookId)));
                    } else {
                        StatsReporter.track("qd_B_freezoom_girl_bzmfjd_vote",false, new ParamEntry(
                                20161017, String.valueOf(bookId)));
                    }

                    // Tracking happens before the request, so the event is recorded even if the
                    // vote later fails.
                    votePraise(context, bookId, siteId, idx);


                }

            }

        }
    }

    /**
     * Posts sId and bookId to the free classics vote URL with cookies disabled. The answer goes to
     * a VoteCallback that carries idx, so it knows which entry to update.
     */
    private void votePraise(Context context, long bookId, int sId, int idx) {
        QDHttpClient qdHttpClient = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).build();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sId", sId);
        contentValues.put("bookId",bookId);

        qdHttpClient.postAsyncWithValues(context.toString(), Urls.getDoFreeClassicsVoteUrl(), contentValues, new VoteCallback(this, context, idx));
    }

    /**
     * Scales the view up to 1.4 times its size and back over 600 ms. PkItemClickListener plays it
     * on every praise tap, whether or not a vote is sent.
     */
    void playPraiseAnimation(View view){
        view.clearAnimation();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder).setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

}
