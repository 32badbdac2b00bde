/*
 * Builds a paged emoji keyboard and uses it to edit a bound EditText. On construction, the emoji
 * pages from EmoticonLoader become one GridView per page inside a QDViewPager, with a point
 * indicator that follows the selected page. Taps do nothing until bindEditText is called. After
 * that, a grid tap either inserts an "[fn=N]" tag carrying an image span or acts as a delete key.
 * The EditText's own DEL key also goes through deleteEmoji, so a whole tag is removed at once.
 * setEditText turns plain text with tags back into image spans, and currentPage, kept by the page
 * listener, maps a grid position back to its EmojiItem.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.push.BitmapImageSpan;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonLoader;
import com.jaltelio.QDReader.framework.widget.emoji.EmojiItem;
import com.jaltelio.QDReader.framework.widget.customerview.LeadingPointView;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.EmojiGridAdapter;
import com.jaltelio.QDReader.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QDEmojiView extends RelativeLayout implements AdapterView.OnItemClickListener
{
    private Context mContext;

    private QDViewPager viewPager;
    private LeadingPointView cursorView;
    /**
     * Holds one GridView per emoji page, in the same order as pageAdapters, so a pager index
     * selects both the page view and its adapter.
     */
    private ArrayList<View> pageViews;

    private List<List<EmojiItem>> emojiPages;
    private List<EmojiGridAdapter> pageAdapters;

    private EmoticonLoader emojiProvider;

    private EditText editText;

    /**
     * Index of the page last reported by onPageSelected; onItemClick picks its adapter with this,
     * so it has to follow the pager's selected page.
     */
    int currentPage = 0;

    private int columnCount = 7;

    /**
     * While true, insert and delete first move the caret to the end of the text and ignore where
     * the cursor was; setEditTouched(true) clears it so the user's caret position is used.
     */
    private boolean editUntouched = true;

    /**
     * Upper bound on the text length for emoji inserts; 0 or below turns the check off.
     */
    private int maxLength = 0;

    public QDEmojiView(Context context)
    {
        super(context);
        initialize(context);
    }

    public QDEmojiView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public QDEmojiView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void bindEditText(EditText editText)
    {
        this.editText = editText;
        
        // Replaces any key listener already on the EditText. Only a DEL key-down goes through
        // deleteEmoji(false), and a false result lets the EditText handle the key itself, so
        // ordinary characters are still deleted normally.
        this.editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return deleteEmoji(false);
                } else {
                    return false;
                }
            }
        });
    }

    private void initialize(Context context) {
        mContext = context;
        emojiProvider = new EmoticonLoader();
        emojiPages = emojiProvider.getEmojiPages();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.emoji_view_layout, this, true);
        viewPager = (QDViewPager) findViewById(R.id.emoji_viewpager);
        cursorView = (LeadingPointView) findViewById(R.id.emoji_cursor);
        initPages();
        setupCursor();
        setupPager();
    }

    private void initPages() {
        GridView gridView = null;
        pageViews = new ArrayList<>();
        // If building fails midway, including on OutOfMemoryError, the error is logged and the
        // pages built so far are kept, so the pager can show fewer pages than emojiPages has; with
        // null or empty emojiPages both lists stay empty.
        try {
            pageAdapters = new ArrayList<>();
            if (emojiPages != null && emojiPages.size() > 0) {
                for (int i = 0; i < emojiPages.size(); i++) {
                    gridView = new GridView(mContext);
                    EmojiGridAdapter gridAdapter = new EmojiGridAdapter(mContext, emojiPages.get(i));
                    gridView.setAdapter(gridAdapter);
                    pageAdapters.add(gridAdapter);
                    gridView.setOnItemClickListener(this);
                    gridView.setNumColumns(columnCount);
                    gridView.setBackgroundColor(Color.TRANSPARENT);
                    gridView.setHorizontalSpacing(DensityUtil.dp2px(5.0f));
                    gridView.setVerticalSpacing(DensityUtil.dp2px(5.0f));
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    gridView.setCacheColorHint(0);
                    gridView.setPadding(5, 0, 5, 0);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    gridView.setLayoutParams(layoutParams);
                    gridView.setGravity(Gravity.CENTER);
                    pageViews.add(gridView);
                }

            }
        }
        catch (OutOfMemoryError error) {
            Logger.exception(error);
        }
        catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void updateCursor(int position) {
        cursorView.setPosition(position);
    }

    private void setupCursor() {
        cursorView.initPoints(0, 3);
        cursorView.setPointColors(R.color.small_dots, R.color.intro_cursor_unselected);
        cursorView.setPointSizes(4, 3);
    }

    private void setupPager() {
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                updateCursor(position);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setEditTouched(boolean touched) {
        editUntouched = !touched;
    }

    public boolean getEditTouched() {
        return !editUntouched;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    /**
     * Does nothing until an EditText is bound, or when data is null; otherwise the given text
     * replaces the whole content of the EditText.
     */
    public void setEditText(String data) {
        if (editText != null && data != null) {
            SpannableString spannableStringContent = new SpannableString(data);
            replaceFaceTags(spannableStringContent);
            editText.setText(spannableStringContent);
        }
    }

    /**
     * Positions are zero-based and tags one-based, so position 0 gives "[fn=1]".
     */
    private String faceTag(int position) {
        return "[fn=" + (position + 1) + "]";
    }

    // Replaces every "[fn=N]" tag in the text with the matching emoji image.
    private void replaceFaceTags(SpannableString content) {
        if (editText != null) {
            String contentText = content.toString();
            int size = (int) editText.getPaint().getTextSize();
            // Only tags [fn=1] to [fn=60] are recognised; other numbers stay as plain text. Each
            // occurrence gets its own drawable, sized from the EditText's text size.
            for (int i = 0; i < 60; i++) {
                if (contentText.contains(faceTag(i))) {
                    int first = contentText.indexOf(faceTag(i));
                    do {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), EmoticonLoader.getEmojiBitmap(getContext(), i + 1));
                        // Bounds are size wide and size + 2 tall, shifted 3 px down; with a 42 px
                        // text size they are (0, 3, 42, 47).
                        drawable.setBounds(0, 3, size, size + 5);
                        content.setSpan(new BitmapImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), first,
                                first + faceTag(i).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Searching from first + 1 finds the next occurrence, and the do-while
                        // runs at least once because the contains check above already found one.
                        first = contentText.indexOf(faceTag(i), first + 1);
                    } while (first != -1);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText != null) {
            Logger.d("开始：" + editText.getEditableText().toString());
            // position is the position within the current page's grid, not across all pages.
            EmojiItem data = (EmojiItem) pageAdapters.get(currentPage).getItem(position);
            // Items with an id of 0 or below are the grid's delete key.
            if (data.id > 0) {
                insertEmoji(data);
            } else {
                deleteEmoji(true);
            }
            Logger.d("结束：" + editText.getEditableText().toString());
        }
    }

    private void insertEmoji(EmojiItem data) {
        editText.requestFocus();
        editText.requestFocusFromTouch();
        Editable content = editText.getEditableText();
        if (editUntouched) {
            editText.setSelection(content.length());
        }
        int index = editText.getSelectionStart();
        Bitmap bitmap = EmoticonLoader.getEmojiBitmap(mContext, data.id);
        int size = (int) editText.getPaint().getTextSize();
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 3, size, size + 5);
        BitmapImageSpan imageSpan = new BitmapImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        String strFaceTag = "[fn=" + data.id + "]";
        SpannableString spannableString = new SpannableString(strFaceTag);
        // The span covers the whole tag, whose length is 4 + the digits of id + 1: id 7 gives
        // "[fn=7]" of length 6, id 42 gives length 7, and ids of 100 or more give 8.
        if (data.id < 10) {
            spannableString.setSpan(imageSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (data.id >= 10 && data.id < 100) {
            spannableString.setSpan(imageSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(imageSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The whole tag text counts toward the limit, so with maxLength 100 and 95 characters
        // present, a 7-character tag is refused.
        if (maxLength > 0 && content.length() + spannableString.length() > maxLength) {
            // would exceed the maximum length, so nothing is inserted
        } else if (index >= 0 && index < content.length()) {
            // A caret strictly inside the text inserts there; a caret at the end, or -1 with no
            // selection, falls to the append branch.
            content.insert(index, spannableString);
        } else {
            content.append(spannableString);
        }
    }
    
    /**
     * Returns true only when a tag or a selected range was removed. fromGrid marks a call from the grid's delete
     * item, which needs a synthetic DEL for ordinary characters.
     */
    private boolean deleteEmoji(boolean fromGrid) {
        boolean flag = false;
        try {
            editText.requestFocus();
            editText.requestFocusFromTouch();
            Editable content = editText.getEditableText();
            String text;
            if (editUntouched) {
                editText.setSelection(content.length());
            }
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            text = content.toString();
            // With a caret and no selected range, a "]" just before the caret is taken as the end
            // of a tag.
            if (selectionStart > 0 && selectionStart == selectionEnd) {
                if ("]".equals(text.substring(selectionStart - 1, selectionStart))) {
                    // Deletes back to the nearest "[" before the caret, or from the start of the
                    // text if there is none; "ab[fn=12]" with the caret at 9 loses characters 2 to
                    // 9 and leaves "ab".
                    int lastIndex = text.substring(0, selectionStart).lastIndexOf("[");
                    if (lastIndex < 0) {
                        lastIndex = 0;
                    }
                    content.delete(lastIndex, selectionStart);
                    // Rebuilding the text puts image spans back on the remaining tags, and the
                    // caret then goes back to where the deleted tag began.
                    setEditText(content.toString());
                    editText.setSelection(lastIndex);
                    flag = true;
                } else {
                    // From the key listener nothing happens here, and the false result lets the
                    // EditText delete the character itself; from the grid, a DEL key-down is sent
                    // to the EditText instead.
                    if (fromGrid) {
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                } 
            } else {
                // Reached with a selected range or with the caret at position 0. The range is
                // removed whichever way it was selected, while a caret at 0 removes nothing and
                // returns false.
                content.delete(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
                flag = selectionStart != selectionEnd;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return flag;
    }
}
