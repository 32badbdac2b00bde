/*
 * Holds price and balance figures for a book purchase, read from capitalized JSON keys in the
 * constructor, plus three client-side options set afterwards. cloudEnabled and autoBuy only count
 * as on when the matching CloudConfig switch is also on. The priority and extraText getters
 * normalize what they return.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class BookPriceInfo
{
  private String bookName;
  private int enableBookUnitBuy;
  private int enableBookUnitLease;
  /**
   * Set only through setExtraText; the JSON constructor does not read it.
   */
  private String extraText;
  private int mtmActivityType;
  private int mtmPrice;
  private String mtmTip;
  private int mtmWholeTotalPrice;
  private String summary;
  private int price;
  private int totalPrice;
  private int balance;
  private int freeBalance;
  private int wholeSale;
  private String buyTips;
  
	/**
	 * Client-side options that are not read from JSON; they keep these defaults until a setter
	 * runs.
	 */
	private boolean cloudEnabled = true;
	private int priority = 0;
	private boolean autoBuy = false;
  
  /**
   * Leaves every number at 0 and every string null.
   */
  public BookPriceInfo()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public BookPriceInfo(JSONObject json)
  {
    // A null json makes the first read throw a NullPointerException, which is caught and logged,
    // so every field keeps its default.
    try
    {
      this.mtmPrice = json.optInt("MTMPrice");
      this.totalPrice = json.optInt("TotalPrice");
      this.balance = json.optInt("Balance");
      this.freeBalance = json.optInt("FreeBalance");
      // Missing string keys give an empty string, and missing int keys give 0.
      this.bookName = json.optString("BookName");
      this.summary = json.optString("Summary");
      this.wholeSale = json.optInt("WholeSale");
      this.price = json.optInt("Price");
      // Unlike the other ints, a missing MTMActivityType gives -1 rather than 0.
      this.mtmActivityType = json.optInt("MTMActivityType", -1);
      this.mtmWholeTotalPrice = json.optInt("MTMWholeTotalPrice");
      this.enableBookUnitBuy = json.optInt("EnableBookUnitBuy");
      this.enableBookUnitLease = json.optInt("EnableBookUnitLease");
      this.mtmTip = json.optString("MTMTip");
      this.buyTips = json.optString("BuyTips");

    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public String getSummary()
  {
    return this.summary;
  }
  
  public int getPrice()
  {
    return this.price;
  }
  
  public int getWholeSale()
  {
    return this.wholeSale;
  }
  
  public int getTotalPrice()
  {
    return this.totalPrice;
  }
  
  public int getBalance()
  {
	  return this.balance;
  }

  public int getFreeBalance() {
	  return this.freeBalance;
  }
  public int getMtmActivityType()
  {
    return this.mtmActivityType;
  }
  
  public String getMtmTip()
  {
    return this.mtmTip;
  }
  
  public int getMtmWholeTotalPrice()
  {
    return this.mtmWholeTotalPrice;
  }
  
  public int getMtmPrice()
  {
    return this.mtmPrice;
  }
  
	public void setCloudEnabled(boolean paramBoolean) {
		cloudEnabled = paramBoolean;
	}

	public void setPriority(int paramInt) {
		priority = paramInt;
	}

	/**
	 * Needs both the local flag and CloudConfig's present switch; with setCloudEnabled(true) and
	 * the switch off, this returns false.
	 */
	public boolean isCloudEnabled() {
		return (cloudEnabled) && (CloudConfig.getInstance()
				.isPresentEnabled());
	}

	/**
	 * Negative values read as 0, so setPriority(-3) followed by getPriority() gives 0; the stored
	 * value is not changed.
	 */
	public int getPriority() {
		return priority < 0 ? 0 : priority;
	}

	/**
	 * Needs both the local flag and CloudConfig's invitation switch to be true.
	 */
	public boolean isAutoBuy() {
		return (autoBuy) && (CloudConfig.getInstance()
				.isInvitationEnabled());
	}

	public void setAutoBuy(boolean paramBoolean) {
		autoBuy = paramBoolean;
	}

	/**
	 * Never returns null; unset text, or text set to null, reads as an empty string.
	 */
	public String getExtraText() {
		return extraText == null ? "" : extraText;
	}

	public void setExtraText(String paramString) {
		extraText = paramString;
	}
}
