/*
 * Loads a payment web page from the intent's "url" extra in a JavaScript-enabled WebView. Links
 * with WeChat or Alipay schemes are sent out as ACTION_VIEW intents. Every other link is reloaded
 * in place with a Referer header, and any SSL error cancels the load. The activity finishes itself
 * on any resume after the first, so it closes once the user comes back from the payment app.
 */
package com.velritec.fgsdk.module.pay.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velritec.fgsdk.R;

import java.util.HashMap;
import java.util.Map;

public class FGSDKPayActivity extends Activity {

    public static final String PAY_WECHAT_CODE_TEXT = "微信";
    public static final String PAY_ALIPAY_CODE_TEXT = "支付宝";

    private enum PayResult {
        PAYSTART,   //开启支付
        PAYING,     //支付中
    }

    private int displayHeight;

    private int displayWidth;

    private eFGPayType PAY_TYPE;
    private String PAY_URL = "http://wxpay.wxutil.com/pub_v2/app/app_pay.php";
    private String order_no;
    private int payType;

    private int total_fee;

    /**
     * Set true in onCreate and cleared by the first onResume. Any later onResume finishes the
     * activity. For example: launch, onResume clears the flag, the user switches to WeChat and
     * returns, and that second onResume closes the screen.
     */
    private boolean isFirstExecuteOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fg_activity_pay);
        isFirstExecuteOnResume = true;

        Intent intent = getIntent();
        order_no = intent.getStringExtra("order_no");
        // When the extra is missing, this defaults to WECHAT's ordinal, 0.
        payType = intent.getIntExtra("type", eFGPayType.WECHAT.ordinal());


        final WebView webView = (WebView) findViewById(R.id.fg_pay_webView);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Pages may run scripts and open windows by themselves.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 页面加载完成
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("FGSDKPAYActivity", url);
                super.onPageFinished(view, url);
            }


            /**
             * SSL错误
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error stops the load; the page is never shown over a bad certificate.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Scheme links go to an outside app. If none is installed,
                // ActivityNotFoundException is only logged. Returning true in both cases keeps the
                // WebView from trying to load the scheme itself.
                if (s.startsWith("weixin://wap/pay?") || s.startsWith("alipays:") || s.startsWith("alipay")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(s));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Any other URL is loaded again here so the request carries the Referer
                    // header; returning true stops the WebView's own load of the same URL.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://api.paysite.example");
                    webView.loadUrl(s, extraHeaders);
                    return true;
                }
            }

        });

        // Starts from the "url" extra. order_no and payType are read from the intent but are not
        // used to build the page.
        webView.loadUrl(intent.getStringExtra("url"));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("FGSDKPayActivity", "-----------onNewIntent-----------");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("FGSDKPayActivity", "-----------onStart-----------");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("FGSDKPayActivity", "-----------onRestart-----------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstExecuteOnResume) {
            isFirstExecuteOnResume = false;
        } else {
            this.finish();
        }
        Log.i("FGSDKPayActivity", "-----------onResume-----------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("FGSDKPayActivity", "-----------onPause-----------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("FGSDKPayActivity", "-----------onStop-----------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("FGSDKPayActivity", "-----------onDestroy-----------");
    }

    /**
     * Ordinals are WECHAT 0 and ALIPAY 1; only the WECHAT ordinal is used, as the default for
     * payType.
     */
    private enum eFGPayType {

        WECHAT(), ALIPAY();
    }
}
