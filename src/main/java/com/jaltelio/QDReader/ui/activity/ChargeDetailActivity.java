package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.receiver.ChargeReceiver;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.fragment.charge.AlipayFragment;
import com.jaltelio.QDReader.ui.fragment.charge.MobileCardChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.PayPalChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.QQWalletChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.TenpayChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.WeixinChargeFragment;

public class ChargeDetailActivity extends BaseActivity
{

    LinearLayout mainContainer;
    FragmentManager fragmentManager;
    com.jaltelio.QDReader.ui.fragment.charge.AlipayFragment alipayFragment;
    com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment smsFragment;
    com.jaltelio.QDReader.ui.fragment.charge.PayPalChargeFragment paypalFragment;
    com.jaltelio.QDReader.ui.fragment.charge.MobileCardChargeFragment mobileCardFragment;
    QQWalletChargeFragment qqWalletFragment;
    WeixinChargeFragment weixinFragment;
    TenpayChargeFragment tenpayFragment;
    private String url;
    private String key;
    private String name;
    private String source;
    private double money = 0D;
    private boolean isFromChargeActivity = false;
    private PayResultListener resultListener = new PayResultListener() {
        @Override
        public void onPayResult(int resultCode)
        {
            onChargeResult(resultCode);
        }
    };

    private BroadcastReceiver chargeReceiver = new ChargeReceiver(resultListener)
    {

        public void onReceive(Context context, Intent intent)
        {
            super.onReceive(context, intent);
            if (intent.getAction().equals("android.intent.action.WEIXIN_PAY"))
            {
                if (weixinFragment != null)
                {
                    weixinFragment.onPayResultReceived();
                }
            } else if (intent.getAction().equals("android.intent.action.QQWALLET_PAY"))
            {
                if (qqWalletFragment != null)
                {
                    qqWalletFragment.onPayResultReceived();
                }
            }
        }
    };

    public ChargeDetailActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("ChargeDetailActivity", "onCreate: ------------------------------------");
        setContentView(R.layout.charge_detail_layout);

        if (!isLoggedIn()) {
            startLoginActivity();
        }
        fragmentManager = getSupportFragmentManager();
        registerSwipeListener();
        loadDisplaySettings();
        registerRiskHandler();
    }

    private void loadDisplaySettings() {
        mainContainer = (LinearLayout)findViewById(R.id.main_container);
        View back = findViewById(R.id.charge_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                finish();
            }
        });
    }

    private void registerSwipeListener() {
        try
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                if (bundle.containsKey("url"))
                    url = bundle.getString("url");
                if (bundle.containsKey("key"))
                    key = bundle.getString("key");
                if (bundle.containsKey("name"))
                    name = bundle.getString("name");
                if (bundle.containsKey("source"))
                    source = bundle.getString("source");
                if (bundle.containsKey("money"))
                    money = Double.parseDouble(bundle.getString("money"));
                if (bundle.containsKey("isFromChargeActivity"))
                    isFromChargeActivity = true;

            }
            if (key != null)
            {
                ChargeInfoSetManager.getIntence().a(key, name, url);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
            return;
        }
    }

    private void registerRiskHandler()
    {

        FragmentTransaction fragmentTransaction = fragmentManager.a();

        if (key != null && !"".equals(key))
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_alipay)))
            {
                if (alipayFragment == null)
                {
                    alipayFragment = new AlipayFragment();
                    fragmentTransaction.a(R.id.main_container, alipayFragment);
                } else
                   if(alipayFragment.h())
                    {
                        fragmentTransaction.c(alipayFragment);
                    } else
                    {
                        fragmentTransaction.a(alipayFragment);
                        alipayFragment = new AlipayFragment();
                        fragmentTransaction.a(R.id.main_container, alipayFragment);
                    }
                    alipayFragment.b(buildArguments());

            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_yidong)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.a(R.id.main_container, smsFragment);
                } else
                   if(smsFragment.h())
                    {
                        fragmentTransaction.c(smsFragment);
                    } else
                    {
                        fragmentTransaction.a(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.a(R.id.main_container, smsFragment);
                    }
                    smsFragment.b(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_wopay)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.a(R.id.main_container, smsFragment);
                } else
                if(smsFragment.h())
                    {
                        fragmentTransaction.c(smsFragment);
                    } else
                    {
                        fragmentTransaction.a(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.a(R.id.main_container, smsFragment);
                    }
                    smsFragment.b(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_dianxin)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.a(R.id.main_container, smsFragment);
                } else
                if(smsFragment.h())
                    {
                        fragmentTransaction.c(smsFragment);
                    } else
                    {
                        fragmentTransaction.a(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.a(R.id.main_container, smsFragment);
                    }
                smsFragment.b(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_liantong)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.a(R.id.main_container, smsFragment);
                } else
                if(smsFragment.h())
                    {
                        fragmentTransaction.c(smsFragment);
                    } else
                    {
                        fragmentTransaction.a(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.a(R.id.main_container, smsFragment);
                    }
                smsFragment.b(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_paypal)))
            {
                if (paypalFragment == null)
                {
                    paypalFragment = new PayPalChargeFragment();
                    fragmentTransaction.a(R.id.main_container, paypalFragment);
                } else if(paypalFragment.h())
                    {
                        fragmentTransaction.c(paypalFragment);
                    } else
                    {
                        fragmentTransaction.a(paypalFragment);
                        paypalFragment = new PayPalChargeFragment();
                        fragmentTransaction.a(R.id.main_container, paypalFragment);
                    }
                paypalFragment.b(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_yidong)) || key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_liantong)) || key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_dianxin)))
            {
                if (mobileCardFragment == null)
                {
                    mobileCardFragment = new MobileCardChargeFragment();
                    fragmentTransaction.a(R.id.main_container, mobileCardFragment);
                } else
                    if(mobileCardFragment.h())
                    {
                        fragmentTransaction.c(mobileCardFragment);
                    } else
                    {
                        fragmentTransaction.a(mobileCardFragment);
                        mobileCardFragment = new MobileCardChargeFragment();
                        fragmentTransaction.a(R.id.main_container, mobileCardFragment);
                    }
                mobileCardFragment.b(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms))) {
                if (smsFragment == null) {
                    smsFragment = new com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment();
                    fragmentTransaction.a(R.id.main_container, smsFragment);
                } else {
                    if (smsFragment.h()) {
                        fragmentTransaction.c(smsFragment);
                    } else {
                        fragmentTransaction.a(smsFragment);
                        smsFragment = new com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment();
                        fragmentTransaction.a(R.id.main_container, smsFragment);
                    }
                }
                smsFragment.b(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_card))) {
                if (mobileCardFragment == null) {
                     mobileCardFragment = new com.jaltelio.QDReader.ui.fragment.charge.MobileCardChargeFragment();
                    fragmentTransaction.a(R.id.main_container, mobileCardFragment);
                } else {
                    if (mobileCardFragment.h()) {
                        fragmentTransaction.c(mobileCardFragment);
                    } else {
                        fragmentTransaction.a(mobileCardFragment);
                        mobileCardFragment = new com.jaltelio.QDReader.ui.fragment.charge.MobileCardChargeFragment();
                        fragmentTransaction.a(R.id.main_container, mobileCardFragment);
                    }
                }
                mobileCardFragment.b(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_weixin))) {
                if (weixinFragment == null) {
                    weixinFragment = new WeixinChargeFragment();
                    fragmentTransaction.a(R.id.main_container, weixinFragment);
                } else {
                    if (weixinFragment.h()) {
                        fragmentTransaction.c(weixinFragment);
                    } else {
                        fragmentTransaction.a(weixinFragment);
                        weixinFragment = new WeixinChargeFragment();
                        fragmentTransaction.a(R.id.main_container, weixinFragment);
                    }
                }
                weixinFragment.b(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_tenpay))) {
                if (tenpayFragment == null) {
                    tenpayFragment = new TenpayChargeFragment();
                    fragmentTransaction.a(R.id.main_container, tenpayFragment);
                } else {
                    if (tenpayFragment.h()) {
                        fragmentTransaction.c(tenpayFragment);
                    } else {
                        fragmentTransaction.a(tenpayFragment);
                        tenpayFragment = new TenpayChargeFragment();
                        fragmentTransaction.a(R.id.main_container, tenpayFragment);
                    }
                }
                tenpayFragment.b(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_qqwallet))) {
                if (qqWalletFragment == null) {
                    qqWalletFragment = new QQWalletChargeFragment();
                    fragmentTransaction.a(R.id.main_container, qqWalletFragment);
                } else {
                    if (qqWalletFragment.h()) {
                        fragmentTransaction.c(qqWalletFragment);
                    } else {
                        fragmentTransaction.a(qqWalletFragment);
                        qqWalletFragment = new QQWalletChargeFragment();
                        fragmentTransaction.a(R.id.main_container, qqWalletFragment);
                    }
                }
                qqWalletFragment.b(buildArguments());
            } else {
                openBrowser(url);
            }
        fragmentTransaction.c();

        Intent regainChargeKey = new Intent();
        regainChargeKey.setAction("android.intent.action.CHARGE_ACTION");
        sendBroadcast(regainChargeKey);
        return;
    }

    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("name", name);
        bundle.putString("url", url);
        bundle.putString("source", source);
        bundle.putDouble("moneyNum", money);
        return bundle;
    }

    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.QQWALLET_PAY");
        intentFilter.addAction("android.intent.action.WEIXIN_PAY");
        intentFilter.addAction("android.intent.action.ALIPAY");
        registerReceiver(chargeReceiver, intentFilter);
    }

    public void onChargeResult(int resultCode) {
        if (resultCode == 0) {
            ChargeDetailActivity.this.setResult(BaseActivity.RESULT_OK);
            if (!isFromChargeActivity){
                ChargeDetailActivity.this.finish();
            }
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chargeReceiver);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        if (requestCode == 100 && resultCode != RESULT_OK) {
            ChargeDetailActivity.this.finish();
        }
    }

    public void onAddAdmin() {
        finish();
        if (!isFromChargeActivity) {
            Intent intent = new Intent();
            intent.setClass(ChargeDetailActivity.this, ChargeActivity.class);
            startActivity(intent);
        }
    }



}
