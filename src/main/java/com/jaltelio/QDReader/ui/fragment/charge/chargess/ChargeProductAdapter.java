/*
 * Shows the purchasable recharge products as rows of a header/footer RecyclerView and reports taps
 * back to its owner. setData copies the product list and keeps the promotion JSON. Each row's view
 * type is the item's quantity field, which picks one of three holder classes. Binding hands every
 * holder its item, the promotion JSON and a checked flag from selectedPosition, then lets the
 * holder draw itself. The row view carries its content position as a tag, so onClick can pass that
 * index to the ProductClickListener.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChargeProductAdapter extends HeaderFooterAdapter
    implements View.OnClickListener
{
  /**
   * Content index of the highlighted row; -1 matches no row, so every row binds unchecked.
   * ChargeProductView passes -1 when the custom amount box is active.
   */
  private int selectedPosition = -1;
  private LayoutInflater inflater;
  private ArrayList<RechargeItem> products;
  /**
   * Promotion JSON given to every holder on bind; a null in setData keeps the previous value.
   */
  private JSONObject orderInfo;
  private ProductClickListener listener;

  public ChargeProductAdapter(Context context) {
    super(context);
    inflater = LayoutInflater.from(context);
    if(Boolean.valueOf(false).booleanValue())
      System.out.println(Predicate.class);
  }

  @Override
  protected int getContentItemCount() {
    return products != null ? products.size() : 0;
  }

  /**
   * Picks the holder class from the view type: 0 to 3 give ChargeEventViewHolder, 5 gives
   * ChargeSimpleViewHolder, 6 and 7 give ChargeCurrencyViewHolder. All of them inflate the same
   * item layout, and any other type returns null. The adapter itself is the click listener for
   * every row.
   */
  protected ProductViewHolder createProductViewHolder(ViewGroup parent, int type) {
    ProductViewHolder holder = null;
    View v = null;
    if (type == 0 || type ==2|| type == 1 || type ==3) {
      v = inflater.inflate(R.layout.charge_view_product_item, null);
      holder = new ChargeEventViewHolder(v);
      v.setOnClickListener(this);
    }else if (type == 5){
      v = inflater.inflate(R.layout.charge_view_product_item,null);
        holder = new ChargeSimpleViewHolder(v);
        v.setOnClickListener(this);
    }else if (type ==6 || type ==7){
      v = inflater.inflate(R.layout.charge_view_product_item,null);
        holder = new ChargeCurrencyViewHolder(v);
        v.setOnClickListener(this);
    }
    return holder;
  }

@Override
protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
{
  return createProductViewHolder(parent,viewType);
}

  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int contentPosition)
  {
    // contentPosition indexes the adapter's own copy of the list, not the caller's list.
    RechargeItem item = products.get(contentPosition);
    if (item != null) {
      ProductViewHolder productViewHolder = (ProductViewHolder)holder;
      productViewHolder.bindProduct(item);
      productViewHolder.bindPromotion(orderInfo);

      // The position tag is what onClick reads back, so it is reset on every bind to stay correct
      // when views are recycled.
      productViewHolder.rootView.setTag(contentPosition);
      // The checked state is written to the RechargeItem before bindContent, so the holder draws
      // from the current selection.
      if (contentPosition == selectedPosition)
        productViewHolder.setChecked(true);
      else
        productViewHolder.setChecked(false);
      productViewHolder.bindContent();
    }
  }


  /**
   * Reuses one list: it is created on the first call and cleared on later calls. A null product
   * list leaves it empty. The list is not redrawn here; ChargeProductView triggers that through
   * setSelectedList.
   */
  public void setData(ArrayList<RechargeItem> products, JSONObject orderInfo) {
    if (this.products == null)
      this.products = new ArrayList<RechargeItem>();
    else
      this.products.clear();
    if (products != null)
      this.products.addAll(products);
    if (orderInfo != null)
      this.orderInfo = orderInfo;
  }

  @Override
  protected int getContentViewType(int contentPosition)
  {
    // The item's quantity field is used directly as the view type that createProductViewHolder
    // switches on.
    return products.get(contentPosition).quantity;
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  @Override
  public void onClick(View v) {
    // The tag is the Integer set in bindContentViewHolder. A listener must be registered before
    // the first tap, because it is called without a null check.
    int position = ((Integer) v.getTag()).intValue();
    listener.onProductClick(position);
  }

  public void setOnProductClickListener(ProductClickListener listener) {
    this.listener = listener;
  }

}
