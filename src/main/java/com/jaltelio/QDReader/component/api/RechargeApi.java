/*
 * Provides static entry points for the recharge screens. Each method builds a fresh QDHttpClient,
 * picks an endpoint (usually from Urls, in three cases from the caller or ExtraInfo), starts one
 * asynchronous request and returns at once. The response arrives later in a package-private
 * HttpCallback subclass, which either parses it or reports its error code to the supplied
 * ChargeCallback, so no result is ever returned directly. Every request is tagged with
 * ctx.toString(). The methods share no state, so none depends on another having run first.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

/**
 * The class has no fields and every method is static, so an instance carries nothing.
 */
public class RechargeApi {

    public RechargeApi() {
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 获取充值方式列表
     *
     * @param debug       是否调试
     * @param cb          回调
     * @param ctx         上下文
     * @param rechargeSrc 充值来源
     */
    public static void requestRechargeStatus(
            final boolean debug,
            final ChargeCallback cb,
            final Context ctx,
            final int rechargeSrc
    ) {

        // Only this request sets the client's debug flag; every other method here leaves it at the
        // builder's default.
        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .setDebug(debug)
                .build();

        // 请求地址
        final String url = Urls.getChargeMainUrl();

        final ContentValues values = new ContentValues();
        // The source id is sent as a decimal string, so for example 3 is posted as "3".
        values.put("fromType", String.valueOf(rechargeSrc));

        // The tag is the context's toString; a null ctx throws NullPointerException here, before
        // the request is sent.
        final String tag = ctx.toString();
        // The context is also handed to RechargeStatusCallback so the response parser can use it.
        httpClient.postAsyncWithValues(tag, url, values, new RechargeStatusCallback(cb, ctx));
    }

    /**
     * 获取充值配置列表
     *
     * @param ctx        上下文
     * @param cb         回调
     * @param chargeType 充值类型Id
     */
    public static void requestChargeType(
            final Context ctx,
            final ChargeCallback cb,
            final int chargeType
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getReChargePriceListUrl();

        final ContentValues values = new ContentValues();
        // The type id is sent as a decimal string, and ChargeTypeCallback then passes the reply to
        // GoodsListParser.handleGoodsResponse.
        values.put("chargeType", String.valueOf(chargeType));

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new ChargeTypeCallback(cb));
    }

    /**
     * 创建支付宝订单
     *
     * @param ctx   上下文
     * @param cb    回调
     * @param cinfo 订单信息
     */
    public static void submitPaymentOrder(
            final Context ctx,
            final ChargeCallback cb,
            final ChargeInfo3 cinfo
    ) {

        // These start empty so that a null cinfo still produces a request, with subject, total_fee
        // and body sent as empty strings.
        String title = "";
        String desc = "";
        String price = "";

        if (cinfo != null) {
            title = cinfo.getSubject();
            desc = cinfo.getBody();
            price = cinfo.getAmount();
        }

        // Cookies are disabled here, unlike the list and configuration requests such as
        // requestChargeType.
        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        // 请求地址
        final String url = Urls.getAlipayRechargeOrderUrl();

        final ContentValues values = new ContentValues();
        values.put("subject", title);
        // total_fee carries cinfo's amount string exactly as given; no formatting or validation
        // happens here.
        values.put("total_fee", price);
        values.put("body", desc);

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new PaymentOrderCallback(cb));
    }

    /**
     * 请求充值配置
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestPayConfig(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getMobileMsgChargeChannelUrl();

        final String tag = ctx.toString();
        // null is passed for the values here, as it also is in requestRechargeBalance,
        // requestRechargeCenter, requestCouponList and requestVipInfo.
        httpClient.postAsyncWithValues(tag, url, null, new PayConfigCallback(cb));
    }

    /**
     * 请求充值项
     *
     * @param ctx      上下文
     * @param cb       回调
     * @param provider 运营商id
     * @param appType  类型
     * @param from     调用来源
     */
    public static void requestPayUrl(
            final Context ctx,
            final ChargeCallback cb,
            final String provider,
            final String appType,
            final String from
    ) {

        // Cookies are on only when provider is exactly "g" (case-sensitive); a null provider
        // throws NullPointerException before any request is made.
        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(provider.equals("g"))
                .build();

        // 请求地址
        final String url = Urls.getMobileMsgChargeOrderChinaMobileUrl(provider, appType, from);

        final String tag = ctx.toString();
        // sendAsync takes only the URL, so everything this request carries is in it; provider is
        // also given to PayUrlCallback for the response handler.
        httpClient.sendAsync(tag, url, new PayUrlCallback(cb, provider));
    }

    /**
     * 移动/联通充值商品信息
     *
     * @param ctx    上下文
     * @param cb     回调
     * @param rdo    商品id
     * @param pType  类型
     * @param device 设备
     */
    public static void requestGoodsDetail(
            final Context ctx,
            final ChargeCallback cb,
            final String rdo,
            final String pType,
            final String device
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // Only the goods id is posted; pType and device are not sent and reach only the response
        // handler through GoodsDetailCallback.
        values.put("goodsId", rdo);

        // 请求地址
        final String url = Urls.getMobileMsgChargeOrderChinaMobileRdoUrl();

        final String tag = ctx.toString();
        // GoodsDetailCallback's constructor order is context, callback, goodsId, provider,
        // appType, so pType fills its provider slot and device fills its appType slot.
        httpClient.postAsyncWithValues(tag, url, values, new GoodsDetailCallback(ctx, cb, rdo, pType, device));
    }

    /**
     * 获取下一步接口地址
     *
     * @param ctx    上下文
     * @param cb     回调
     * @param ei     扩展信息
     * @param cardNo 卡号
     */
    public static void requestPaymentUrl(
            final Context ctx,
            final ChargeCallback cb,
            final ExtraInfo ei,
            final String cardNo
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        // The endpoint comes from ExtraInfo rather than Urls; a null ei or a null ei.url throws
        // NullPointerException here.
        final String url = ei.url.toString();
        final String tag = ctx.toString();
        // cardNo is not sent with this request; it travels in MsisdnPayCallback and is handed to
        // the response handler as the msisdn.
        httpClient.sendAsync(tag, url, new MsisdnPayCallback(ctx, cb, cardNo, ei));
    }

    /**
     * 请求商户验证
     *
     * @param ctx 上下文
     * @param cb  回调
     * @param url url
     * @param val 参数
     * @param ei  扩展信息
     */
    public static void requestTradeVerify(
            final Context ctx,
            final ChargeCallback cb,
            final String url,
            final String val,
            final ExtraInfo ei
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();
        final String tag = ctx.toString();
        // val is passed to TradeVerifyCallback, which stores it as the trade number. Like
        // requestPaymentUrl, this sends only the caller's URL.
        httpClient.sendAsync(tag, url, new TradeVerifyCallback(cb, val, ei));

    }

    /**
     * 移动充值短信验证码检测
     *
     * @param ctx     上下文
     * @param cb      回调
     * @param url     验证接口地址
     * @param smsCode 短信验证码
     * @param ei      扩展信息
     */
    public static void submitVerifyCode(
            final Context ctx,
            final ChargeCallback cb,
            final String url,
            final String smsCode,
            final ExtraInfo ei
    ) {

        final ContentValues values = new ContentValues();
        // A null or empty code leaves the values empty, but the request is still posted rather
        // than skipped.
        if (smsCode != null && !"".equals(smsCode)) {
            values.put("verifyCode", smsCode);
        }
        // This client is built with no builder settings at all, so cookies and debug stay at
        // HttpClientBuilder's defaults.
        final QDHttpClient httpClient = new HttpClientBuilder().build();
        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new CheckSmsCallback(cb, ei));
    }

    /**
     * 获取支付方式信息
     *
     * @param ctx 上下文
     * @param cb  回调
     * @param p   支付方式
     * @param g   商品id
     */
    public static void submitPaymentUser(
            final Context ctx,
            final ChargeCallback cb,
            final String p,
            final String g
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // A null or empty payment user returns before anything is sent, and no callback method is
        // ever invoked for this call. g is not checked, so a null goods id is still posted.
        if (p == null || "".equals(p)) {
            return;
        }
        values.put("paymentUser", p);
        values.put("goodsId", g);
        // 请求地址
        final String url = Urls.getWalletpayPayListUrl();

        final String tag = ctx.toString();
        // PaymentUserCallback builds the BaseDetail itself from the reply's Result, Message and
        // Data fields.
        httpClient.postAsyncWithValues(tag, url, values, new PaymentUserCallback(cb));
    }

    /**
     * 发送交易验证码
     *
     * @param ctx        上下文
     * @param cb         回调
     * @param verifyCode 验证码
     * @param tradeNo    交易ＩＤ
     */
    public static void validateTradeCode(
            final Context ctx,
            final ChargeCallback cb,
            final String verifyCode,
            final String tradeNo
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // The code and the trade number must both be non-empty; otherwise the method returns with
        // no request and no callback. For example, tradeNo "" with a valid code sends nothing.
        if (verifyCode == null || "".equals(verifyCode)
                || tradeNo == null || "".equals(tradeNo)) {
            return;
        }
        values.put("validateCode", verifyCode);
        values.put("tradeNo", tradeNo);
        // 请求地址
        final String url = Urls.getWalletSdkPayUrl();

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new TradeCodeCallback(cb));
    }

    /**
     * 电信运营商充值项
     *
     * @param ctx       上下文
     * @param cb        回调
     * @param appType   应用类型
     * @param serviceId 服务id
     * @param t         类型
     */
    public static void requestServiceInfo(
            final Context ctx,
            final ChargeCallback cb,
            final String appType,
            final String serviceId,
            final String t
    ) {

        // As in requestPayUrl, cookies are on only when t equals "g", and a null t throws before
        // anything is sent.
        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(t.equals("g"))
                .build();

        // 请求地址
        final String url = Urls.getMobileMsgChargeOrderChinaTelecomUrl();

        final ContentValues values = new ContentValues();
        // t is posted under the form key "a" and is also stored in ServiceInfoCallback for the
        // response handler.
        values.put("a", t);
        values.put("appType", appType);
        values.put("serviceId", serviceId);

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new ServiceInfoCallback(cb, t));
    }

    /**
     * 请求余额充值产品列表
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestRechargeBalance(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getPayPalChargeProductsUrl();

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, null, new RechargeBalanceCallback(cb));
    }

    /**
     * 点击余额充值项事件
     *
     * @param ctx 上下文
     * @param cb  回调
     * @param gid 商品id
     */
    public static void requestGoodsInfo(
            final Context ctx,
            final ChargeCallback cb,
            final String gid
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        // 请求地址
        final String url = Urls.getPayPalChargeOrderUrl();

        final ContentValues values = new ContentValues();
        // The goods id is posted under the key "gid", not "goodsId" as in requestGoodsDetail.
        values.put("gid", gid);

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new GoodsInfoCallback(cb));
    }

    /**
     * 请求卡充值方式以及金额
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestRechargeConfig(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getMobileCardChargeOrderGoodsUrl();

        final ContentValues values = new ContentValues();
        // The "a" field is fixed to "g" here, whereas submitRechargeCard takes it from the caller.
        values.put("a", "g");

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new RechargeConfigCallback(cb));
    }

    /**
     * 提交充值卡信息
     *
     * @param ctx   上下文
     * @param cb    回调
     * @param a     参数 a
     * @param gid   商品ID
     * @param rm    参数 radiomtype
     * @param pw    参数 sn
     * @param psize 参数 psd
     */
    public static void submitRechargeCard(
            final Context ctx,
            final ChargeCallback cb,
            final String a,
            final String gid,
            final String rm,
            final String pw,
            final String psize
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        // 请求地址
        final String url = Urls.getMobileCardChargeOrderUrl();

        // The form keys differ from the parameter names: rm goes out as radiomtype, pw as sn and
        // psize as psd. All five values are posted as given, including nulls.
        final ContentValues values = new ContentValues();
        values.put("a", a);
        values.put("gid", gid);
        values.put("radiomtype", rm);
        values.put("sn", pw);
        values.put("psd", psize);

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new RechargeCardCallback(cb));
    }

    /**
     * 请求充值中心产品列表
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestRechargeCenter(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getWeChatGoodsListUrl();

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, null, new RechargeCenterCallback(cb));
    }

    /**
     * 请求跳转到支付宝的地址
     *
     * @param ctx   上下文
     * @param cb    回调
     * @param price 价格
     */
    public static void requestAlipayOrder(
            final Context ctx,
            final ChargeCallback cb,
            final double price
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // Only exactly zero is rejected: a price of 0 returns with no request and no callback,
        // while a negative price or NaN is still sent.
        if (price == 0) {
            return;
        }
        // The amount is sent as Double.toString output, so 6 becomes "6.0" and 12.5 becomes
        // "12.5". Values of ten million or more switch to exponent form, for example "1.0E7".
        values.put("total_fee", String.valueOf(price));

        // 请求地址
        final String url = Urls.getWeChatOrderUrl();

        final String tag = ctx.toString();
        // AlipayOrderCallback hands the reply to GoodsHandler.loadItemDetail.
        httpClient.postAsyncWithValues(tag, url, values, new AlipayOrderCallback(cb));
    }

    /**
     * 请求充值优惠券列表
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestCouponList(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getTenPayGoodsListUrl();

        final String tag = ctx.toString();
        // This also posts without values, like requestRechargeCenter; CouponListCallback passes
        // the reply to PromoGoodsHandler.loadPromoGoodsType3.
        httpClient.postAsyncWithValues(tag, url, null, new CouponListCallback(cb));
    }


    /**
     * 微信充值联网请求
     *
     * @param ctx   上下文
     * @param cb    回调
     * @param price 价格
     */
    public static void requestWxOrder(
            final Context ctx,
            final ChargeCallback cb,
            final double price
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // This uses the same zero check and amount formatting as requestAlipayOrder.
        if (price == 0) {
            return;
        }
        values.put("total_fee", String.valueOf(price));

        // 请求地址
        final String url = Urls.getTenPayWapOrderUrl();

        final String tag = ctx.toString();
        // The reply is handled by WxOrderCallback through PromoGoodsHandler.loadOrderDetail.
        httpClient.postAsyncWithValues(tag, url, values, new WxOrderCallback(cb));
    }

    /**
     * 请求VIP信息列表
     *
     * @param ctx 上下文
     * @param cb  回调
     */
    public static void requestVipInfo(
            final Context ctx,
            final ChargeCallback cb
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(true)
                .build();

        // 请求地址
        final String url = Urls.getVipInfoUrl();

        final String tag = ctx.toString();
        // This posts without values; the reply goes through VipInfoCallback to
        // PromoGoodsHandler.loadPromoGoodsType2.
        httpClient.postAsyncWithValues(tag, url, null, new VipInfoCallback(cb));
    }

    /**
     * QQ充值联网请求
     *
     * @param ctx   上下文
     * @param cb    回调
     * @param price 价格
     */
    public static void requestQqOrder(
            final Context ctx,
            final ChargeCallback cb,
            final double price
    ) {

        final QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .build();

        final ContentValues values = new ContentValues();
        // This uses the same zero check as the other two order methods: 0 sends nothing and
        // invokes no callback.
        if (price == 0) {
            return;
        }
        // The price is formatted by String.valueOf(double), so 30 is posted as "30.0".
        values.put("total_fee", String.valueOf(price));

        // 请求地址
        final String url = Urls.getQqOrderUrl();

        final String tag = ctx.toString();
        httpClient.postAsyncWithValues(tag, url, values, new QqOrderCallback(cb));
    }

}
