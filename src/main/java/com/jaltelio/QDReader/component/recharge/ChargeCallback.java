/*
 * Receives the result of a recharge request: the parsed details on success, or an error code and
 * message.
 */
package com.jaltelio.QDReader.component.recharge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;

/**
 * 充值回调
 */
public interface ChargeCallback
{
  /**
   * 成功
   */
  void onSuccess(BaseDetail baseDetail);

  void onError(int errorCode, String message);
}
