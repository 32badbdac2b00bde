package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.support.v4.app.Fragment;

import com.jaltelio.QDReader.component.entity.book2.RechargeItem;

import java.util.ArrayList;

/**
 * Charge page with three operate options (0, 1, 2) over a product list. productList and
 * productAdapter show the same products. In chargeMode 0 the last amount picked for each item
 * type (0, 1, 2) is kept in yuan; the amount, quantity and extra handed to updateChargeInfo are
 * what the pay step sends.
 */
public class ChargeFragment extends Fragment {

    ChargeProductAdapter productAdapter;

    ArrayList<RechargeItem> productList = new ArrayList<RechargeItem>();

    /** 0: amounts come in cents and are kept per item type; 1: amounts are passed as they are. */
    int chargeMode;

    double typeZeroAmount;

    double typeOneAmount;

    double typeTwoAmount;

    /** The checked operate option, 0 to 2. */
    int operateChecked;

    /** The chosen amount, quantity and extra for the pay step. */
    double chargeAmount;

    int chargeQuantity;

    String chargeExtra;

    void setOperateChecked(int index) {
        operateChecked = index;
    }

    void updateChargeInfo(double amount, int quantity, String extra) {
        chargeAmount = amount;
        chargeQuantity = quantity;
        chargeExtra = extra;
    }
}
