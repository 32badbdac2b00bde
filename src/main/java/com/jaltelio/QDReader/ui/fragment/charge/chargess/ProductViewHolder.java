/*
 * Base holder for one recharge product row. For every bind, the adapter sets the item, parses the
 * promotion JSON into the fields here and writes the checked state, then calls the subclass's
 * bindContent to draw. The checked state lives in the shared RechargeItem.enabled flag, not in the
 * holder.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.PromotionItem;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ProductViewHolder extends RecyclerView.ViewHolder
{
  protected RechargeItem product;
  protected View rootView;
  protected Context context;
  /**
   * Reused across binds: it is created once and cleared on every parse.
   */
  ArrayList<PromotionItem> promotionList;
  int promotionType = 0;
  long startDate;
  long endDate;
  int moneyType;
  String littleTitle;
  int isShow = 0;



  public ProductViewHolder(View v) {
    super(v);
    this.rootView = v;
    this.context = v.getContext();
    if (Boolean.valueOf(false).booleanValue())
      System.out.println(Predicate.class);
  }

  /**
   * Called last in each bind, after product, promotion fields and the checked flag are set.
   */
  public abstract void bindContent();

  public void bindProduct(RechargeItem product) {
    this.product = product;
  }

  public void bindPromotion(JSONObject orderInfo) {
    parsePromotion(orderInfo);
  }

  /**
   * Writes into the RechargeItem itself, so the flag is also seen through ChargeProductView's
   * list.
   */
  public void setChecked(boolean checked) {
    this.product.enabled = checked;
  }


  //解析优惠信息的数据
  private void parsePromotion(JSONObject orderInfo){
    // A null object leaves the previous promotion state in place. Missing keys give 0 or an empty
    // string through the opt methods. A bad array entry is logged and keeps the items parsed
    // before it.
    if (orderInfo!=null) {
      try {
        if (promotionList == null)
          promotionList = new ArrayList<>();
        promotionList.clear();
        isShow = orderInfo.optInt("IsShow");
        promotionType = orderInfo.optInt("PromotionType");
        startDate = orderInfo.optLong("StartDate");
        endDate = orderInfo.optLong("EndDate");
        moneyType = orderInfo.optInt("MoneyType");
        littleTitle = orderInfo.optString("LittleTitle");
        JSONArray PromotionArray = orderInfo.optJSONArray("PromotionConfig");
        if (PromotionArray != null) {
          for (int i = 0; i < PromotionArray.length(); i++) {
            PromotionItem promotionItem = new PromotionItem();
            promotionItem.condition = PromotionArray.getJSONObject(i).optDouble("Condition");
            promotionItem.result = PromotionArray.getJSONObject(i).optString("Result");
            promotionItem.userTypeName = PromotionArray.getJSONObject(i).optString("UserTypeName");
            promotionList.add(promotionItem);
          }
        }
      } catch (Exception e) {
        Logger.exception(e);
      }
    }
  }

}
