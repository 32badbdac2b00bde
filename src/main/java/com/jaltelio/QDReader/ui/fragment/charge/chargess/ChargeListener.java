package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import com.jaltelio.QDReader.component.entity.charge.ChargeInfo3;

/**
 * Receives the item to pay for once the pay checks pass.
 */
public interface ChargeListener {
    void onChargeSelected(ChargeInfo3 item);
}
