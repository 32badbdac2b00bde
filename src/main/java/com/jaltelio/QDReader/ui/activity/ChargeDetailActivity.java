/*
 * Shows the payment screen for one recharge channel inside a single container, and closes it when
 * a payment succeeds. The "key" extra chooses the channel. onCreate reads the extras into fields,
 * stores the chosen channel, wires the back button, then calls showChargeFragment. That method
 * matches the key case-insensitively against channel string resources, creates or reuses the
 * matching fragment, gives it a fresh argument bundle and commits; an unmatched key opens the url
 * in a browser instead. Payment broadcasts reach chargeReceiver, which is built around
 * resultListener, and isFromChargeActivity decides whether the screen just closes or reopens
 * ChargeActivity.
 */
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
import com.jaltelio.QDReader.ui.fragment.charge.MobileCardFragment;
import com.jaltelio.QDReader.ui.fragment.charge.PayPalChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.QQPayChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment;
import com.jaltelio.QDReader.ui.fragment.charge.QQPayFragment;
import com.jaltelio.QDReader.ui.fragment.charge.WeChatPayFragment;

public class ChargeDetailActivity extends BaseActivity
{

    LinearLayout mainContainer;
    FragmentManager fragmentManager;
    /**
     * One cached fragment per kind of screen; several channel keys share smsFragment or
     * mobileCardFragment, so switching between those keys reuses the same instance.
     */
    com.jaltelio.QDReader.ui.fragment.charge.AlipayFragment alipayFragment;
    com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment smsFragment;
    com.jaltelio.QDReader.ui.fragment.charge.PayPalChargeFragment paypalFragment;
    com.jaltelio.QDReader.ui.fragment.charge.MobileCardFragment mobileCardFragment;
    QQPayChargeFragment qqWalletFragment;
    WeChatPayFragment weixinFragment;
    QQPayFragment tenpayFragment;
    private String url;
    private String key;
    private String name;
    private String source;
    /**
     * Stays 0 when the "money" extra is absent or cannot be parsed.
     */
    private double money = 0D;
    /**
     * Set by the mere presence of the extra, whatever value it carries.
     */
    private boolean isFromChargeActivity = false;
    /**
     * Forwards every result code to onChargeResult, which decides whether to set RESULT_OK and
     * close.
     */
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
            // ChargeReceiver's own handling runs first; the per-action UI resets below only add to
            // it.
            super.onReceive(context, intent);
            // ALIPAY is registered in onStart but gets no extra handling here beyond the base
            // class.
            if (intent.getAction().equals("android.intent.action.WEIXIN_PAY"))
            {
                if (weixinFragment != null)
                {
                    // Null checks are needed because each fragment exists only if its channel was
                    // shown at least once.
                    weixinFragment.resetPayState();
                }
            } else if (intent.getAction().equals("android.intent.action.QQWALLET_PAY"))
            {
                if (qqWalletFragment != null)
                {
                    qqWalletFragment.hideLoading();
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

        // onCreate does not return after starting login, so the extras are read and the fragment
        // is built either way.
        if (!isLoggedIn()) {
            startLoginActivity();
        }
        fragmentManager = getSupportFragmentManager();
        // readExtras must run before showChargeFragment, because key, name, url, source and money
        // decide which fragment is shown and what it receives.
        readExtras();
        initViews();
        showChargeFragment();
    }

    private void initViews() {
        mainContainer = (LinearLayout)findViewById(R.id.main_container);
        View back = findViewById(R.id.charge_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                finish();
            }
        });
    }

    /**
     * Fields are overwritten only for keys present in the extras. "money" must be a string extra
     * that parses as a double: "6.00" gives 6.0. A non-numeric value throws NumberFormatException,
     * which is caught below; isFromChargeActivity and the saveSelectedChargeWay call are then
     * skipped.
     */
    private void readExtras() {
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
            // The channel is recorded only when a key arrived; a null bundle leaves key null, so
            // nothing is saved.
            if (key != null)
            {
                ChargeInfoSetManager.getIntence().saveSelectedChargeWay(key, name, url);
            }
        }
        catch (Exception e)
        {
            // Fields assigned before the failure keep their values, so the screen is still built
            // from whatever was read.
            Logger.exception(e);
            return;
        }
    }

    /**
     * Every branch follows one pattern: a null cache creates and adds a fragment; an added
     * fragment is shown again; a fragment that exists but is not added is removed and replaced by
     * a new one. setArguments is called before the commit, so a newly added fragment has its
     * bundle by the time it is created.
     */
    private void showChargeFragment()
    {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A null or empty key matches no branch, not even the browser fallback, but the empty
        // transaction is still committed and the broadcast is still sent.
        if (key != null && !"".equals(key))
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_alipay)))
            {
                if (alipayFragment == null)
                {
                    alipayFragment = new AlipayFragment();
                    fragmentTransaction.add(R.id.main_container, alipayFragment);
                } else
                   if(alipayFragment.isAdded())
                    {
                        fragmentTransaction.show(alipayFragment);
                    } else
                    {
                        fragmentTransaction.remove(alipayFragment);
                        alipayFragment = new AlipayFragment();
                        fragmentTransaction.add(R.id.main_container, alipayFragment);
                    }
                    alipayFragment.setArguments(buildArguments());

            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_yidong)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.add(R.id.main_container, smsFragment);
                } else
                   if(smsFragment.isAdded())
                    {
                        fragmentTransaction.show(smsFragment);
                    } else
                    {
                        fragmentTransaction.remove(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.add(R.id.main_container, smsFragment);
                    }
                    smsFragment.setArguments(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_wopay)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.add(R.id.main_container, smsFragment);
                } else
                if(smsFragment.isAdded())
                    {
                        fragmentTransaction.show(smsFragment);
                    } else
                    {
                        fragmentTransaction.remove(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.add(R.id.main_container, smsFragment);
                    }
                    smsFragment.setArguments(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_dianxin)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.add(R.id.main_container, smsFragment);
                } else
                if(smsFragment.isAdded())
                    {
                        fragmentTransaction.show(smsFragment);
                    } else
                    {
                        fragmentTransaction.remove(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.add(R.id.main_container, smsFragment);
                    }
                smsFragment.setArguments(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms_liantong)))
            {
                if (smsFragment == null)
                {
                    smsFragment = new SmsChargeFragment();
                    fragmentTransaction.add(R.id.main_container, smsFragment);
                } else
                if(smsFragment.isAdded())
                    {
                        fragmentTransaction.show(smsFragment);
                    } else
                    {
                        fragmentTransaction.remove(smsFragment);
                        smsFragment = new SmsChargeFragment();
                        fragmentTransaction.add(R.id.main_container, smsFragment);
                    }
                smsFragment.setArguments(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_paypal)))
            {
                if (paypalFragment == null)
                {
                    paypalFragment = new PayPalChargeFragment();
                    fragmentTransaction.add(R.id.main_container, paypalFragment);
                } else if(paypalFragment.isAdded())
                    {
                        fragmentTransaction.show(paypalFragment);
                    } else
                    {
                        fragmentTransaction.remove(paypalFragment);
                        paypalFragment = new PayPalChargeFragment();
                        fragmentTransaction.add(R.id.main_container, paypalFragment);
                    }
                paypalFragment.setArguments(buildArguments());
            } else
            if (key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_yidong)) || key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_liantong)) || key.equalsIgnoreCase(getString(R.string.charge_channel_shenzhou_dianxin)))
            {
                if (mobileCardFragment == null)
                {
                    mobileCardFragment = new MobileCardFragment();
                    fragmentTransaction.add(R.id.main_container, mobileCardFragment);
                } else
                    if(mobileCardFragment.isAdded())
                    {
                        fragmentTransaction.show(mobileCardFragment);
                    } else
                    {
                        fragmentTransaction.remove(mobileCardFragment);
                        mobileCardFragment = new MobileCardFragment();
                        fragmentTransaction.add(R.id.main_container, mobileCardFragment);
                    }
                mobileCardFragment.setArguments(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_sms))) {
                if (smsFragment == null) {
                    smsFragment = new com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment();
                    fragmentTransaction.add(R.id.main_container, smsFragment);
                } else {
                    if (smsFragment.isAdded()) {
                        fragmentTransaction.show(smsFragment);
                    } else {
                        fragmentTransaction.remove(smsFragment);
                        smsFragment = new com.jaltelio.QDReader.ui.fragment.charge.SmsChargeFragment();
                        fragmentTransaction.add(R.id.main_container, smsFragment);
                    }
                }
                smsFragment.setArguments(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_mobile_card))) {
                if (mobileCardFragment == null) {
                     mobileCardFragment = new com.jaltelio.QDReader.ui.fragment.charge.MobileCardFragment();
                    fragmentTransaction.add(R.id.main_container, mobileCardFragment);
                } else {
                    if (mobileCardFragment.isAdded()) {
                        fragmentTransaction.show(mobileCardFragment);
                    } else {
                        fragmentTransaction.remove(mobileCardFragment);
                        mobileCardFragment = new com.jaltelio.QDReader.ui.fragment.charge.MobileCardFragment();
                        fragmentTransaction.add(R.id.main_container, mobileCardFragment);
                    }
                }
                mobileCardFragment.setArguments(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_weixin))) {
                if (weixinFragment == null) {
                    weixinFragment = new WeChatPayFragment();
                    fragmentTransaction.add(R.id.main_container, weixinFragment);
                } else {
                    if (weixinFragment.isAdded()) {
                        fragmentTransaction.show(weixinFragment);
                    } else {
                        fragmentTransaction.remove(weixinFragment);
                        weixinFragment = new WeChatPayFragment();
                        fragmentTransaction.add(R.id.main_container, weixinFragment);
                    }
                }
                weixinFragment.setArguments(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_tenpay))) {
                if (tenpayFragment == null) {
                    tenpayFragment = new QQPayFragment();
                    fragmentTransaction.add(R.id.main_container, tenpayFragment);
                } else {
                    if (tenpayFragment.isAdded()) {
                        fragmentTransaction.show(tenpayFragment);
                    } else {
                        fragmentTransaction.remove(tenpayFragment);
                        tenpayFragment = new QQPayFragment();
                        fragmentTransaction.add(R.id.main_container, tenpayFragment);
                    }
                }
                tenpayFragment.setArguments(buildArguments());
            } else if (key.equalsIgnoreCase(getString(R.string.charge_channel_qqwallet))) {
                if (qqWalletFragment == null) {
                    qqWalletFragment = new QQPayChargeFragment();
                    fragmentTransaction.add(R.id.main_container, qqWalletFragment);
                } else {
                    if (qqWalletFragment.isAdded()) {
                        fragmentTransaction.show(qqWalletFragment);
                    } else {
                        fragmentTransaction.remove(qqWalletFragment);
                        qqWalletFragment = new QQPayChargeFragment();
                        fragmentTransaction.add(R.id.main_container, qqWalletFragment);
                    }
                }
                qqWalletFragment.setArguments(buildArguments());
            } else {
                // A key that matches no channel resource opens url externally; no fragment is
                // added to the container in this case.
                openBrowser(url);
            }
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // change can be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();

        // CHARGE_ACTION is broadcast every time this method finishes, whichever branch ran.
        Intent regainChargeKey = new Intent();
        regainChargeKey.setAction("android.intent.action.CHARGE_ACTION");
        sendBroadcast(regainChargeKey);
        return;
    }

    /**
     * A new bundle is built on every call. The amount goes out as a double under "moneyNum", not
     * as the "money" string it arrived as. Null fields are stored as null entries.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("name", name);
        bundle.putString("url", url);
        bundle.putString("source", source);
        bundle.putDouble("moneyNum", money);
        return bundle;
    }

    /**
     * The receiver listens for the three payment result actions only while registered; it is
     * unregistered in onDestroy.
     */
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.QQWALLET_PAY");
        intentFilter.addAction("android.intent.action.WEIXIN_PAY");
        intentFilter.addAction("android.intent.action.ALIPAY");
        registerReceiver(chargeReceiver, intentFilter);
    }

    /**
     * Only code 0 counts as success. For example, 0 sets RESULT_OK and closes the screen unless it
     * was opened from ChargeActivity; any other code leaves the screen open with no result set.
     */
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

        // Only request code 100 is handled: a non-OK result closes this screen, and every other
        // request code is ignored.
        if (requestCode == 100 && resultCode != RESULT_OK) {
            ChargeDetailActivity.this.finish();
        }
    }

    /**
     * finish comes first. ChargeActivity is reopened only when this screen was not started from
     * it, so either way the user ends up back on the charge list.
     */
    public void backToCharge() {
        finish();
        if (!isFromChargeActivity) {
            Intent intent = new Intent();
            intent.setClass(ChargeDetailActivity.this, ChargeActivity.class);
            startActivity(intent);
        }
    }



}
