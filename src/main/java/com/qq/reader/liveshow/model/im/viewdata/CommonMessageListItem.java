/*
 * Turns one chat-room message entity into a styled line of text and binds it to a recycled chat
 * row. parseData must run first: it picks the wording and text color by message type, joins an
 * optional assistant tag, the sender name and the content into one SpannableString, and adds a
 * rounded tag background, a name color and, for gifts, an image span. attachView then puts that
 * string on the holder's TextView, loads a missing gift bitmap with Glide, and sets a click that
 * opens the sender's user card. The inner span class draws the tag as a rounded badge.
 */
package com.qq.reader.liveshow.model.im.viewdata;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.android.internal.util.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.QavRDM;
import com.qq.reader.liveshow.model.GlobalCache;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.CenterImageSpan;
import com.qq.reader.liveshow.utils.ChatListViewHolder;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.utils.UserCardHelper;

/**
 * 共用的消息行
 */

public class CommonMessageListItem extends ListItem {
    private static final String TAG = "CommonMessageListItem";

    /**
     * Message type from the entity: 0 and 1 are chat lines, 2 and 3 are replaced by the enter_room
     * text, 4 is a gift, 5 is replaced by the follow_host text, and 6 keeps the bare content with
     * no name or spans. Any other value takes the default color.
     */
    private int mType;
    String mName;
    private String mContent;
    String mAvatarUrl;
    long mAuthorId;
    String mUserId;
    SpannableString mContentString;
    /** 用戶头顶的属性 **/
    private boolean isAssist = false;
    private String assistText = "";
    private String vipText = ""; //Vip标签
    private int mVipLevel;
    /**
     * The leading space on the name and the vip text only apply when the level exceeds this limit;
     * with the default Integer.MAX_VALUE no int level exceeds it, so those branches stay off.
     */
    private int vipLimit = Integer.MAX_VALUE;
    /**
     * Holds a resolved color value from getColor, not a resource id. attachView sets it as the
     * whole row's text color, while the name range gets its own color span on top.
     */
    private int bgTextColorId;
    private String mGiftCount;

    //礼物图标显示
    GiftItem mGiftItem;

    /**
     * 礼物数量前用于分割的-号
     */
    private final String replaceString = "-";

    public CommonMessageListItem(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void parseData(CommonMessageEntity entity) {

        SenderProfile profile = entity.obtainSenderProfile();
        mType = entity.getType();
        mName = profile.getNickName();

        if (TextUtils.isEmpty(mName)) {
            mName = "";
        }

        mAvatarUrl = profile.getAvatar();
        mVipLevel = profile.getVipLevel();
        // A permissions level of exactly 3 marks the sender as assistant, which later prefixes the
        // assist_text tag.
        isAssist = profile.getPermissionsLevel() == 3;

        if (mVipLevel > vipLimit) {
            mName = " " + mName;
        }

        mUserId = profile.getId();
        mAuthorId = profile.getAuthorId();
        mContent = entity.getContent();

        switch (mType) {

            case 0:
            case 1:
                // Only chat types get the ": " separator. It stays part of mName while the spans
                // are laid out and is dropped again at the end of parseData.
                mName += ": ";
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c104);
                break;

            case 2:
            case 3:
                mContent = mContext.getString(R.string.enter_room);
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c601);
                break;

            case 4:
                mGiftItem = entity.getGiftItem();
                // The "-" sits just before "x" and the count. getSpanAll finds it so the gift
                // image span is laid over that one character: content ending in "-x5" shows the
                // icon followed by "x5".
                mGiftCount = replaceString + "x" + entity.getGiftNum();
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c601);
                mContent = mContext.getResources().getString(R.string.send_text, mGiftItem.mName) + mGiftCount;
                break;

            case 5:
                mContent = mContext.getString(R.string.follow_host);
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c601);
                break;

            case 6:
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c401);
                mContentString = new SpannableString(mContent);
                // Type 6 returns here with the bare content: no tag, no name, no name color and no
                // gift span. mName keeps the raw nickname.
                return;

            default:
                bgTextColorId = mContext.getResources().getColor(R.color.text_color_c104);
                break;
        }

        if (isAssist == true) {
            assistText = mContext.getResources().getString(R.string.assist_text);
        }

        // 饲养员前面没有vip标签
        if (mVipLevel > vipLimit) {
            vipText = mContext.getResources().getString(R.string.vip_text, mVipLevel);
            vipText = "";
        }

        /** 拼接 文本 **/
        mContentString = new SpannableString(assistText + vipText + mName + mContent);
        /** Assistant 背景效果 **/
        if (isAssist == true) {
            // The badge span covers exactly the assist text at the start of the string.
            mContentString.setSpan(new RoundedBackgroundSpan(this, mContext, RoundedBackgroundSpan.TYPE_ASSIST), 0, assistText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mVipLevel > vipLimit) {
        }
        /** 用户名字体颜色 **/
        mContentString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_c801)), getSpanAssistAndVip(), getSpanAssistAndVip() + mName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        /** 设置礼物 **/
        if (mType == 4 && mGiftItem != null) {
            //弄个缓存
            mSpan = (CenterImageSpan) GlobalCache.getImageSpanCache().get(mGiftItem.mId);
            // Start = prefix length + name length + index of the first "-" in mContent. For
            // example, no prefix, name "Bob" (3 chars) and "-" at index 6 of the content give 9,
            // so the span covers character 9.
            int startPos = getSpanAll();
            // A span cached from an earlier load of the same gift id is reused, so attachView can
            // show the text at once.
            if (mSpan != null) {
                mContentString.setSpan(mSpan, startPos, startPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //设置默认的图片
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_gift);
                // A square placeholder sized by getListGiftSize. attachView swaps it for the
                // loaded bitmap.
                drawable.setBounds(0, 0, GlobalCache.getListGiftSize(mContext), GlobalCache.getListGiftSize(mContext));
                CenterImageSpan span = new CenterImageSpan(mContext, drawable, 1);
                mContentString.setSpan(span, startPos, startPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        }

        // Restores the raw nickname, without ": " or a leading space, so the user card opened on
        // click gets the plain name. The spans were already placed using the longer form.
        mName = profile.getNickName();
    }

    /**
     * Length of the assist and vip prefix, which is where the name starts; a null prefix counts as
     * 0.
     */
    private int getSpanAssistAndVip() {
        int a = 0, b = 0, result = 0;
        try {
            a = (assistText == null ? 0 : assistText.length());
            b = (vipText == null ? 0 : vipText.length());
            result = a + b;
        } catch (Exception e) {
            SxbLog.d(TAG, e.toString());
        }

        return result;

    }

    /**
     * Index of the "-" placeholder in the full string. It reads mName and mContent as they are at
     * the time of the call, so the result depends on when it is called.
     */
    final int getSpanAll() {
        int a = 0, b = 0, c = 0, result = 0;
        try {
            a = getSpanAssistAndVip();
            b = (mName == null ? 0 : mName.length());
            c = (mContent == null ? 0 : mContent.indexOf(replaceString));
            result = a + b + c;
        } catch (Exception e) {
            SxbLog.d(TAG, e.toString());
        }

        return result;
    }

    /**
     * Gift image span, taken from the cache in parseData or built from the loaded bitmap in
     * attachView. While it is null, attachView leaves the text empty and starts a load.
     */
    CenterImageSpan mSpan;

    @Override
    public void attachView(final ChatListViewHolder holder, int position) {
        SxbLog.e("attachView", mContentString.toString());
        holder.contentView.setTextColor(bgTextColorId);
        // The tag records which item currently owns this recycled view; the Glide callback checks
        // it before writing text.
        holder.contentView.setTag(this);
        // Clears text left from the item previously bound to this view. A gift row without a ready
        // image stays blank until its bitmap arrives.
        holder.contentView.setText("");
        if (mType == 4 && mGiftItem != null) {

            if (mSpan != null) {
                holder.contentView.setText(mContentString);
            } else {


                // Loads the gift image as a square bitmap at chat_list_gift_height, without
                // animation.
                Glide.with(mContext).load(mGiftItem.mImgUrl).asBitmap().dontAnimate()
                        .override(mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height), mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height))
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null) {
                                    mSpan = new CenterImageSpan(mContext, bitmap);
                                    int startPos = getSpanAll();
                                    // Removes the placeholder span at the "-" position before
                                    // adding the loaded one, so only one image span covers that
                                    // character.
                                    for (CenterImageSpan old : mContentString.getSpans(startPos, startPos + 1, CenterImageSpan.class)) {
                                        mContentString.removeSpan(old);
                                    }
                                    mContentString.setSpan(mSpan, startPos, startPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Skips the text update if the view has since been rebound to
                                    // another item.
                                    if (holder.contentView.getTag() == CommonMessageListItem.this) {
                                        holder.contentView.setText(mContentString);
                                    }
                                    // Caches the span by gift id, so later messages with the same
                                    // gift pick it up in parseData.
                                    GlobalCache.getImageSpanCache().put(mGiftItem.mId, mSpan);

                                }
                            }
                        });
            }
        } else {
            holder.contentView.setText(mContentString);
        }


        // Type 6 rows clear the listener, so a recycled view does not keep the click from a
        // previous sender's row.
        if (mType != 6) {
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the raw name restored at the end of parseData. The cast assumes the
                    // view's context is an Activity.
                    UserCardHelper.showInfoDialog((Activity) v.getContext(), getAuthorId(), getUserId(), mName, mAvatarUrl, null, false);
                    QavRDM.stat("event_Z4", null, mContext.getApplicationContext());
                }
            });

        } else {
            holder.contentView.setOnClickListener(null);
        }

    }

    @Override
    public int getListItemLayoutId() {
        return R.layout.item_chatmsg;
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * 用户标签背景
     **/
    class RoundedBackgroundSpan extends ReplacementSpan {

        public static final int TYPE_ASSIST = 0;
        public static final int TYPE_VIP = 1;

        final CommonMessageListItem listItem;

        /**
         * Serves as both the horizontal padding on each side of the tag text and the corner
         * radius. The value 8 stays only for an unknown state.
         */
        private int CORNER_MARGIN = 8;
        private int backgroundColor = 0;
        private int textColor = 0;
        private int assist_vip_margin;

        public RoundedBackgroundSpan(CommonMessageListItem item, Context context, int state) {
            this.listItem = item;
            /** tag背景颜色 textColor字体颜色**/
            textColor = context.getResources().getColor(R.color.text_color_c104);
            // Vertical offset that centers the tag in the row: a row height of 60 and a tag height
            // of 40 give 10 px above and below.
            assist_vip_margin = (item.mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_item_height) - item.mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_tag_height)) / 2;
            switch (state) {
                case TYPE_ASSIST:
                    backgroundColor = context.getResources().getColor(R.color.chat_list_assistant_bg);
                    CORNER_MARGIN = item.mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_assist_margin);
                    break;
                case TYPE_VIP:
                    backgroundColor = context.getResources().getColor(R.color.chat_list_vip_bg);
                    CORNER_MARGIN = item.mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_vip_margin);
                    break;
                default:
                    break;
            }
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            // Shifts the canvas up by the text size and down by the centering margin. The
            // save/restore pair undoes this so the rest of the line draws unshifted.
            canvas.translate(0, -listItem.mContext.getResources().getDimensionPixelOffset(R.dimen.text_size_class_1) + assist_vip_margin);
            paint.setTextSize(listItem.mContext.getResources().getDimension(R.dimen.text_size_class_1));
            // The badge is the text width plus CORNER_MARGIN on each side, matching getSize. It is
            // one tag height tall, starting at assist_vip_margin.
            RectF rect = new RectF(x, assist_vip_margin, x + measureText(paint, text, start, end) + 2 * CORNER_MARGIN, assist_vip_margin + listItem.mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_tag_height));
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_MARGIN, CORNER_MARGIN, paint);
            paint.setColor(textColor);
            // Text starts one margin in from the badge edge, with its baseline one text size below
            // the badge top.
            canvas.drawText(text, start, end, x + CORNER_MARGIN, assist_vip_margin + listItem.mContext.getResources().getDimensionPixelOffset(R.dimen.text_size_class_1), paint);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Measures with a copy so the line's shared paint keeps its size. The width must equal
            // what draw paints, or the following text would overlap the badge or leave a gap.
            Paint measurePaint = new Paint(paint);
            measurePaint.setTextSize(listItem.mContext.getResources().getDimension(R.dimen.text_size_class_1));
            return Math.round(measureText(measurePaint, text, start, end) + 2 * CORNER_MARGIN);
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }
}
