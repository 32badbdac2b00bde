/*
 * Holds two gift-animation slots and hands each incoming multi-click gift message to a free one.
 * The slot list is filled at inflation. setPositionCallback should be called before messages
 * arrive, since the stored callback is passed to each slot's show.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiClickGiftLayout extends LinearLayout {

    private List<MultiGiftItemView> mViewList;

    private ICtrlPositionCallback mCallback;

    public MultiClickGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MultiClickGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiClickGiftLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.ly_multiclickgift, this);
        mViewList = new ArrayList<MultiGiftItemView>();
        // multi_gift2 is added first, so it is tried before multi_gift1.
        mViewList.add((MultiGiftItemView) findViewById(R.id.multi_gift2));
        mViewList.add((MultiGiftItemView) findViewById(R.id.multi_gift1));
    }

    /**
     * Uses the first idle slot; when both slots are busy the message is dropped.
     */
    public void onMultiClickGift(GiftMessageEntity msg){
        for (MultiGiftItemView itemView : mViewList){
            if(itemView.isIdle()){
                itemView.setData(msg);
                itemView.show(mCallback);
                break;
            }
        }
    }

    public void setPositionCallback(ICtrlPositionCallback callback){
        this.mCallback = callback;
    }
}
