/*
 * Holds the shared state and helpers for a charge screen built on QDRefreshLayout: view
 * references, a help link, an editable flag, two listener slots and promotion settings. Subclasses
 * supply layout building, data binding, edit support and empty-state handling through the four
 * abstract methods. parsePromotion turns a promotion JSONObject into the promotion fields and
 * promotionList. The listener setters store callbacks that click handlers in this package call
 * later. setIconAndTitle can run before its views exist, while setTip needs tipView assigned
 * first.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo2;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.PromotionItem;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ChargeBaseView extends QDRefreshLayout {
    /**
     * Set by every constructor, so handlers can reach resources, strings and the hosting activity
     * through it.
     */
    protected Context context;
    protected LayoutInflater inflater;
    protected LinearLayout container;
    protected RecyclerView productRecyclerView;
    protected RelativeLayout headerLayout;
    protected TextView titleView;
    protected TextView tipView;
    protected TextView amountView;
    protected ImageView iconView;
    protected Button payButton;
    protected QDScrollView scrollView;
    protected String helpUrl;
    protected boolean editable = true;
    /**
     * Receives the chosen ChargeInfo3 when a pay click passes its checks; it stays null until
     * setChargeListener is called.
     */
    protected ChargeListener chargeListener;
    protected OtherChargeWayListener otherChargeWayListener;

    int promotionType = 0;// 促销类型
    int isShow = 0;// 是否显示
    ArrayList<PromotionItem> promotionList = new ArrayList<>();// 折扣详情
    /**
     * optLong yields 0 when StartDate or EndDate is absent, so a zero here can mean the key was
     * missing.
     */
    long startDate;// 促销开始时间
    long endDate;// 促销结束时间
    int moneyType;
    String littleTitle;// 标题文本
    /**
     * Null when nothing is chosen; the pay click rejects an item whose amount string is "0" as not
     * chosen.
     */
    protected ChargeInfo3 selectedItem;

    /**
     * Like the other two constructors, this one only passes its arguments up and keeps the
     * context; none of them calls initView.
     */
    public ChargeBaseView(Context context) {
        super(context);
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ChargeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ChargeBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void initView();

    public abstract void setChargeData(ArrayList<RechargeItem> products, JSONObject promotionInfo, double selectedPrice);

    public abstract void setSupportEdit(boolean showChargeWay);

    public abstract void updateEmptyView();

    public void setChargeListener(ChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    public void setOtherChargeWayListener(OtherChargeWayListener otherChargeWayListener) {
        this.otherChargeWayListener = otherChargeWayListener;
    }

    /**
     * A null argument leaves every earlier promotion value as it was. Otherwise the opt getters
     * never throw for absent keys: they give 0 or an empty string.
     */
    protected void parsePromotion(JSONObject promotionInfo) {
        if (promotionInfo != null) {
            try {
                // Cleared first so that repeated calls replace the list instead of appending to
                // it.
                promotionList.clear();
                isShow = promotionInfo.optInt("IsShow");
                promotionType = promotionInfo.optInt("PromotionType");
                startDate = promotionInfo.optLong("StartDate");
                endDate = promotionInfo.optLong("EndDate");
                moneyType = promotionInfo.optInt("MoneyType");
                littleTitle = promotionInfo.optString("LittleTitle");
                // A missing or non-array PromotionConfig gives null, leaving promotionList empty.
                JSONArray jsonArray = promotionInfo.optJSONArray("PromotionConfig");
                if (jsonArray != null) {
                    // getJSONObject throws when an entry is not an object; the catch below then
                    // ends the loop, keeping the items already added and the scalar fields already
                    // set.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing or non-numeric Condition becomes NaN through optDouble, while
                        // a missing Result or UserTypeName becomes an empty string.
                        PromotionItem info = new PromotionItem();
                        // Each entry maps Condition, Result and UserTypeName to the fields of the
                        // same names.
                        info.condition = jsonArray.getJSONObject(i).optDouble("Condition");
                        info.result = jsonArray.getJSONObject(i).optString("Result");
                        info.userTypeName = jsonArray.getJSONObject(i).optString("UserTypeName");
                        promotionList.add(info);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged, so a bad entry leaves a partly filled list rather than
                // an error.
                Logger.exception(e);
            }
        }
    }

    /**
     * Skips whichever view is null, so neither part depends on the other being present.
     */
    public void setIconAndTitle(String title, Drawable icon) {
        if (iconView != null) {
            iconView.setImageDrawable(icon);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Unlike setIconAndTitle, this has no null check on tipView, and it forces the tip visible
     * whatever its earlier state.
     */
    public void setTip(String content) {
        tipView.setText(content);
        tipView.setVisibility(VISIBLE);
    }
}
