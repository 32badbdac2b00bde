/*
 * Maps an integer charge mode to a new payment process: 1 gives Alipay, 2 QQ Wallet and 3 WeChat,
 * and any other value throws a RuntimeException. A fresh process object is built on every call.
 */
package com.jaltelio.QDReader.component.recharge;

import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.component.recharge.process.impl.AlipayChargeProcess;
import com.jaltelio.QDReader.component.recharge.process.impl.QQWalletChargeProcess;
import com.jaltelio.QDReader.component.recharge.process.impl.WeChatChargeProcess;

public class ChargeProcessFactory
{

  public static IChargeProcess createProcess(int mode)
  {
    IChargeProcess process;
    switch (mode)
    {
      case 1:
        process = new AlipayChargeProcess();
        break;
      case 2:
        process = new QQWalletChargeProcess();
        break;
      case 3:
        process = new WeChatChargeProcess();
        break;
      default:
        throw new RuntimeException("Illegal ChargeType");
    }
    return process;
  }

}
