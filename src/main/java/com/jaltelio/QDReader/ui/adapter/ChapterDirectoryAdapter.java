/*
 * Lists a book's chapters as directory rows, optionally in reverse order, and adds one footer row
 * of the same layout whenever there is at least one chapter. Each bind uses one of three styles.
 * VIP mode locks ReadingRange entries based on their start and end points. The default mode marks
 * paid, free, purchased and downloadable chapters using the id sets given to the setters. Select
 * mode only highlights the row at currentPosition. Clicks and long clicks reach the listeners with
 * the display position, and setters only store state, which takes effect when rows are next bound.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.SectionTitleProvider;

import java.util.ArrayList;
import java.util.Vector;

public class ChapterDirectoryAdapter extends HeaderFooterAdapter implements SectionTitleProvider {
    /**
     * Receives the display position of a tapped row; while null, taps do nothing.
     */
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;
    private ArrayList<ChapterInfo> chapters;
    private int colorSelected;
    private int colorType1;
    private int colorType2;
    private int colorType3;
    /**
     * Rows whose chapter id equals this are drawn in the selected color in VIP and default modes.
     */
    private long currentChapterId;
    /**
     * Display position highlighted in select mode; -1 by default, which matches no row.
     */
    private int currentPosition;
    private long[] freeChapterIds;
    private LayoutInflater layoutInflater;
    private Vector<Long> purchasedChapterIds;
    private boolean reversed;
    private boolean selectMode;
    private boolean allFree;
    /**
     * Checked before selectMode, so VIP styling wins when both flags are set.
     */
    private boolean vipMode;

    public ChapterDirectoryAdapter(Context context) {
        super(context);
        this.chapters = new ArrayList();
        this.purchasedChapterIds = new Vector();
        this.currentPosition = -1;
        this.layoutInflater = LayoutInflater.from(context);
        this.colorType1 = context.getResources().getColor(R.color.directory_type1);
        this.colorType2 = context.getResources().getColor(R.color.directory_type2);
        this.colorType3 = context.getResources().getColor(R.color.directory_type3);
        this.colorSelected = context.getResources().getColor(R.color.readmenu_listitem_selected_color);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount() {
        return this.chapters.size();
    }

    @Override
    protected int getFooterItemCount() {
        // One footer row when there are chapters, none when the list is empty.
        return this.chapters.size() > 0 ? 1 : 0;
    }

    @Override
    protected ViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        ((LinearLayout) inflate).setShowDividers(6);
        return new ChapterViewHolder(this, inflate);
    }

    @Override
    protected ViewHolder createFooterViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.layoutInflater.inflate(R.layout.item_bookdirectory_qd, null);
        ((LinearLayout) inflate).setShowDividers(0);
        return new ChapterViewHolder(this, inflate);
    }

    @Override
    protected void bindContentViewHolder(ViewHolder viewHolder, int i) {
        ChapterInfo chapterInfo;
        // In reversed order, display position i reads index size - 1 - i; with 10 chapters,
        // position 0 shows index 9.
        if (this.reversed) {
            chapterInfo = this.chapters.get(reversePosition(i));
        } else {
            chapterInfo = this.chapters.get(i);
        }
        ChapterViewHolder chapterViewHolder = (ChapterViewHolder) viewHolder;
        // Listeners get the display position i, not the list index, so in reversed order the
        // receiver must map it back itself.
        bindClickListeners(chapterViewHolder.getItemView(), i);
        if (chapterInfo != null) {
            String str = chapterInfo.chapterName;
            boolean isLocked;
            boolean isPurchased;
            // The name color is reset to the normal color before any mode-specific override, but
            // only when the name is non-empty.
            if (!TextUtils.isEmpty(str)) {
                chapterViewHolder.chapterName.setText(str);
                chapterViewHolder.chapterName.setTextColor(this.colorType3);
            }
            if (this.vipMode) {
                chapterViewHolder.updateTime.setVisibility(View.GONE);
                isLocked = false;
                // Only ReadingRange entries can be locked: a start point >= end point means locked
                // (for example start 500 and end 500) unless allFree is set. Other entries show as
                // unlocked.
                if (chapterInfo instanceof ReadingRange) {
                    long startPoint = ((ReadingRange) chapterInfo).getStartPoint();
                    long endPoint = ((ReadingRange) chapterInfo).getEndPoint();
                    if (allFree) {
                        isLocked = false;
                    } else {
                        isLocked = startPoint >= endPoint;
                    }
                    if (isLocked) {
                        chapterViewHolder.lockIcon.setVisibility(View.VISIBLE);
                        chapterViewHolder.lockIcon.setImageResource(R.drawable.v5_icon_lock);
                    } else {
                        chapterViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    chapterViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                }
                // Color priority: current chapter first, then locked, then normal.
                if (chapterInfo.chapterId == this.currentChapterId) {
                    chapterViewHolder.chapterName.setTextColor(this.colorSelected);
                } else if (isLocked) {
                    chapterViewHolder.chapterName.setTextColor(this.colorType1);
                } else {
                    chapterViewHolder.chapterName.setTextColor(this.colorType3);
                }
            } else if (!this.selectMode) {
                isPurchased = isPurchased(chapterInfo.chapterId);
                // vipFlag 1 marks a paid chapter; these show a lock state and never the download
                // icon.
                if (chapterInfo.vipFlag == 1) {
                    // A free paid chapter gets the unlock image but keeps it hidden, and it is
                    // still drawn in the dim colors until purchased.
                    if (isFreeChapter(chapterInfo.chapterId)) {
                        chapterViewHolder.lockIcon.setImageResource(R.drawable.v5_icon_unlock);
                        chapterViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                        if (!isPurchased) {
                            chapterViewHolder.chapterName.setTextColor(this.colorType1);
                            chapterViewHolder.updateTime.setTextColor(this.colorType2);
                        }
                    } else {
                        // A paid chapter that is neither free nor purchased shows the lock and the
                        // dim colors; a purchased one hides the lock.
                        chapterViewHolder.lockIcon.setImageResource(R.drawable.v5_icon_lock);
                        if (isPurchased) {
                            chapterViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                        } else {
                            chapterViewHolder.lockIcon.setVisibility(View.VISIBLE);
                            chapterViewHolder.chapterName.setTextColor(this.colorType1);
                            chapterViewHolder.updateTime.setTextColor(this.colorType2);
                        }
                    }
                    chapterViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    // Non-paid chapters have no lock; the download icon and the dim colors show
                    // until the id appears in the purchased set.
                    chapterViewHolder.lockIcon.setVisibility(View.GONE);
                    if (isPurchased) {
                        chapterViewHolder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        chapterViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        chapterViewHolder.chapterName.setTextColor(this.colorType1);
                        chapterViewHolder.updateTime.setTextColor(this.colorType2);
                    }
                }
                // The date string shows only when updateTime is positive; otherwise its space is
                // kept but invisible.
                if (chapterInfo.updateTime > 0) {
                    chapterViewHolder.updateTime.setText(chapterInfo.chapterDate);
                    chapterViewHolder.updateTime.setVisibility(View.VISIBLE);
                } else {
                    chapterViewHolder.updateTime.setVisibility(View.INVISIBLE);
                }
                // Applied last, so the current chapter's color overrides every color set above.
                if (chapterInfo.chapterId == this.currentChapterId) {
                    chapterViewHolder.chapterName.setTextColor(this.colorSelected);
                }
            } else {
                chapterViewHolder.updateTime.setVisibility(View.GONE);
                // Select mode compares the display position, not the chapter id.
                if (i == this.currentPosition) {
                    chapterViewHolder.chapterName.setTextColor(this.colorSelected);
                }
            }
        }
    }

    @Override
    protected void bindFooterViewHolder(ViewHolder viewHolder, int i) {
        super.bindFooterViewHolder(viewHolder, i);
    }

    /**
     * Linear scan; a null or empty set means nothing counts as purchased.
     */
    private boolean isPurchased(long j) {
        if (this.purchasedChapterIds == null || this.purchasedChapterIds.size() < 1) {
            return false;
        }
        for (int i = 0; i < this.purchasedChapterIds.size(); i++) {
            if (j == this.purchasedChapterIds.get(i).longValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of the copy made by setFreeChapterIds; returns false before any ids are set.
     */
    private boolean isFreeChapter(long j) {
        if (this.freeChapterIds == null) {
            return false;
        }
        for (long j2 : this.freeChapterIds) {
            if (j == j2) {
                return true;
            }
        }
        return false;
    }

    private int reversePosition(int i) {
        return this.chapters == null ? 0 : (this.chapters.size() - 1) - i;
    }

    /**
     * Null or empty lists are ignored, so the previous chapters stay; a non-empty list is kept by
     * reference, not copied.
     */
    public void setChapters(ArrayList<ChapterInfo> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            this.chapters = arrayList;
        }
    }

    /**
     * Null or empty vectors are ignored, and the previous purchased set remains.
     */
    public void setPurchasedChapterIds(Vector<Long> vector) {
        if (vector != null && vector.size() > 0) {
            this.purchasedChapterIds = vector;
        }
    }

    public void setFreeChapterIds(long[] jArr) {
        if (jArr != null && jArr.length > 0) {
            // Cloned, so later edits to the caller's array do not change which chapters count as
            // free.
            this.freeChapterIds = (long[]) jArr.clone();
        }
    }

    public void setCurrentPosition(int i) {
        this.currentPosition = i;
    }

    public void setCurrentChapterId(long j) {
        this.currentChapterId = j;
    }

    @Override
    public String getSectionTitle(int i) {
        // Every position gets an empty section title.
        return "";
    }

    /**
     * Replaces the row's listeners on every bind; each listener captures the position i of that
     * bind.
     */
    private void bindClickListeners(final View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChapterDirectoryAdapter.this.clickListener != null) {
                    ChapterDirectoryAdapter.this.clickListener.onItemClick(view, i);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when a listener is set; otherwise returning
                // false lets default handling run.
                if (ChapterDirectoryAdapter.this.longClickListener != null) {
                    ChapterDirectoryAdapter.this.longClickListener.onItemLongClick(view, i);
                    return true;
                }
                return false;
            }
        });
    }

    public void setLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    public void setClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    /**
     * Like the other mode setters, this only stores the flag; rows change when they are next
     * bound.
     */
    public void setReversed(boolean z) {
        this.reversed = z;
    }

    public void setSelectMode(boolean z) {
        this.selectMode = z;
    }

    public void setVipMode(boolean z) {
        this.vipMode = z;
    }

    public void setAllFree(boolean z) {
        this.allFree = z;
    }
}
