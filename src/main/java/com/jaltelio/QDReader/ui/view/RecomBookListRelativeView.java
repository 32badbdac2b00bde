/*
 * Renders book-list summaries as stacked rows in a vertical layout, each row inflated from one
 * layout and filled from a BookListSummary. Rows come from a JSON array parsed here and capped at
 * maxCount, or from a ready list; every bind rebuilds all rows. The first row carries the title,
 * the more button and the optional top divider, and the last row may show a bottom divider.
 * setListInfo, setTitle and the flags must be set before binding because rows read them while
 * being built. Clicks open a list's detail page or the full list, each reporting a statistics
 * event.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.helper.TextEllipsizer;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListMoreDataActivity;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListRelativeView extends LinearLayout implements View.OnClickListener {
    /**
     * These view references are reassigned by bindViews for each inflated row, so after a bind
     * they point at the last row's views.
     */
    private ImageView moreButton;
    private QDTripleOverloppedImageView coverView;
    private TextView nameView;
    private TextView briefView;
    private TextView signatureView;
    private ImageView creatorImage;
    private TextView creatorNameView;
    private TextView countView;
    private RelativeLayout contentLayout;
    private View itemDivider;
    private View topDivider;
    private View bottomDivider;
    private RelativeLayout titleLayout;
    private TextView titleView;

    /**
     * Kept for inflating rows, reading resources and starting activities.
     */
    private Context context;
    private String title;
    /**
     * Compared with "ShowBook" and "BookLastPage" in onClick to pick the row-click event; any
     * other value reports nothing there.
     */
    private String belongTo;
    private ArrayList<BookListSummary> books;

    private boolean showTopDivider = false;
    private boolean showBottomDivider = true;
    /**
     * Caps the rows parsed from JSON and is the threshold that count must exceed for more data to
     * exist.
     */
    private int maxCount = 3;
    private boolean showCreatedInfo = true;
    private boolean showMoreBtn = true;

    /**
     * type, parameter and count come from setListInfo. type selects the statistics events, and all
     * three are forwarded to the more-data page.
     */
    private int type;
    private long parameter;
    private int count;

    /**
     * Holds the type-label background of the most recently bound row, tinted with that list's type
     * color.
     */
    private Drawable tagBackground;


    public RecomBookListRelativeView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public RecomBookListRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.item_bg);
        // Clicks not taken by a row's content area go to openMoreData; addBookView later decides
        // through setClickable whether the view reacts at all.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreData();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void bindJson(JSONArray array) {
        parseBooks(array);
        refreshViews();
    }

    public void bindBooks(List<BookListSummary> list) {
        // The list must be an ArrayList because of the cast, and the reference is kept rather than
        // copied. Unlike bindJson, no maxCount cap applies, so every entry gets a row.
        books = (ArrayList<BookListSummary>) list;
        refreshViews();
    }

    private void parseBooks(JSONArray array) {
        // A null or empty array returns without touching books, so the previously bound lists stay
        // and the following refreshViews renders them again.
        if (array == null || array.length() == 0) {
            return;
        }

        if (books == null) {
            books = new ArrayList();
        } else {
            books.clear();
        }

        // Stops after maxCount entries, and null or empty objects are skipped, so fewer rows can
        // result even from a longer array. Example: five entries with the second one empty yield
        // rows from entries 0 and 2 only.
        for (int i = 0; i < array.length() && i < maxCount; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null && obj.length() > 0) {
                books.add(new BookListSummary(obj));
            }
        }
    }

    private void refreshViews() {
        // With nothing to show, the whole section is hidden; otherwise all old rows are removed
        // and rebuilt from scratch.
        if (books == null || books.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            removeAllViews();
            for (int i = 0; i < books.size(); i++) {
                addBookView(i);
            }
        }
    }

    /**
     * 增加一个推荐书单栏目
     *
     * @param index 书单对应的索引
     */
    private void addBookView(int index) {
        try {
            // Inflated with no parent, so the root's layout attributes are not applied and addView
            // gives the row this layout's default params.
            View view = LayoutInflater.from(context).inflate(R.layout.recom_book_list_short_detail_layout, null);
            // Points the view fields at this row's children; every later step writes into this
            // row.
            bindViews(view);

            if (index == 0) {
                // count is the total from setListInfo; with its default of 0, no more data is
                // assumed.
                boolean hasMoreData = count > maxCount;
                if (hasMoreData) {// 需要跳到更多书单的，显示完整标题
                    titleView.setText(title);
                } else {// 只有单页，去掉标题中括号及其后的部分
                    // Example: with the title "Lists(12)" and count not above maxCount, the text
                    // becomes "Lists"; a title without '(' is used whole.
                    int start = title.indexOf('(');
                    titleView.setText(start > -1 && start <= title.length() ? title.substring(0, start) : title);
                }

                titleLayout.setVisibility(View.VISIBLE);
                if (showMoreBtn) {
                    // INVISIBLE rather than GONE keeps the button's space in the title bar, so the
                    // title does not shift.
                    moreButton.setVisibility(hasMoreData ? View.VISIBLE : View.INVISIBLE);
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                }

                topDivider.setVisibility(showTopDivider ? VISIBLE : GONE);
                // Only when more data exists does a click on the view reach openMoreData.
                setClickable(hasMoreData);
            } else {
                titleLayout.setVisibility(View.GONE);
                topDivider.setVisibility(GONE);
            }

            // A null entry returns before addView, so no row is shown for it.
            BookListSummary booklist = books.get(index);
            if (booklist == null) {
                return;
            }

            coverView.setBookCovers(booklist.getCoverBookId1(), booklist.getCoverBookId0(), booklist.getCoverBookId2());
            nameView.setText(booklist.getName());
            briefView.setText(booklist.getDes());

            // The type label shows only for type ids 1 to 5 or above 100 that have non-empty label
            // text, so id 3 shows it and id 50 does not. Hidden labels use INVISIBLE so the row
            // keeps its layout.
            if (booklist.getBookListTypeId() > 0 && (booklist.getBookListTypeId() < 6 || booklist.getBookListTypeId() > 100) && !StringUtil.isEmpty(booklist.getBookListType())) {
                signatureView.setVisibility(VISIBLE);
                signatureView.setText(booklist.getBookListType());

                tagBackground = signatureView.getBackground();
                if (tagBackground != null) {
                    // SRC mode paints the drawn area of the background in the list's type color.
                    tagBackground.setColorFilter(booklist.getTypeColor(),
                            PorterDuff.Mode.SRC);
                }
            } else {
                signatureView.setVisibility(View.INVISIBLE);
            }

            // 绑定收藏人数，收录作品数
            String countStr = String.format(context.getString(R.string.recombooklist_booknum_collectnum), booklist.getBookCount(), booklist.getCollectCount());
            // The count text is measured before it is set so that its width can be taken from the
            // space left for the creator name.
            float width = countView.getPaint().measureText(countStr);
            countView.setText(countStr);

            // Example: on a 1080 px display at density 3, 155 dp is 465 px, and a 200 px count
            // text leaves 415 px for the name.
            int nameWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(155) - (int) width;
            if (!showCreatedInfo) {
                creatorNameView.setVisibility(View.GONE);
                creatorImage.setVisibility(View.GONE);
            } else {
                creatorNameView.setMaxWidth(nameWidth);
                // The name is ellipsized to the same width it is capped at; the default user image
                // is passed for both fallback drawables of the avatar load.
                creatorNameView.setText(TextEllipsizer.getInstance().ellipsize(nameWidth, booklist.getAuthorName(), creatorNameView));
                GlideLoaderUtil.loadImage(creatorImage, booklist.getAuthorHead(), R.drawable.user_default, R.drawable.user_default);
            }

            // Item dividers separate rows, so the last row drops its divider and shows the bottom
            // divider only when showBottomDivider is set.
            boolean isLast = index == books.size() - 1;
            itemDivider.setVisibility(isLast ? GONE : VISIBLE);
            bottomDivider.setVisibility(isLast && showBottomDivider ? VISIBLE : GONE);

            // onClick reads this list id back to open the detail page.
            contentLayout.setTag(booklist.getId());
            addView(view);
        } catch (Exception e) {
            // Any failure while building a row is logged, and that row is not added.
            Logger.exception(e);
        }
    }

    private void bindViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.layoutTitle);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        moreButton = (ImageView) view.findViewById(R.id.ivMoreBtn);

        coverView = (QDTripleOverloppedImageView) view.findViewById(R.id.qdivCover);
        // Cover size and margins are fixed in code at 72 × 68 dp, replacing what the layout
        // declared.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.width = dpToPx(72);
        layoutParams.height = dpToPx(68);
        layoutParams.setMargins(dpToPx(16), dpToPx(10), dpToPx(12), 0);
        coverView.setLayoutParams(layoutParams);

        nameView = (TextView) view.findViewById(R.id.tvName);
        briefView = (TextView) view.findViewById(R.id.tvBrief);
        signatureView = (TextView) view.findViewById(R.id.tvSignature);
        creatorImage = (ImageView) view.findViewById(R.id.qdivCreatorImg);
        creatorNameView = (TextView) view.findViewById(R.id.tvCreatorName);
        countView = (TextView) view.findViewById(R.id.tvCount);
        itemDivider = view.findViewById(R.id.vItemDivider);
        topDivider = view.findViewById(R.id.vTopModuleDivider);
        bottomDivider = view.findViewById(R.id.vBottomModuleDivider);

        contentLayout = (RelativeLayout) view.findViewById(R.id.layoutContent);
        // Only each row's content area is wired to this view's onClick.
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutContent:
                // Only a Long tag is acted on. The detail page opens first, then a second event is
                // reported when belongTo names a known screen, with parameter as the book value
                // and the tag as the list id.
                if (v.getTag() instanceof Long) {
                    openDetail((Long) v.getTag());

                    ParamEntry bookParam = new ParamEntry(20161017, String.valueOf(parameter));
                    ParamEntry bookListParam = new ParamEntry(20161023, String.valueOf(v.getTag()));

                    if ("ShowBook".equals(belongTo)) {
                        StatsReporter.track("qd_E51", false, bookParam, bookListParam);
                    } else if ("BookLastPage".equals(belongTo)) {
                        StatsReporter.track("qd_F95", false, bookParam, bookListParam);
                    }
                }
                break;
        }
    }

    private void openDetail(long id) {
        // 按来源类型上报点击统计
        if (type == 4) {
            StatsReporter.track("qd_E54", false, new ParamEntry(20161023, String.valueOf(id)), new ParamEntry(20162014, String.valueOf(parameter)));
        } else if (type == 3) {
            StatsReporter.track("qd_E82", false, new ParamEntry(20161023, String.valueOf(id)), new ParamEntry(20162017, String.valueOf(parameter)));
        } else if (type == 6) {
            StatsReporter.track("qd_E82", false, new ParamEntry(20161023, String.valueOf(id)), new ParamEntry(20162017, String.valueOf(parameter)));
        }
        Intent intent = new Intent(context, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", id);
        context.startActivity(intent);
    }

    final void openMoreData() {
        // With the more button turned off, the whole view does nothing on click, whatever count
        // says.
        if (showMoreBtn) {
            // 按来源类型上报点击统计
            if (type == 1) {
                StatsReporter.track("qd_E52", false, new ParamEntry(20161017, String.valueOf(parameter)));
            } else if (type == 4) {
                StatsReporter.track("qd_E53", false, new ParamEntry(20162014, String.valueOf(parameter)));
            } else if (type == 2) {
                StatsReporter.track("qd_F96", false, new ParamEntry(20161017, String.valueOf(parameter)));
            } else if (type == 6) {
                StatsReporter.track("qd_E83", false, new ParamEntry(20162017, String.valueOf(parameter)));
            } else if (type == 3) {
                StatsReporter.track("qd_F83", false, new ParamEntry(20162017, String.valueOf(parameter)));
            }

            // The more-data page receives the same parameter, type and count that were given to
            // setListInfo.
            Intent intent = new Intent(context, RecomBookListMoreDataActivity.class);
            intent.putExtra("Parameter", parameter);
            intent.putExtra("Type", type);
            intent.putExtra("Count", count);

            context.startActivity(intent);
        }
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    public void setListInfo(long parameter, int type, int count) {
        this.parameter = parameter;
        this.type = type;
        this.count = count;
    }

    public void setShowCreatedInfo(boolean showCreatedInfo) {
        this.showCreatedInfo = showCreatedInfo;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    public void setShowMoreBtn(boolean showMoreBtn) {
        this.showMoreBtn = showMoreBtn;
    }

    private int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

}
