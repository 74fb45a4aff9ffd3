/*
 * Shows an order that arrives as JSON in the intent's "data" extra and lets the user pick WeChat
 * H5 payment or Alipay. After the matching app is found installed, the pay button loads a server
 * payment page in a WebView. The WebView passes weixin and alipay scheme URLs to external apps
 * through ACTION_VIEW. toPay sets payStatus to PAYING, and when the activity resumes with PAYING
 * and H5PAY, payAfter closes it. Back, the system back key and payAfter all finish through back(),
 * which returns result code 1102.
 */
package com.velritec.fgsdk.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.databinding.FgActivityH5payNewBinding;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.utils.IsInstallWeChatOrAlipay;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：H5支付界面
 */
public class H5PayActivity extends Activity {

    private WebView payWebView;				//支付webview
    /**
     * Set to PAYSTART in onCreate and to PAYING in toPay; onResume reads it to decide whether to
     * close.
     */
    private PayStatus payStatus; 			//支付状态
    /**
     * Set to H5PAY in initView only when payment methods are allowed, changed by changeSelectIcon,
     * and sent as its ordinal in the pay URL.
     */
    private ePay payType;			//支付类型
    private PayBean payBean;   					//支付实体对象
    private RadioButton wechat_rb;			//微信支付图标
    private RadioButton alipay_rb;			//支付宝支付图标
    private String order_no;
    private FgActivityH5payNewBinding binding;
    private static final String TAG = H5PayActivity.class.getCanonicalName();


    /**
     * 支付状态
     */
    private enum PayStatus{
        PAYSTART, 			//开始支付
        PAYING	  			//正在支付
    }

    private String getPay_Url(){
        // For example, order_no "A1" and an ordinal of 2 give "...payno?order_no=A1&type=2".
        return "http://api.sdk-pay.example/api/payno?order_no=" + order_no + "&type=" + payType.ordinal();
    }

    /**
     * 解析支付数据
     */
    private void initBean(String data) {
        try {
            // The bean is created before parsing, so binding.setOrder always gets a bean. On a
            // JSONException it stays partly filled and order_no can stay null. Missing keys become
            // "", 0 or NaN through the opt getters.
            payBean = new PayBean();
            JSONObject obj = new JSONObject(data);
            payBean.setOrderid(obj.optString("order_no"));
            order_no = payBean.getOrderid();
            payBean.setGoodsdesc(obj.optString("goodsdesc"));
            payBean.setGoodsnum(obj.optInt("goodsnum"));
            payBean.setMoney(obj.optDouble("money"));
            payBean.setGoodsname(obj.optString("goodsname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化UI
     *
     * @param allowPays 可用的支付方式，为空时不显示支付方式
     */
    private void initView(String allowPays) {
        //返回
        binding.payBackIv.setOnClickListener(view -> {
            back();
        });
        binding.fgPaySurePayBtn.setOnClickListener(view -> {
            // The button is disabled and enabled again within this same click handler, because
            // checkInstalled and toPay both return without waiting.
            binding.fgPaySurePayBtn.setEnabled(false);
            if(checkInstalled()){
                toPay();
            }
            binding.fgPaySurePayBtn.setEnabled(true);
        });
        // With no allowed payment methods, only the back and pay buttons are wired; the WebView,
        // the radio buttons and payType stay unset.
        if (LibSysUtils.isEmpty(allowPays)) {
            binding.paystyleLayout.setVisibility(View.GONE);
            binding.paystyleNoneLayout.setVisibility(View.VISIBLE);
        } else {
            binding.wxPayItemLayout.setOnClickListener(view -> {
                changeSelectIcon(ePay.H5PAY);

            });
            binding.alipayItemLayout.setOnClickListener(view -> {
                changeSelectIcon(ePay.ALIPAY);
            });
            initWebView();
            alipay_rb = binding.alipayRb;
            wechat_rb = binding.wxPayRb;
            // These listeners fire again from setChecked inside changeSelectIcon. Choosing Alipay
            // by its row checks alipay_rb, which re-enters changeSelectIcon(ALIPAY) once.
            // Unchecking wechat_rb passes false, which is ignored, so the recursion ends after one
            // nested call.
            alipay_rb.setOnCheckedChangeListener((view,isChecked) -> {
                if (isChecked) {
                    changeSelectIcon(ePay.ALIPAY);
                }
            });
            wechat_rb.setOnCheckedChangeListener((view,isChecked) -> {
                if (isChecked) {
                    changeSelectIcon(ePay.H5PAY);
                }
            });
            payType = ePay.H5PAY;
        }
    }

    /**
     * 设置返回结果并关闭界面
     */
    private void back() {
        Intent goback = new Intent();
        // The same code 1102 with an empty Intent is returned for Back, the back key and a
        // finished H5 payment, so the caller cannot tell them apart by result.
        this.setResult(1102, goback);
        this.finish();
    }

    /**
     * 切换支付方式
     *
     * @param ptype 选中的支付方式
     */
    private void changeSelectIcon(ePay ptype) {
        RadioButton checkView, unView;
        // The choice is also stored in the bean as its ordinal.
        payBean.setPaytype(ptype.ordinal());
        payType = ptype;
        if (ptype == ePay.H5PAY) {
            checkView = wechat_rb;
            unView = alipay_rb;
        } else {
            unView = wechat_rb;
            checkView = alipay_rb;
        }
        checkView.setBackgroundResource(R.drawable.fg_vou_checked);
        checkView.setChecked(true);
        unView.setBackgroundResource(R.drawable.fg_vou_unchecked);
        unView.setChecked(false);
    }

    /**
     * 检查安装
     */
    private boolean checkInstalled() {
        // Any payType other than H5PAY, including null, is checked as Alipay. A missing app shows
        // a close-only dialog and returns false.
        if (payType == ePay.H5PAY) {
            if (!IsInstallWeChatOrAlipay.checkWechatInstalled(H5PayActivity.this)) {
                FGCustomDialogUtils libDialogUtils=new FGCustomDialogUtils(H5PayActivity.this);
                libDialogUtils.showSimpleButtonDialog("请先安装微信客户端", "关闭", (view -> {
                    libDialogUtils.closeMessageDialog();
                })
                );
            } else {
                return true;
            }
        } else {
            if (!IsInstallWeChatOrAlipay.checkAlipayInstalled(H5PayActivity.this)) {
                FGCustomDialogUtils libDialogUtils=new FGCustomDialogUtils(H5PayActivity.this);
                libDialogUtils.showSimpleButtonDialog("请先安装支付宝客户端", "关闭", (view -> {
                    libDialogUtils.closeMessageDialog();
                }));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 去支付界面
     */
    private void toPay() {
        // PAYING is set before loading so that onResume, after the user comes back from the
        // external app, knows a payment was started.
        payStatus = PayStatus.PAYING;
        payWebView.setVisibility(View.VISIBLE);
        payWebView.loadUrl(getPay_Url());
    }

    /**
     * 初始化支付WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        payWebView = binding.payPanelWebview;
        WebSettings settings = payWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        payWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        payWebView.setWebChromeClient(new WebChromeClient());
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App-scheme pay URLs go to an external app. If none can open them,
                // ActivityNotFoundException is swallowed and the WebView stays on the current
                // page.
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays:")
                        || url.startsWith("alipay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every other URL is loaded again with a Referer header; returning true below
                    // stops the WebView's own load, so this is the only load.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Referer", "http://api.sdk-pay.example");
                    view.loadUrl(url,headers);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG,url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时停止加载
                handler.cancel();
            }
        };
        payWebView.setWebViewClient(webViewClient);
    }

    /**
     * 支付返回后
     */
    private void payAfter() {
            // Shows the order info, hides the WebView and then finishes through back().
            binding.payInfoLayout.setVisibility(View.VISIBLE);
            payWebView.setVisibility(View.GONE);
            back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBean runs before setOrder, so the binding receives the parsed bean.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.fg_activity_h5pay_new);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        initBean(data);//处理数据
        binding.setOrder(payBean);
        String allowPays = intent.getStringExtra("allowPays");
        initView(allowPays);//初始化View

        payStatus = PayStatus.PAYSTART;//状态为开始支付
    }


    @Override
    protected void onStart() {
        // This and the remaining lifecycle overrides only log under TAG.
        super.onStart();
        Log.i(TAG,"-----------onStart-----------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断事后更新状态
        if (payStatus == PayStatus.PAYING && payType == ePay.H5PAY) {
            // onResume also runs on first launch, but the status is PAYSTART then. Only H5PAY
            // closes automatically on return; after Alipay the screen stays open.
            payAfter();
        }
        Log.i(TAG,"-----------onResume-----------");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG,"-----------onRestart-----------");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"-----------onPause-----------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG,"-----------onStop-----------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"-----------onDestroy-----------");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG,"-----------onNewIntent-----------");
    }

}
