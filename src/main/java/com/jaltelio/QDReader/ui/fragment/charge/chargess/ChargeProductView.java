/*
 * Payment page for one charge channel: it lists fixed recharge products, offers a free amount box
 * and starts the payment. Products arrive through setChargeData, which also picks the initial
 * choice with setMonNum. selectedIndex is the shared state: a product index, or -1 when the typed
 * amount applies. Taps on rows, touches and focus changes on the edit box, and the pay button all
 * update selectedIndex, then push it to the adapter with setSelectedList and rebuild selectedItem
 * with fillOrderInfo. Pressing pay passes selectedItem to chargeListener only once, because
 * pending is set.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.view.StateListener;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChargeProductView extends ChargeBaseView
{

  EditText editCost;
  ImageView icon;
  /**
   * Set when a pay request is handed to chargeListener, and it blocks any further callback while true.
   * Nothing in this class clears it.
   */
  boolean pending = false;
  /**
   * Replaced by the caller's list in setChargeData. The adapter keeps a separate list that holds
   * the same RechargeItem objects, so changes to enabled flags are visible through both.
   */
  ArrayList<RechargeItem> products = new ArrayList<>();
  private TextView productText;
  /**
   * A product index, or -1 when the amount typed into editCost is the choice.
   */
  int selectedIndex = 0;
  /**
   * When false, the edit row is hidden and every fallback lands on the first product instead of
   * the edit box.
   */
  private boolean supportEdit = true;
  ChargeProductAdapter adapter;

  View editItem;
  private ViewStub operationEventStub;
  private String bannerPos;
  QDCheckBox agreeCheckBox;

  /**
   * Restores a consistent choice: it reselects the current product, focuses the edit box in custom
   * mode, or selects product 0 when editing is off. It does nothing when there are no products.
   */
  @Override
  public void updateEmptyView()
  {
    Logger.d("backToLastOrder");
    if ((products != null) && (products.size() > 0))
    {
      if (selectedIndex != -1)
      {
        RechargeItem product = this.products.get(selectedIndex);
        setSelectedList(selectedIndex);
        fillOrderInfo(product.rmbAmount, product.goodsId);
        setButtonText(product.rmbAmount);
      }
      else
      {
        if (supportEdit)
        {
          editCost.requestFocus();
          return ;
        }
        selectedIndex = 0;
        RechargeItem product = this.products.get(selectedIndex);
        setSelectedList(selectedIndex);
        fillOrderInfo(product.rmbAmount, product.goodsId);
        setButtonText(product.rmbAmount);
        return ;
      }
    }
  }


  StateListener trumpetCallback =  new StateListener()
  {
    @Override
    public void onStateChanged(boolean isLoading)
    {
    }
  };
  StateListener bannerCallback = new StateListener()
  {
    @Override
    public void onStateChanged(boolean isLoading)
    {
    }
  };

  /**
   * Inflates the operation event stub and loads two ads: one at the fixed "newcharge1" position
   * and one at bannerPos. A ViewStub can be inflated only once, so this runs once per view.
   */
  private void initAd()
  {
    View operationEventView = operationEventStub.inflate();
    AdView trumpetAdView = (AdView)operationEventView.findViewById(R.id.trumpet);
    trumpetAdView.setPos("newcharge1");
    trumpetAdView.loadAdByPosition(trumpetCallback);
    AdView bannerView = (AdView)operationEventView.findViewById(R.id.banner);
    bannerView.setPos(bannerPos);
    bannerView.loadAdByPosition(bannerCallback);
  }

  public ChargeProductView(Context context, String bannerPos)
  {
    super(context);
    this.bannerPos = bannerPos;
    initViews();
    if (Boolean.valueOf(false).booleanValue())
      System.out.println(Predicate.class);
  }

  public ChargeProductView(Context context, String bannerPos, boolean supportEdit)
  {
    super(context);
    this.context = context;
    this.supportEdit = supportEdit;
    this.bannerPos = bannerPos;
    initViews();
    if (Boolean.valueOf(false).booleanValue())
      System.out.println(Predicate.class);
  }

  /**
   * Builds the scroll view and its inflated content only on the first call and returns the same
   * instance afterwards. initViews looks up every child inside scrollView, so it depends on this
   * having run first.
   */
  @Override
  protected View getChildView()
  {
    if (this.scrollView == null)
    {
      this.scrollView = new QDScrollView(getContext());
      this.inflater = LayoutInflater.from(getContext());
      View view = this.inflater.inflate(R.layout.charge_fragment_common_layout, null);
      // setOverScrollMode exists from API 9, hence the SDK check.
      if (Integer.parseInt(Build.VERSION.SDK) >= 9)
        initScrollListener();
      this.scrollView.setVerticalFadingEdgeEnabled(false);
      this.scrollView.setVerticalScrollBarEnabled(false);
      this.scrollView.addView(view);
    }
    return this.scrollView;
  }

  private void initScrollListener()
  {
    this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  /**
   * Finds the children, wires the adapter and shows the edit row only when supportEdit is set. The
   * agreement box starts checked. The span on the protocol text starts at character index 3 and
   * runs to the end of the string. initAd and bindListeners run last because they use the views
   * found here.
   */
  private void initViews()
  {
    setRefreshEnable(false);
    this.container = ((LinearLayout)this.scrollView.findViewById(R.id.charge_view));
    this.productRecyclerView = ((RecyclerView)this.scrollView.findViewById(R.id.charge_products));
    this.operationEventStub = ((ViewStub)this.scrollView.findViewById(R.id.operiationEvent_view));
    this.operationEventStub.setLayoutResource(R.layout.charge_operation_event_view);
    this.headerLayout = ((RelativeLayout)this.scrollView.findViewById(R.id.charge_way_layout));
    this.titleView = ((TextView)this.scrollView.findViewById(R.id.charge_way_name));
    this.iconView = ((ImageView)this.scrollView.findViewById(R.id.charge_way_img));
    this.amountView = ((TextView)this.scrollView.findViewById(R.id.charge_protocol));
    this.payButton = ((Button)this.scrollView.findViewById(R.id.charge_button));
    this.editItem = this.scrollView.findViewById(R.id.edit_Item);
    this.icon = ((ImageView)this.scrollView.findViewById(R.id.img));
    this.editCost = ((EditText)this.scrollView.findViewById(R.id.edit_cost));
    this.productText = ((TextView)this.scrollView.findViewById(R.id.charge_product));
    this.tipView = ((TextView)this.scrollView.findViewById(R.id.tip));
    adapter = new ChargeProductAdapter(this.context);
    productRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    productRecyclerView.setAdapter(adapter);

    if (this.supportEdit)
    {
      this.editItem.setVisibility(View.VISIBLE);
    }
    else
    {
      this.editItem.setVisibility(View.GONE);
    }
    this.agreeCheckBox = ((QDCheckBox)findViewById(R.id.agree_checkbox));
    this.agreeCheckBox.setCheck(true);
    // Opened by a tap on the protocol text; an empty setting makes that tap do nothing.
    this.helpUrl = CloudConfig.getInstance().getCloudSetting("RechargeAlertUrl");
    String payProtocol = context.getString(R.string.charge_protocol);
    SpannableString styledText = new SpannableString(payProtocol);
    styledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_protocol), 3, payProtocol.length(), 33);
    this.amountView.setText(styledText);
    this.payButton.setText(this.context.getString(R.string.liji_zhifu));
    initAd();
    bindListeners();
  }



  private void bindListeners()
  {
    this.amountView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (!TextUtils.isEmpty(helpUrl))
          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl)));
      }
    });

    this.headerLayout.setOnClickListener(new ChargeWayClickListener(this));
    // On blur, empty text with a product selected restores the label and the list highlight. Text
    // in custom mode updates the label and selects any product whose amount, printed by
    // String.valueOf, equals the text. For example, "6.0" matches 6.0 but "6" does not. Finally,
    // when a product is selected and the box is empty, the button and order follow that product.
    this.editCost.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {

      public void onFocusChange(View v, boolean hasFocus)
      {
        int i = 0;
        if (!hasFocus)
        {
          if (TextUtils.isEmpty(editCost.getText().toString()))
          {
            if (selectedIndex != -1)
            {
              updatePriceText("");
              setSelectedList(selectedIndex);
            }
          }
          else if (selectedIndex == -1)
          {
            updatePriceText(editCost.getText().toString());
            for (i = 0; i < products.size(); i++)
            {
              if (!editCost.getText().toString().equals(String
                  .valueOf(products.get(i).rmbAmount)))
                continue;
              setSelectedList(i);
              selectedIndex = i;
            }
          }
          if ((!TextUtils.isEmpty(editCost.getText().toString())) && (selectedIndex == -1))
          {
            editItem.setBackgroundResource(R.drawable.pay_cost_item_select_tes);
            while (i < products.size())
            {
              products.get(i).enabled = false;
              i++;
            }
            setSelectedList(selectedIndex);
          }
        }
        // When a product is selected, the edit row gets the plain background and the enabled flags
        // are set so that only the selected index is true among the items the loop visits.
        if (selectedIndex != -1)
        {
          editItem.setBackgroundResource(R.drawable.pay_cost_item_select);
          while (i < products.size())
          {
            if (i == selectedIndex)
            {
              products.get(i).enabled = true;
              Logger.d("selected " + products.get(i).toString());
            }
            else
            {
              products.get(i).enabled = false;
            }
            i++;
          }
          setSelectedList(selectedIndex);
        }
        RechargeItem item;
        if (TextUtils.isEmpty(editCost.getText().toString()))
        {
          if (selectedIndex != -1)
          {
            item = products.get(selectedIndex);
            fillOrderInfo(item.rmbAmount, item.goodsId);
            setButtonText(item.rmbAmount);
          }
        }
      }
    });
    // Returning false lets the EditText still handle the touch (focus, cursor). On release it
    // switches to custom mode and disables pay while the box is empty.
    this.editCost.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {

          editItem.setBackgroundResource(R.drawable.pay_cost_item_select_tes);
          selectedIndex = -1;
          setSelectedList(selectedIndex);
          if (TextUtils.isEmpty(editCost.getText().toString()))
            payButton.setEnabled(false);
          Logger.d("点击编辑框 充值界面 [" + editCost.getText().toString() + "]");
        }
        return false;
      }
    });

    // Same switch to custom mode as the touch listener, and it also toggles enabled on the last
    // product. products must not be empty here.
    this.editItem.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Logger.d("edit click " + selectedIndex);
        selectedIndex = -1;
        editItem.setBackgroundResource(R.drawable.pay_cost_item_select_tes);
        setSelectedList(selectedIndex);
        editCost.requestFocus();

        RechargeItem item = products.get(products.size()-1);
        item.enabled = !item.enabled;

        if (TextUtils.isEmpty(editCost.getText().toString()))
          payButton.setEnabled(false);
        Logger.d("点击编辑框 充值界面 [" + editCost.getText().toString() + "]");
      }
    });

    // Limits input to two decimals: "3.456" has three digits after index 1, so it becomes
    // subSequence(0, 4) = "3.45". Without a dot, a leading zero collapses the text to "0", so "05"
    // becomes "0". setText runs this watcher again, but the shortened text no longer meets the
    // condition.
    editCost.addTextChangedListener(new TextWatcher(){

      @Override
      public void afterTextChanged(Editable s)
      {
        if (s == null)
          return;

        boolean contains =  s.toString().contains(".");
        if (contains){

            // keep at most two digits after the decimal point
            if (s.length() -1 - s.toString().indexOf(".")>2){
                    CharSequence trimmed = s.subSequence(0,s.toString().indexOf(".")+3);
                    editCost.setText(trimmed);
                    editCost.setSelection(trimmed.length());
            }

        }
      else{

            if (s.toString().startsWith("0")&&s.toString().trim().length()>1){
              editCost.setText(s.subSequence(0,1));
              editCost.setSelection(1);
              return;
            }

      }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {

      }
    });
    // Payment needs the agreement box. The order comes from the selected product, or from the
    // typed amount with goodsId "-1". pending lets only the first press reach chargeListener.
    this.payButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Logger.d("pay");
        if (!ChargeProductView.this.agreeCheckBox.isCheck())
        {
          Toast.makeText(ChargeProductView.this.context, R.string.yuedu_know, Toast.LENGTH_SHORT).show();
          return;
        }
        Logger.d("selectedIndex " + ChargeProductView.this.selectedIndex);
        if (ChargeProductView.this.selectedIndex != -1)
        {
          RechargeItem item = ChargeProductView.this.products.get(selectedIndex);
          ChargeProductView.this.fillOrderInfo(item.rmbAmount, item.goodsId);
        }else
        {
          ChargeProductView.this.fillOrderInfo(parsePrice(editCost.getText().toString()),"-1");
        }
        if ((ChargeProductView.this.chargeListener != null) && (!ChargeProductView.this.pending))
        {
          ChargeProductView.this.pending = true;
          ChargeProductView.this.chargeListener.onChargeSelected(selectedItem);
        }
      }
    });
    // A row tap makes that product current. If the box holds the same price, the box is emptied;
    // for example, "6" parses to 6.0 and clears for a 6.0 product. clearFocus then fires the focus
    // listener before the button and order are updated.
    adapter.setOnProductClickListener(new ProductClickListener() {
      @Override
      public void onProductClick(int position)
      {
            Logger.d("check " + position);
            selectedIndex = position;
            setSelectedList(selectedIndex);
            if (!TextUtils.isEmpty(editCost.getText().toString()) && (selectedIndex != -1) && (products.get(selectedIndex).rmbAmount == parsePrice(editCost.getText().toString())))
              editCost.setText("");
            editCost.clearFocus();
            RechargeItem item = products.get(position);
            setButtonText(item.rmbAmount);
            fillOrderInfo(item.rmbAmount, item.goodsId);
      }
    });
  }

  /**
   * Sizes the list to 45dp per product, so 6 products give 270dp converted to pixels. products
   * must not be null. The list is given to the adapter before setMonNum picks the initial choice,
   * whose setSelectedList redraws the rows.
   */
  @Override
  public void setChargeData(ArrayList<RechargeItem> products, JSONObject promotionObj, double monNum){
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, products.size()* DensityUtil.dp2px(45f));
    this.productRecyclerView.setLayoutParams(params);
    parsePromotion(promotionObj);
    this.products.clear();
    this.products = products;
    this.adapter.setData(products,promotionObj);
    setMonNum(monNum);
    this.container.setVisibility(View.VISIBLE);
  }

  /**
   * Reuses or creates selectedItem. Points and coins are floor(amount × 100); for example, 6.5
   * gives 650, and the price string is "6.5".
   */
  protected void fillOrderInfo(double amount, String goodsId)
  {
    if (this.selectedItem == null)
      this.selectedItem = new ChargeInfo3();
    int cash = (int)Math.floor(100.0D * amount);
    this.selectedItem.setPointText(cash + this.context.getString(R.string.dian_one));
    this.selectedItem.setPrice(String.valueOf(amount));
    this.selectedItem.setCoinText(cash + this.context.getString(R.string.qidianbi));
    this.selectedItem.setGoodsId(goodsId);
  }

  /**
   * Re-enables pay and labels it from the stored selectedItem amount; with no order, -1 gives the
   * generic label.
   */
  @Override
  public void initView()
  {
    payButton.setEnabled(true);
    double price = -1.0D;
    if (selectedItem != null)
      price = Double.parseDouble(selectedItem.getAmount());
    setButtonText(price);
  }

  /**
   * Shows the amount with zero to two decimals (10.0 gives "10", 6.5 gives "6.5"); zero or less
   * shows the generic label. The button is always re-enabled, so any disabling must come after
   * this call.
   */
  protected void setButtonText(double price)
  {
    if (price > 0.0D)
    {
      NumberFormat format = NumberFormat.getNumberInstance();
      format.setMaximumFractionDigits(2);
      format.setMinimumFractionDigits(0);
      payButton.setText(String.format(context.getString(R.string.lijizhifu_yuan), new Object[] { format.format(price) }));
    }
    else
    {
      payButton.setText(context.getString(R.string.liji_zhifu));
    }
    payButton.setEnabled(true);
  }

  /**
   * The adapter checks only the row equal to position, so -1 unchecks all rows.
   * notifyContentChanged lets bindContentViewHolder reapply the state.
   */
  final void setSelectedList(int position)
  {
    adapter.setSelectedPosition(position);
    adapter.notifyContentChanged();
  }

  /**
   * A nonzero price selects the first product with exactly that amount. If none matches, it falls
   * back to product 0 when editing is off, or puts String.valueOf(price) into the box and focuses
   * it (15.0 becomes "15.0"). With price 0 it shows a "0" label and keeps the current product. It
   * always ends by pushing selectedIndex to the adapter.
   */
  private void setMonNum(double price)
  {
    Logger.d("setMonNum");
    if (price!=0) {
      int index = -1;

      for (int i = 0; i < products.size(); i++) {
          if (price != products.get(i).rmbAmount)
            continue;
          index = i;
          selectedIndex = index;
        RechargeItem item = products.get(selectedIndex);
        setButtonText(item.rmbAmount);
        fillOrderInfo(item.rmbAmount, item.goodsId);
          // After a match, index serves only as a found flag, so 1 keeps both fallbacks from
          // running.
          index = 1;
          break;
        }
        if ((index == -1) && ( ! supportEdit)){
          selectedIndex = 0;
          RechargeItem item = products.get(selectedIndex);
          setButtonText(item.rmbAmount);
          fillOrderInfo(item.rmbAmount,item.goodsId);
        }
        else if (index == -1){
          this.editCost.setText(String.valueOf(price));
          this.editCost.requestFocus();
        }

    } else if (selectedIndex != -1){
        String string = String.format(context.getString(R.string._dian), String.valueOf(0));
        SpannableString styledText = new SpannableString(string);
        styledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, string.length() - 1, 33);
        styledText.setSpan(new StyleSpan(1), 0, string.length() - 1, 33);
        this.productText.setText(styledText);
      RechargeItem item = products.get(selectedIndex);
      setButtonText(item.rmbAmount);
        fillOrderInfo(item.rmbAmount,item.goodsId);
    }
    setSelectedList(selectedIndex);
  }


  /**
   * Builds the points label for a typed amount: points are the price scaled by 100 through
   * PayHelper.multiplyRound, then floored. A promotion applies only if its condition equals the
   * price exactly, and promotionType picks the extra text. Any exception, such as a Result that is
   * not numeric, falls back to a "0" label.
   */
  protected void updatePriceText(String monNum) {
    try {
      double price = parsePrice(monNum);
      int times = (int)Math.floor(PayHelper.multiplyRound(price, 100.0D, 0));
      setButtonText(price);
      StringBuilder dianText = new StringBuilder();
      dianText.append(String.format(this.context.getString(R.string._dian), new Object[]{String.valueOf(times)}));
      SpannableString dianStyledText;
      int i;
      if ((this.isShow == 1) && (this.promotionList.size() > 0)) {
        boolean hasPromotion = false;
        int promotionIndex = -1;
        for (i = 0; i < this.promotionList.size(); ++i) {
          if (price == this.promotionList.get(i).condition) {
            hasPromotion = true;
            promotionIndex = i;
            break;
          }
        }
        if (hasPromotion) {
          if (this.promotionType == 0) {
            String stringDian = dianText.toString();
            dianStyledText = new SpannableString(stringDian);
            dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, stringDian.length() - 1, 33);
            dianStyledText.setSpan(new StyleSpan(1), 0, stringDian.length() - 1, 33);
          } else {
            if (this.promotionType == 1) {
              // Type 1: Result is a percentage of the price; a Result of "90" on 50 gives 45.
              double resultValue = Double.parseDouble(this.promotionList.get(promotionIndex).result) * price / 100.0D;
              String string = String.format(this.context.getString(R.string.dian_xufu),new Object[]{String.valueOf(times),Double.valueOf(resultValue)});
              dianStyledText = new SpannableString(string);
            } else {
              if (this.promotionType == 2) {
                // Type 2: Result is subtracted from the price; a Result of "5" on 50 gives 45.
                double resultValue = price - (Double.parseDouble(this.promotionList.get(promotionIndex).result));
                String string = String.format(this.context.getString(R.string.dian_xufu),new Object[]{String.valueOf(times),resultValue});
                dianStyledText = new SpannableString(string);
              } else {
                if (this.promotionType == 3) {
                  // Types 3 and 5 append " + " and a second points figure from Result. The first
                  // figure is styled up to the first occurrence of the dian string, and the tail
                  // after "+" is styled except for its last character.
                  String dianStyledStr = dianText.append(" + ").append(String.format(this.context.getString(R.string._dian),new Object[]{this.promotionList.get(promotionIndex).result})).toString();
                  dianStyledText = new SpannableString(dianStyledStr);

                  int firstDotIndex = dianStyledStr.indexOf(context.getString(R.string.dian));
                  int indexOfSum = dianStyledStr.indexOf("+");
                  dianStyledStr.lastIndexOf(context.getString(R.string.dian));
                  dianStyledText.setSpan(new StyleSpan(1), 0, firstDotIndex, 33);
                  dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), indexOfSum + 1, dianStyledStr.length() - 1, 33);
                  dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, firstDotIndex, 33);
                } else {
                  if (this.promotionType == 4) {
                    // Type 4 appends the promotion's userTypeName through the zeng_ format and
                    // styles the tail through the end of the string.
                    String dianStyledStr = dianText.append(" + ").append(String.format(this.context.getString(R.string.zeng_),new Object[]{this.promotionList.get(promotionIndex).userTypeName})).toString();
                    dianStyledText = new SpannableString(dianStyledStr);
                    int firstDotIndex = dianStyledStr.indexOf(context.getString(R.string.dian));
                    int indexOfSum = dianStyledStr.indexOf("+");
                    dianStyledText.setSpan(new StyleSpan(1), 0, firstDotIndex, 33);
                    dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, firstDotIndex, 33);
                    dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), indexOfSum + 1, dianStyledStr.length(), 33);
                  } else {
                    if (this.promotionType == 5) {
                      String dianStyledStr = dianText.append(" + ").append(String.format(this.context.getString(R.string._dian),new Object[]{this.promotionList.get(promotionIndex).result})).toString();
                      dianStyledText = new SpannableString(dianStyledStr);
                      int firstDotIndex = dianStyledStr.indexOf(context.getString(R.string.dian));
                      int indexOfSum = dianStyledStr.indexOf("+");
                      dianStyledStr.lastIndexOf(context.getString(R.string.dian));
                      dianStyledText.setSpan(new StyleSpan(1), 0, firstDotIndex, 33);
                      dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), indexOfSum + 1, dianStyledStr.length() - 1, 33);
                      dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, firstDotIndex, 33);
                    } else {
                      // Any other type leaves the text null, and null is what productText
                      // receives.
                      dianStyledText = null;
                    }
                  }
                }
              }
            }
          }
        } else {
          // With no matching promotion, the plain label is styled except for its last character.
          String stringDian = dianText.toString();
          dianStyledText = new SpannableString(stringDian);
          dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, stringDian.length() - 1, 33);
          dianStyledText.setSpan(new StyleSpan(1), 0, stringDian.length() - 1, 33);
        }
      } else {
        String stringDian = dianText.toString();
        dianStyledText = new SpannableString(stringDian);
        dianStyledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, stringDian.length() - 1, 33);
        dianStyledText.setSpan(new StyleSpan(1), 0, stringDian.length() - 1, 33);
      }
      this.productText.setText(dianStyledText);
    } catch (Exception e) {
      String string = String.format(this.context.getString(R.string._dian), new Object[] { String.valueOf(0) });
      SpannableString styledText = new SpannableString(string);
      styledText.setSpan(new TextAppearanceSpan(this.context, R.style.charge_product), 0, string.length() - 1, 33);
      styledText.setSpan(new StyleSpan(1), 0, string.length() - 1, 33);
      this.productText.setText(styledText);
    }
  }

  @Override
  public void setSupportEdit(boolean supportEdit)
  {
    this.supportEdit = supportEdit;
  }

  /**
   * Empty or null text gives 0. Otherwise BigDecimal rounds to two decimals with mode 4 ("1.005"
   * gives 1.01). Text that BigDecimal rejects goes to the fallback.
   */
  double parsePrice(String s) {
    double result = 0.0D;
    if (TextUtils.isEmpty(s)) {
      result = 0.0D;
    } else {
      try {
        BigDecimal bigDecimal = new BigDecimal(s);
        result = bigDecimal.setScale(2, 4).doubleValue();
      } catch (Exception e) {
        Logger.exception(e);
        result = parsePriceFallback(s);
      }
    }
    return result;
  }

  /**
   * Trims before parsing, so " 12 " gives 12.0. Text that still fails to parse is logged and gives
   * 0.
   */
  private double parsePriceFallback(String s) {
    double result = 0.0D;
    try {
      result = Double.parseDouble(s.trim());
      result = Double.parseDouble(String.format("%.2f", new Object[]{Double.valueOf(result)}));
    } catch (Exception e) {
      Logger.exception(e);
    }
    return result;
  }

}
