/*
 * Callback that receives the selected ChargeInfo3 once a pay click passes its checks.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;

public interface ChargeListener {
    void onChargeSelected(ChargeInfo3 item);
}
