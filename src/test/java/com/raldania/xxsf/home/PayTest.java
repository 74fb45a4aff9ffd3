/*
 * Robolectric tests of the SDK's payment paths: pay data from the game page (H5 pay), the native
 * pay page FGSDKNewPayActivity, order lookup, payments that need a login first, and the failures
 * of each. Orders are made by createOrder the way a game server would, through the platform's
 * createorder, and server.order gives the stored order as a JSON object that tests change to set
 * its status. The listener appends every reported RetRecord to paid, so failures are checked by
 * its size and messages. Started activities are not launched by Robolectric, so tests build them
 * from the recorded intents.
 */
package com.raldania.xxsf.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.raldania.xxsf.home.ui.MainActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.H5PayActivity;
import com.velritec.fgsdk.module.pay.PayApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.pay.ui.FGSDKNewPayActivity;
import com.velritec.fgsdk.module.pay.ui.FGSDKPayActivity;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.raldania.xxsf.home.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestSupport {

    /**
     * Records in the order onPay reported them; onCancel adds nothing. JUnit makes a new test
     * instance for each test, so the list starts empty each time.
     */
    private final List<RetRecord> paid = new ArrayList<>();
    private final PayListener listener = new PayListener() {
        @Override
        public void onPay(RetRecord record) {
            paid.add(record);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * The wait needs both a username and a game URL with "code=", so the login is finished on the
     * client and on the page before a payment starts.
     */
    private MainActivity loggedIn() {
        MainActivity activity = launch().get();
        Dialog login = dialogWith(R.id.fg_main_guest_btn);
        click(login, R.id.fg_main_guest_btn);
        waitUntil("the login", () -> UserApi.getUsername() != null && activity.mWebView.getUrl().contains("code="));
        return activity;
    }

    /** Creates an order as the game's server does, through the platform's createorder. */
    private static String createOrder(double money, String goods) throws Exception {
        // The nanoTime suffix gives each order its own id. Only these four fields go into the
        // signed string, because the goods fields are added after the sign is computed.
        JSONObject req = new JSONObject().put("orderid", "G" + System.nanoTime()).put("money", LibSysUtils.toSignMoney(money))
                .put("uid", UserApi.getUsername()).put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
        // The sign is the MD5 of the built sign string followed by "&key=" and the app key; the
        // native test below checks WeChat's sign the same way.
        req.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(req) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
        req.put("goodsname", goods).put("goodsnum", 1).put("goodsdesc", goods + " x1");
        String body = LibHttpUtils.httpPostResponse(FGSDKApi.getConfig("FG_DOMAIN_URL") + "/api/appsdk/createorder", req.toString()).body().string();
        // The order number is read from data.order_no in the answer; an answer without it throws
        // JSONException.
        return new JSONObject(body).getJSONObject("data").getString("order_no");
    }

    private static PayBean bean(double money, String goods) {
        PayBean bean = new PayBean();
        // A fresh order id on each call, so two beans never share one.
        bean.setOrderid("G" + System.nanoTime());
        bean.setMoney(money);
        bean.setGoodsname(goods);
        bean.setGoodsnum(1);
        bean.setGoodsdesc(goods + " x1");
        return bean;
    }

    /** Waits for an activity started from this one whose class name starts with the prefix. */
    private static Intent waitForStarted(Activity from, String prefix) {
        // A one-element array, because the lambda can only write to an effectively final local.
        Intent[] started = new Intent[1];
        waitUntil(prefix, () -> {
            // getNextStartedActivity consumes each intent it returns, so intents for other classes
            // are dropped while this waits.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith(prefix)) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static String orderOf(FGSDKNewPayActivity pay) {
        return pay.getIntent().getStringExtra("order_no");
    }

    @Test
    public void thePagePaysThroughH5PayAndThePaidOrderIsReported() throws Exception {
        MainActivity activity = loggedIn();
        // Data that is not valid JSON is refused with a toast and starts nothing.
        activity.pay("{order_no");
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        String orderNo = createOrder(6, "元宝");
        activity.pay("{\"order_no\":\"" + orderNo + "\"}");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // The assignment inside the condition keeps the request, whose intent is needed later to
        // deliver the result back.
        waitUntil("H5PayActivity", () -> (request[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, request[0].intent).setup().get();
        assertEquals("元宝 x1", text(pay.getWindow().getDecorView(), R.id.pay_goodsdesc));
        // The price is shown as the double's text, so 6 becomes "6.0".
        assertEquals("6.0", text(pay.getWindow().getDecorView(), R.id.pay_price));

        pay.findViewById(R.id.fg_pay_sure_pay_btn).performClick();
        WebView page = pay.findViewById(R.id.pay_panel_webview);
        // Confirming with the default choice loads the pay URL for this order with type=0.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("order_no=" + orderNo + "&type=0"));
        pay.findViewById(R.id.alipay_item_layout).performClick();
        pay.findViewById(R.id.fg_pay_sure_pay_btn).performClick();
        // With Alipay chosen and no Alipay client installed, confirming shows a message dialog
        // instead.
        dialogShowing(R.id.message, "请先安装支付宝客户端");

        JSONObject order = server.order(orderNo);
        // Marking the stored order with status 1 makes the later check find it paid.
        order.put("status", 1);
        pay.findViewById(R.id.pay_back_iv).performClick();
        // Leaving the pay page sets result 1102, which is then delivered to MainActivity by hand
        // to trigger the order check and its dialog.
        assertEquals(1102, shadowOf(pay).getResultCode());
        shadowOf(activity).receiveResult(request[0].intent, 1102, shadowOf(pay).getResultIntent());
        dialogShowing(R.id.message, "支付成功，正在发放道具请稍等");
    }

    @Test
    public void pageDataWithoutAnOrderNumberIsRefusedAfterAnEarlierPayment() throws Exception {
        MainActivity activity = loggedIn();
        install("com.tencent.mm");
        activity.pay("{\"order_no\":\"" + createOrder(6, "元宝") + "\"}");
        waitUntil("H5PayActivity", () -> shadowOf(activity).getNextStartedActivityForResult() != null);
        // Data without order_no is refused even though an earlier payment started.
        activity.pay("{\"role\":\"r7\"}");
        assertEquals("支付参数异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedH5PaymentShowsTheCancelToast() throws Exception {
        MainActivity activity = loggedIn();
        install("com.tencent.mm");
        String orderNo = createOrder(3, "金币");
        activity.pay("{\"order_no\":\"" + orderNo + "\"}");
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitUntil("H5PayActivity", () -> (request[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Status 2 with the same 1102 result leads to the cancel toast instead of the success
        // dialog.
        server.order(orderNo).put("status", 2);
        shadowOf(activity).receiveResult(request[0].intent, 1102, new Intent());
        waitUntil("the cancel toast", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nativePayOpensThePayPageAndHandsOverToWeChatAndAlipay() throws Exception {
        loggedIn();
        install("com.tencent.mm");
        FGSDKApi.pay(bean(12.5, "月卡"), listener, PayApi.PayMode.NATIVE);
        // The pay page is started from the activity the SDK runs in, so the wait watches that
        // activity.
        Activity game = FGSDKApi.getRunActivity();
        FGSDKNewPayActivity pay = Robolectric.buildActivity(FGSDKNewPayActivity.class, waitForStarted(game, FGSDKNewPayActivity.class.getName())).setup().get();
        assertEquals("月卡 x1", text(pay.getWindow().getDecorView(), R.id.fg_pay_goodsdesc));
        assertEquals("12.5", text(pay.getWindow().getDecorView(), R.id.fg_pay_price));

        pay.findViewById(R.id.fg_pay_back_image).performClick();
        Dialog cancel = dialogWith(R.id.negativeButton);
        assertEquals("确定要取消支付吗？", text(cancel.getWindow().getDecorView(), R.id.message));
        click(cancel, R.id.positiveButton);
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.fg_pay_sure_pay_btn).performClick();
        // The confirm button stays disabled while a request is in flight; the WeChat and Alipay
        // answers below enable it again.
        assertFalse(pay.findViewById(R.id.fg_pay_sure_pay_btn).isEnabled());
        Intent sent = waitForStarted(pay, PAY_ENTRY);
        PayReq req = new PayReq();
        // The PayReq is rebuilt from the intent's extras to read what was sent to WeChat.
        req.fromBundle(sent.getExtras());
        assertEquals(FGSDKApi.getConfig("WX_APP_ID"), req.appId);
        assertEquals(FGSDKApi.getConfig("SDK_APP_ID"), req.partnerId);
        // The prepay id is "wx" followed by the first 24 characters of the MD5 of the order
        // number, 26 characters in all.
        assertEquals("wx" + LibMD5Utils.getMD5(orderOf(pay)).substring(0, 24), req.prepayId);
        // These six fields are signed with the same MD5 and app key scheme as createOrder.
        JSONObject signed = new JSONObject().put("appid", req.appId).put("partnerid", req.partnerId).put("prepayid", req.prepayId)
                .put("package", req.packageValue).put("noncestr", req.nonceStr).put("timestamp", req.timeStamp);
        assertEquals(LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(signed) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")), req.sign);
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        // errCode -2 makes the answer a cancellation, which enables the button again.
        cancelled.errCode = -2;
        answer.onResp(cancelled);
        assertTrue(pay.findViewById(R.id.fg_pay_sure_pay_btn).isEnabled());
        PayResp ok = new PayResp();
        // A new PayResp keeps errCode 0, which the entry treats as success and records in
        // FGSDKApi.option.
        answer.onResp(ok);
        assertEquals(eOption.WECHATPAYSUCCESS, FGSDKApi.option);

        // Past the Alipay SDK's 3 s guard against repeated calls, so that PayTask goes to its
        // gateway, which this machine refuses.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        pay.findViewById(R.id.fg_alipay_item).performClick();
        pay.findViewById(R.id.fg_pay_sure_pay_btn).performClick();
        assertFalse(pay.findViewById(R.id.fg_pay_sure_pay_btn).isEnabled());
        waitUntil("Alipay's answer", () -> pay.findViewById(R.id.fg_pay_sure_pay_btn).isEnabled());
        // Alipay's answer is only seen in the log under "msp"; status 4000 there, the page left
        // open and the order's status still 0 show the failure.
        String answered = ShadowLog.getLogsForTag("msp").get(0).msg;
        assertTrue(answered, answered.contains("resultStatus=4000"));
        assertFalse(pay.isFinishing());
        assertEquals(0, server.order(orderOf(pay)).getInt("status"));
    }

    @Test
    public void anOrderLookedUpForNativePayOpensThePayPage() throws Exception {
        loggedIn();
        String orderNo = createOrder(8, "钻石");
        // The same object serves as both listener arguments.
        FGSDKApi.getFGOrder(orderNo, ePay.WECHATAPPPAY, listener, listener, PayApi.PayMode.NATIVE);
        Intent pay = waitForStarted(FGSDKApi.getRunActivity(), FGSDKNewPayActivity.class.getName());
        assertEquals(orderNo, pay.getStringExtra("order_no"));
        assertEquals("钻石 x1", pay.getStringExtra("goodsdesc"));
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsLogsInAgainAndRetriesThePayment() throws Exception {
        loggedIn();
        String refused = UserApi.getApi_token();
        server.stop();
        // A new server does not know the current token, so the payment below needs a fresh login.
        server = new PlatformServer(CONF).start();
        FGSDKApi.newPay(bean(30, "礼包"), listener);
        Dialog login = dialogWith(R.id.fg_main_guest_btn);
        // The token stays the refused one until the login dialog is used.
        assertEquals(refused, UserApi.getApi_token());
        click(login, R.id.fg_main_guest_btn);
        Intent pay = waitForStarted(FGSDKApi.getRunActivity(), FGSDKNewPayActivity.class.getName());
        // After the login, the pay page opens for an order the server stored with the bean's 30.
        assertEquals(30.0, server.order(pay.getStringExtra("order_no")).getDouble("money"), 0);

        // A re-login that cannot reach the server is reported to the payment.
        server.stop();
        server = new PlatformServer(CONF).start();
        FGSDKApi.newPay(bean(30, "礼包"), listener);
        login = dialogWith(R.id.fg_main_guest_btn);
        // The server stops after the login dialog is shown, so the re-login fails and its failure
        // reaches the payment's listener.
        server.stop();
        click(login, R.id.fg_main_guest_btn);
        waitUntil("the failed login", () -> !paid.isEmpty());
        assertEquals("网络连接超时", paid.get(0).getMessage());
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void anOrderThatCannotBeCreatedIsReported() throws Exception {
        MainActivity activity = loggedIn();
        String domain = Constants.DOMAIN_URL;
        HttpServer failing = failingServer();
        // The domain is a static setting, so it is restored right after the wait, before the
        // assertions, for the steps that follow.
        Constants.setDomainUrl("http://127.0.0.1:" + failing.getAddress().getPort());
        PayApi.nativePay(activity, bean(2, "金币"), listener);
        waitUntil("the refused order", () -> paid.size() == 1);
        Constants.setDomainUrl(domain);
        failing.stop(0);
        assertEquals("创建订单失败请稍后再试", paid.get(0).getMessage());
        assertEquals("创建订单失败请稍后再试", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the same call fails a second way, with a timeout message.
        server.stop();
        PayApi.nativePay(activity, bean(2, "金币"), listener);
        waitUntil("the unreachable server", () -> paid.size() == 2);
        assertEquals("网络连接超时", paid.get(1).getMessage());
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void thePayPageReportsEachFailureAndLetsThePlayerTryAgain() throws Exception {
        loggedIn();
        // The extras are those the pay page reads, so the page opens without going through the
        // SDK.
        Intent intent = new Intent().putExtra("order_no", createOrder(5, "礼包")).putExtra("money", 5.0).putExtra("goodsnum", 1)
                .putExtra("goodsdesc", "礼包 x1").putExtra("goodsname", "礼包");
        FGSDKNewPayActivity pay = Robolectric.buildActivity(FGSDKNewPayActivity.class, intent).setup().get();
        View button = pay.findViewById(R.id.fg_pay_sure_pay_btn);
        // WeChat is not installed, so the SDK refuses the request.
        button.performClick();
        // Each failure must enable the button again, which is what each wait checks before the
        // next try.
        waitUntil("WeChat's refusal", () -> button.isEnabled());
        assertEquals("支付失败，请稍后再试！", ShadowToast.getTextOfLatestToast());

        // Alipay is chosen for the next three tries: an unknown order, a failing server and a
        // stopped server.
        pay.findViewById(R.id.fg_alipay_item).performClick();
        // A new server knows no order.
        server.stop();
        server = new PlatformServer(CONF).start();
        button.performClick();
        waitUntil("the unknown order's answer", () -> button.isEnabled());
        String domain = Constants.DOMAIN_URL;
        HttpServer failing = failingServer();
        Constants.setDomainUrl("http://127.0.0.1:" + failing.getAddress().getPort());
        button.performClick();
        waitUntil("the refused request", () -> button.isEnabled());
        Constants.setDomainUrl(domain);
        failing.stop(0);
        server.stop();
        button.performClick();
        waitUntil("the unreachable server", () -> button.isEnabled());
        // Back to WeChat with the server still stopped, so the timeout toast is expected.
        pay.findViewById(R.id.fg_wx_pay_item).performClick();
        button.performClick();
        waitUntil("the unreachable server", () -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()) && button.isEnabled());
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void paymentsBeforeLoginLogInFirstAndThirdPartyGamesAreAnsweredAtOnce() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_close_image), R.id.fg_main_close_image);
        // Paying before login opens the login dialog; once the guest login is done, the pay page
        // starts.
        FGSDKApi.newPay(bean(1, "体力"), listener);
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        waitForStarted(activity, FGSDKNewPayActivity.class.getName());

        server.stop();
        File conf = File.createTempFile("fgsdkconf", ".ini");
        String text = new String(Files.readAllBytes(new File("src/main/assets/fgsdkconf.ini").toPath()), StandardCharsets.UTF_8);
        // A copy of the config with FG_GAME_TYPE set to 9 is given to a new server, and h5Pay is
        // then answered at once through the listener without opening a pay page.
        Files.write(conf.toPath(), text.replace("FG_GAME_TYPE=", "FG_GAME_TYPE=9").getBytes(StandardCharsets.UTF_8));
        server = new PlatformServer(conf.getPath()).start();
        FGSDKApi.h5Pay(bean(1, "体力"), listener);
        waitUntil("the third-party answer", () -> !paid.isEmpty());
        assertEquals("创建第三方支付", paid.get(0).getMessage());
    }

    @Test
    public void anH5PaymentBeforeLoginStartsOnlyAfterALoginThatWorks() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        click(dialogWith(R.id.fg_main_close_image), R.id.fg_main_close_image);
        install("com.tencent.mm");
        FGSDKApi.h5Pay(bean(6, "元宝"), listener);
        Dialog login = dialogWith(R.id.fg_main_guest_btn);
        // The server stops after the login dialog is shown, so the login fails; the payment is
        // told and no activity starts.
        server.stop();
        click(login, R.id.fg_main_guest_btn);
        waitUntil("the failed login", () -> !paid.isEmpty());
        assertEquals("网络连接超时", paid.get(0).getMessage());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        server = new PlatformServer(CONF).start();
        // With a running server again, the WeChat login from the same dialog leads to
        // H5PayActivity.
        click(login, R.id.fg_main_wx_btn);
        weChatAnswer();
        waitForStarted(activity, H5PayActivity.class.getName());
        // WeChat's return to the game reports the login to the payment that asked for it.
        controller.newIntent(new Intent());
        waitForStarted(activity, H5PayActivity.class.getName());
    }

    @Test
    public void thePayActivityLoadsItsUrlAndHandsPayAppSchemesOver() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18081/pay?order_no=1");
        FGSDKPayActivity pay = Robolectric.buildActivity(FGSDKPayActivity.class, intent).setup().get();
        WebView page = pay.findViewById(R.id.fg_pay_webView);
        // The page loads the URL given in the "url" extra.
        assertEquals("http://127.0.0.1:18081/pay?order_no=1", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1");
        // A weixin: link is handed to an ACTION_VIEW intent with the same data.
        Intent view = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", view.getDataString());
        // From here, starting an activity that nothing can resolve throws, yet the alipays: link
        // still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp"));
    }
}
