/*
 * Callback with no arguments that ChargeWayClickListener invokes on each click.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

public interface OtherChargeWayListener {
    void onOtherChargeWayClick();
}
