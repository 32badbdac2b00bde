/*
 * Shared state for the recharge fragments: launch arguments, the selected product, and promotion
 * settings parsed from the product-list JSON. Subclasses call loadArguments in onCreate and
 * parsePromotion when a product list arrives; AlipayFragment later reads isShow, isRemainder and
 * message to decide whether to show a notice dialog. Fields are package-private so same-package
 * callbacks and listeners can read and write them.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.ChargeInfo2;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.fragment.TransitionFragment;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeBaseView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseChargeFragment extends TransitionFragment {

    /** url 地址，params的形参 */
    String url = "";

    /** 支付接口名称，params的形参 */
    String key = "";

    /** 充值项目名称，用作ui显示，params的形参 */
    String name = "";

    /** 充值来源，params的形参 */
    String source = "";

    /** 充值面额，params的形参 */
    double money;

    /** 充值信息 */
    ChargeInfo3 chargeInfo;

    /** 代金券使用的模式 */
    int promotionType = 0;

    /** 活动开始/结束时间 */
    long startDate;

    long endDate;

    /** 活动额外显示信息 */
    String littleTitle;

    /** 货币类型 */
    int moneyType;

    /** 标记此次是否显示 */
    int isShow = 0;

    /** 标记代金券活动 */
    ArrayList<ChargeInfo2> promotions = new ArrayList<>();

    /** 是否允许有余数 */
    int isRemainder = 0;

    /** 弹出框类型 */
    int messageType = -1;

    /** 提示信息 */
    String message = "";

    /** 支付ui 抽象类 */
    protected ChargeBaseView chargeView;

    /**
     * Copies url, key, name, source and moneyNum from the arguments bundle, each only if its key
     * is present, so missing keys keep their defaults. With no arguments set, getArguments returns
     * null and the exception is caught and logged, leaving all defaults.
     */
    protected void loadArguments() {
        try {

            if (getArguments().containsKey("url")) {
                url = getArguments().getString("url");
            }

            if (getArguments().containsKey("key")) {
                key = getArguments().getString("key");
            }

            if (getArguments().containsKey("name")) {
                name = getArguments().getString("name");
            }

            if (getArguments().containsKey("source")) {
                source = getArguments().getString("source");
            }

            if (getArguments().containsKey("moneyNum")) {
                money = getArguments().getDouble("moneyNum");
            }

        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** 解析代金券数据 */
    protected void parsePromotion(JSONObject json) {

        // A null json leaves the promotion fields and list from the previous response as they
        // were.
        if (json != null) {

            try {

                // Cleared first so repeated refreshes do not append duplicate promotions.
                promotions.clear();

                // optInt and optLong give 0 for absent keys, so a response without IsShow sets
                // isShow to 0 and AlipayFragment then skips its notice dialog.
                isShow = json.optInt("IsShow");
                promotionType = json.optInt("PromotionType");
                startDate = json.optLong("StartDate");
                endDate = json.optLong("EndDate");
                littleTitle = json.optString("LittleTitle");
                moneyType = json.optInt("MoneyType");

                JSONArray promotionConfig = json.optJSONArray("PromotionConfig");

                if (promotionConfig != null) {

                    for (int i = 0; i < promotionConfig.length(); i++) {

                        // Example: {"Condition":50,"Result":"5"} becomes a ChargeInfo2 with price
                        // 50.0 and currencyCode "5". An entry that is not an object ends the loop,
                        // keeping the entries added before it.
                        ChargeInfo2 info = new ChargeInfo2();
                        info.price = promotionConfig.getJSONObject(i).optDouble("Condition");
                        info.currencyCode = promotionConfig.getJSONObject(i).optString("Result");
                        promotions.add(info);
                    }
                }

            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }
}
