/*
 * Lists the chapters of an audio book in the content section of a RecyclerView and marks each row
 * by purchase state, free or VIP status, and whether it is the chapter now playing. The owner
 * feeds state through the setters: the chapter list, purchased ids, unlocked chapters, the
 * hide-lock flag, the playing id and the reverse flag. bindContentViewHolder reads all of them on
 * each bind. In reverse mode a display position is turned into a list index through toListIndex,
 * while click callbacks still get the display position. No setter calls notifyDataSetChanged, so
 * the caller must refresh the list after changing state.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Vector;

public class AudioDirectoryAdapter extends HeaderFooterAdapter
{
    /**
     * Chapters in list order. setChapters replaces this list by reference and never with a null or
     * empty list.
     */
    private ArrayList<ChapterInfo> audioChapters = new ArrayList<ChapterInfo>();
    /**
     * Ids of purchased chapters, scanned one by one in isPurchased. setPurchasedIds replaces it by
     * reference.
     */
    private Vector<Long> purchasedIds = new Vector<Long>();
    /**
     * Copy of the chapters passed to setUnlockedChapters. When it is non-empty, rows use the VIP
     * lock branch instead of the login check.
     */
    private ArrayList<ChapterInfo> freeChapters = new ArrayList<ChapterInfo>();

    private BaseActivity activity;
    private LayoutInflater layoutInflater;
    private int colorNormal;
    private int colorGray;

    private int colorSelected;
    private int selectedPosition = -1;
    /**
     * Chapter id drawn as playing. It is 0 until setSelectedChapterId is called.
     */
    private long playingId;
    /**
     * When true, display position p shows list item size - 1 - p.
     */
    private boolean reversed;
    /**
     * Forces the lock icon hidden after the lock rules run; the playing icon set later is still
     * shown.
     */
    private boolean hideLock;

    ItemLongClickListener longClickListener;
    ItemClickListener clickListener;

    /**
     * The context must be a BaseActivity, because binding casts it to check the login state. The
     * colours are read once here and reused on every bind.
     */
    public AudioDirectoryAdapter(Context context)
    {
        super(context);
        this.activity = (BaseActivity) context;
        this.layoutInflater = LayoutInflater.from(context);
        this.colorNormal = context.getResources().getColor(R.color.color_4a4a4a);
        this.colorGray = context.getResources().getColor(R.color.color_9b9b9b);
        this.colorSelected = context.getResources().getColor(R.color.readmenu_listitem_selected_color);
    }

    @Override
    protected int getContentItemCount()
    {
        return audioChapters.size();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        View convertView = layoutInflater.inflate(R.layout.item_audio_directory, null);
        return new AudioChapterViewHolder(this, convertView);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ChapterInfo info;
        // Reverse mode maps the display position to a list index; for 10 chapters, position 0
        // binds list index 9.
        if (reversed)
        {
            info = audioChapters.get(toListIndex(position));
        }
        else
        {
            info = audioChapters.get(position);
        }
        AudioChapterViewHolder tempHolder = (AudioChapterViewHolder) holder;
        // Listeners get the display position, not the list index, so in reverse mode the caller
        // must map it back.
        bindClickListeners(holder.itemView, position);
        if (info != null)
        {
            // The name text is built from the chapter index and name with the audio_chapter_name
            // format string, and every row starts gray.
            String tempStr = String.format(context.getString(R.string.audio_chapter_name), String.valueOf(info.chapterIndex), info.chapterName);
            if (!TextUtils.isEmpty(tempStr))
            {
                tempHolder.chapterNameView.setText(tempStr);
                tempHolder.chapterNameView.setTextColor(colorGray);
            }
            // Rows are recycled, so the icon's animation and visibility are reset before the rules
            // below. Otherwise a row could keep a rotating playing icon left over from an earlier
            // chapter.
            tempHolder.lockIcon.clearAnimation();
            tempHolder.lockIcon.setVisibility(View.INVISIBLE);
            // isLocked also copies the price from the matching unlocked entry into info.
            boolean currentLocked = isLocked(info);
            boolean currentPurchased = isPurchased(info.chapterId);
            // With an unlocked list, VIP rows (vipFlag 1) set the lock icon from the isLocked
            // result. Without one, VIP rows show the lock only when the user is not logged in.
            if (freeChapters.size() > 0)
            {
                // Purchased chapters get the normal name colour and others stay gray; the time
                // text is gray either way.
                if (currentPurchased)
                {
                    tempHolder.chapterNameView.setTextColor(colorNormal);
                    tempHolder.updateTimeView.setTextColor(colorGray);
                }
                else
                {
                    tempHolder.chapterNameView.setTextColor(colorGray);
                    tempHolder.updateTimeView.setTextColor(colorGray);
                }
                if (info.vipFlag == 1)
                {
                    if (currentLocked)
                    {
                        tempHolder.lockIcon.clearAnimation();
                        tempHolder.lockIcon.setImageResource(R.drawable.v680_ic_lock);
                        tempHolder.lockIcon.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        tempHolder.lockIcon.clearAnimation();
                        tempHolder.lockIcon.setImageResource(R.drawable.v680_ic_lock);
                        tempHolder.lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                if (info.vipFlag == 1 && !activity.isLoggedIn())
                {
                    tempHolder.lockIcon.clearAnimation();
                    tempHolder.lockIcon.setImageResource(R.drawable.v680_ic_lock);
                    tempHolder.lockIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    tempHolder.lockIcon.clearAnimation();
                    tempHolder.lockIcon.setVisibility(View.INVISIBLE);
                }
                if (currentPurchased)
                {
                    tempHolder.chapterNameView.setTextColor(colorNormal);
                    tempHolder.updateTimeView.setTextColor(colorGray);
                }
                else
                {
                    tempHolder.chapterNameView.setTextColor(colorGray);
                    tempHolder.updateTimeView.setTextColor(colorGray);
                }
            }
            // Runs after both branches, so it overrides any lock shown above.
            if (hideLock)
            {
                tempHolder.lockIcon.clearAnimation();
                tempHolder.lockIcon.setVisibility(View.INVISIBLE);
            }
            // A wordsCount of zero or less hides the time text.
            if (info.wordsCount > 0)
            {
                tempHolder.updateTimeView.setText(AudioUtils.formatTime(info.wordsCount));
                tempHolder.updateTimeView.setVisibility(View.VISIBLE);
            }
            else
            {
                tempHolder.updateTimeView.setVisibility(View.INVISIBLE);
            }
            // The playing chapter overrides the earlier colour and icon with the selected colour
            // and the red audio icon. The icon rotates endlessly at a steady rate, but only while
            // the bound service reports that it is playing.
            if (info.chapterId == playingId)
            {
                tempHolder.chapterNameView.setTextColor(colorSelected);
                tempHolder.lockIcon.setVisibility(View.VISIBLE);
                tempHolder.lockIcon.clearAnimation();
                tempHolder.lockIcon.setImageResource(R.drawable.v680_ic_audio_red);
                try
                {
                    if (ServiceBinder.service != null && ServiceBinder.service.isPlaying())
                    {
                        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.audio_rotate);
                        rotate.setRepeatCount(Animation.INFINITE);
                        rotate.setInterpolator(new LinearInterpolator());
                        tempHolder.lockIcon.startAnimation(rotate);
                    }
                }
                catch (RemoteException e)
                {
                    // A failed remote call leaves the playing icon shown but not rotating.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the id with each boxed entry by value and returns on the first match. An empty list
     * gives false.
     */
    private boolean isPurchased(long id)
    {
        boolean result = false;
        if (purchasedIds != null && purchasedIds.size() >= 1)
        {
            for (int i = 0; i < purchasedIds.size(); i++)
            {
                if (id == purchasedIds.get(i))
                {
                    return true;
                }
            }

        }
        return result;
    }

    // Returns false (and copies the price) when the chapter is in freeChapters, true otherwise
    private boolean isLocked(ChapterInfo info)
    {
        boolean result = false;
        if (freeChapters != null)
        {
            if (freeChapters.size() > 0)
            {
                for (ChapterInfo ii : freeChapters)
                {
                    if (info.chapterId == ii.chapterId)
                    {
                        info.price = ii.price;
                        return false;
                    }
                }
            }
            // Reached when nothing matched, including when the unlocked list is empty, so such
            // chapters count as locked.
            result = true;
        }
        return result;
    }

    // Maps a display position to the list index when shown in reverse order
    private int toListIndex(int position)
    {
        if (audioChapters == null)
        {
            return 0;
        }
        // With 10 chapters, position 3 maps to index 6.
        return audioChapters.size() - 1 - position;
    }

    /**
     * Null or empty input is ignored and the previous list is kept. Otherwise the list is held,
     * not copied, so later changes made by the caller show in the adapter.
     */
    public void setChapters(ArrayList<ChapterInfo> audioChapters)
    {
        if (audioChapters != null && audioChapters.size() > 0)
            this.audioChapters = audioChapters;

    }

    /**
     * Follows the same rule: null or empty ids keep the previous set.
     */
    public void setPurchasedIds(Vector<Long> ids)
    {
        if (ids != null && ids.size() > 0)
            this.purchasedIds = ids;
    }

    /**
     * Unlike the other setters, this copies the list. Null or empty input clears it, which
     * switches binding to the login-based lock rule.
     */
    public void setUnlockedChapters(ArrayList<ChapterInfo> chapters)
    {
        freeChapters.clear();
        if (chapters != null && chapters.size() > 0)
        {
            freeChapters.addAll(chapters);
        }
    }

    public void setHideLock(boolean hide)
    {
        hideLock = hide;
    }

    public void setSelectedChapterId(long id)
    {
        playingId = id;
    }

    /**
     * Fresh listeners are set on each bind, each capturing that bind's position. The listener
     * fields are read at click time, so a listener set after binding is still used.
     */
    private void bindClickListeners(final View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The long click is consumed only when a listener is set.
                if (longClickListener != null)
                {
                    longClickListener.onItemLongClick(v, position);
                    return true;
                }
                return false;
            }
        });
    }

    public void setLongClickListener(ItemLongClickListener listener)
    {
        this.longClickListener = listener;
    }

    public void setClickListener(ItemClickListener listener)
    {
        this.clickListener = listener;
    }

    /**
     * True turns on the reverse mapping in binding.
     */
    public void setReverseOrder(boolean ascend)
    {
        this.reversed = ascend;
    }

}
