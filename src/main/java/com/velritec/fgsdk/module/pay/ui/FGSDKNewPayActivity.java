/*
 * Shows one order passed in the launching intent and lets the user pay for it with WeChat (paytype
 * 5, the default) or Alipay (paytype 4). initParams copies the order into a PayBean. The radio
 * buttons and their rows set its paytype, and the confirm button dispatches on that value to
 * nativeAlipayV2 or nativeWechatPay. Each of these posts the order number to a server, builds the
 * payment-app request from the reply and hands it to the Alipay or WeChat SDK, reporting failures
 * through a PayListener. The static FGSDKApi.option is set to ALIPAY or WECHATPAY before leaving,
 * reset to NATIVEPAY on every resume and read in onRestart to decide whether to close.
 */
package com.velritec.fgsdk.module.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.pay.aliutil.PayResult;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版直接支付activity
 */
public class FGSDKNewPayActivity extends Activity {

    /**
     * Built once in initParams. Its paytype changes with every selection and is read by the
     * confirm button to choose the payment path.
     */
    private PayBean payBean;

    /**
     * The radio button currently shown as selected; changeSelectIcon compares against it and
     * replaces it. It starts as the WeChat button, so initView must run before any selection
     * handler fires.
     */
    private RadioButton last_select_rb;
    private RadioButton fg_alipay_rb;
    private RadioButton fg_wx_pay_rb;
    private Button fg_pay_sure_pay_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FGSDKApi.onCreate(this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除应用窗口的标题栏。
        setContentView(R.layout.fg_activity_pay_new);
        // initParams must run first, since initView reads goodsdesc and money from payBean.
        initParams();
        initView();
    }


    private void initParams() {
        payBean = new PayBean();
        // Assumes the intent carries extras. A missing key gives a null string, 0.0 money or 0
        // goodsnum, not an error.
        Bundle bundle = getIntent().getExtras();
        payBean.setOrderid(bundle.getString("order_no"));
        payBean.setUid(bundle.getString("uid"));
        payBean.setMoney(bundle.getDouble("money"));
        payBean.setGoodsnum(bundle.getInt("goodsnum"));
        payBean.setGoodsdesc(bundle.getString("goodsdesc"));
        payBean.setGoodsname(bundle.getString("goodsname"));
        // Default 5 (WeChat) matches initView making the WeChat radio button the first
        // last_select_rb.
        payBean.setPaytype(5);
    }

    private void initView() {
        ImageView backbtn = findViewById(R.id.fg_pay_back_image);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving. The first listener only closes the dialog;
                // the second closes it and finishes the activity.
                final FGCustomDialogUtils dialogUtils = new FGCustomDialogUtils(FGSDKNewPayActivity.this);
                dialogUtils.showTwoButtonDialog(
                        FGSDKNewPayActivity.this.getString(R.string.fg_pay_cancle_msg),
                        FGSDKNewPayActivity.this.getString(R.string.fg_pay_cancle_cancle),
                        FGSDKNewPayActivity.this.getString(R.string.fg_pay_cancle_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.closeMessageDialog();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.closeMessageDialog();
                                finish();
                            }
                        });
            }
        });
        TextView info = findViewById(R.id.fg_pay_goodsdesc);
        info.setText(payBean.getGoodsdesc());
        TextView payInfo = findViewById(R.id.fg_pay_price);
        // Shows the double as text, so money 6 is displayed as 6.0.
        payInfo.setText(payBean.getMoney() + "");

        fg_wx_pay_rb = findViewById(R.id.fg_wx_pay_rb);
        fg_wx_pay_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to becoming checked, because changeSelectIcon unchecks the old
                // button and that also fires this listener with false.
                if (isChecked) {
                    payBean.setPaytype(5);
                    changeSelectIcon(fg_wx_pay_rb);
                }
            }
        });
        last_select_rb = fg_wx_pay_rb;

        fg_alipay_rb = findViewById(R.id.fg_alipay_rb);
        fg_alipay_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payBean.setPaytype(4);
                    changeSelectIcon(fg_alipay_rb);
                }
            }
        });

        // The whole row is clickable as well, setting the same paytype and selection as its radio
        // button.
        RelativeLayout fg_wx_pay_item = findViewById(R.id.fg_wx_pay_item);
        fg_wx_pay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBean.setPaytype(5);
                changeSelectIcon(fg_wx_pay_rb);
            }
        });

        RelativeLayout fg_alipay_item = findViewById(R.id.fg_alipay_item);
        fg_alipay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBean.setPaytype(4);
                changeSelectIcon(fg_alipay_rb);
            }
        });

        fg_pay_sure_pay_btn = findViewById(R.id.fg_pay_sure_pay_btn);
        fg_pay_sure_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second submit; it is enabled again by the listener callbacks
                // or, for Alipay, when the result is not 9000.
                fg_pay_sure_pay_btn.setEnabled(false);
                // Only 4 and 5 are ever assigned to paytype here, so these two cases cover every
                // value the screen can set.
                switch (payBean.getPaytype()) {
                    case 4: //支付宝支付
                        nativeAlipayV2(FGSDKNewPayActivity.this, payBean, new PayListener() {
                            @Override
                            public void onPay(RetRecord record) {
                                Log.i("FGSDKNewPayActivity", " alipay : " + record.getErrno() + " : " + record.getMessage());
                                // View changes are posted to the UI thread because onPay can be
                                // reached from the HTTP callback or the Alipay worker thread.
                                FGSDKNewPayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fg_pay_sure_pay_btn.setEnabled(true);
                                    }
                                });
                                switch (record.getErrno()) {
                                    case 0:

                                        break;
                                    default:

                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    case 5: //微信支付
                        nativeWechatPay(FGSDKNewPayActivity.this, payBean, new PayListener() {
                            @Override
                            public void onPay(final RetRecord record) {
                                Log.i("FGSDKNewPayActivity", " wechatpay : " + record.getErrno() + " : " + record.getMessage());
                                // Shows record's message as a toast only when errno is 0; any
                                // other errno just re-enables the button.
                                FGSDKNewPayActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (record.getErrno()) {
                                            case 0:
                                                Toast.makeText(FGSDKNewPayActivity.this, record.getMessage(), Toast.LENGTH_LONG).show();
                                                break;
                                            default:
                                                break;

                                        }
                                        fg_pay_sure_pay_btn.setEnabled(true);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 改变所选图标
     *
     * @param new_select_rb
     */
    private void changeSelectIcon(RadioButton new_select_rb) {
        // Choosing the already selected button does nothing, so it is not unchecked by the steps
        // below.
        if (this.last_select_rb.getId() == new_select_rb.getId()) {
            return;
        }
        // Unchecking the old button fires its listener with false, which both radio listeners
        // ignore.
        this.last_select_rb.setChecked(false);
        this.last_select_rb.setBackgroundResource(R.drawable.fg_vou_unchecked);

        new_select_rb.setBackgroundResource(R.drawable.fg_vou_checked);
        // When called from a row click, this setChecked(true) fires the radio listener, which
        // calls this method again before last_select_rb is updated. The nested call repeats the
        // same steps and leaves the same final state.
        new_select_rb.setChecked(true);
        this.last_select_rb = new_select_rb;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so this sees the value set while away, before onResume
        // resets it to NATIVEPAY. WECHATPAYSUCCESS closes the screen; any other value is forwarded
        // to FGSDKApi.onRestart.
        if(FGSDKApi.option == eOption.WECHATPAYSUCCESS){
            finish();
        }else{
            FGSDKApi.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FGSDKApi.onResume(this);
        // Marks this screen as active each time it comes to the front. The pay methods overwrite
        // the value just before handing off to a payment app.
        FGSDKApi.option = eOption.NATIVEPAY;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void choicePayType(View view) {
    }

    /**
     * 原生支付宝
     *
     * @param act
     */
    public void nativeAlipayV2(final Activity act, PayBean bean, final PayListener listener) {

        // Marks an Alipay payment as in progress, for the shared flag read elsewhere in the SDK.
        FGSDKApi.option = eOption.ALIPAY;


        try {
            String url = Constants.DOMAIN_URL + "/api/appsdk/alipay";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_no", payBean.getOrderid());
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            // The sign covers order_no and sdkappid, built by LibMD5Utils.buildSignStr plus the
            // app key. It is added to the JSON only afterwards, so it does not sign itself.
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jsonObject) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            jsonObject.put("sign", sign);
            LibHttpUtils.httpPostResponse(url, jsonObject.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object obj) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // Only HTTP 200 with a non-empty body is parsed; any other status reports a
                    // generic failure message to the listener.
                    if (response != null && response.code() == 200) {
                        try {
                            String responseStr = response.body().string();
                            if (responseStr != null && !"".equals(responseStr)) {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                int errno = jsonObject.getInt("errno");
                                // errno 1001 means the reply carries Alipay order data under
                                // "data"; any other errno is passed on with the server's errmsg.
                                if (errno == 1001) {

                                    JSONObject orderObj = jsonObject.getJSONObject("data");

                                    Map<String, String> alipayParamMap = buildOrderParamMap(orderObj);

                                    // The order text is built from the server's fields, and the
                                    // server-supplied sign is then appended URL-encoded. No local
                                    // signing is done for the Alipay call.
                                    String orderParam = buildOrderParam(alipayParamMap);
                                    String sign = orderObj.optString("sign");
                                    final String alipay_str = orderParam + "&sign=" + URLEncoder.encode(sign, "UTF-8");
                                    Log.i("阿里支付参数", alipay_str);

                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(act);
                                            // payV2 blocks until the Alipay flow ends, which is
                                            // why this Runnable runs on its own thread.
                                            Map<String, String> result = alipay.payV2(alipay_str, true);
                                            Log.i("msp", result.toString());
                                            PayResult payResult = new PayResult(result);
                                            String resultInfo = payResult.getResult();

                                            String resultStatus = payResult.getResultStatus();

                                            // 判断resultStatus 为9000则代表支付成功
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                // On status 9000 the screen closes without calling
                                                // the listener; any other status only re-enables the
                                                // button on the UI thread.
                                                FGSDKNewPayActivity.this.finish();
                                            } else {
                                                FGSDKNewPayActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        fg_pay_sure_pay_btn.setEnabled(true);
                                                    }
                                                });
                                            }
                                        }
                                    };

                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    listener.onPay(LibDataUtils.buildRetRecord(0, jsonObject.optString("errmsg"), 302, new JSONObject()));
                                }
                            }

                        } catch (IOException e) {
                            // Failures reading the body or parsing the JSON reach the listener
                            // with the exception's message.
                            listener.onPay(LibDataUtils.buildRetRecord(0, e.getMessage(), 302, new JSONObject()));
                            e.printStackTrace();
                        } catch (JSONException e) {
                            listener.onPay(LibDataUtils.buildRetRecord(0, e.getMessage(), 302, new JSONObject()));
                            e.printStackTrace();
                        }
                    } else {
                        listener.onPay(LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！", 302, new JSONObject()));
                    }

                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    // Transport-level failures are passed to the listener unchanged.
                    listener.onPay(retRecord);
                }
            });
        } catch (JSONException e) {
            // A failure while building the request JSON is only logged; in that case the listener
            // is not called and the button stays disabled.
            e.printStackTrace();
        }


    }

    /**
     * Copies seven fields from the server's order data, with optString turning a missing field
     * into an empty string, and fixes version at 1.0. The map always has eight entries and no null
     * values.
     */
    public static Map<String, String> buildOrderParamMap(JSONObject orderObj) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("app_id", orderObj.optString("app_id"));
        params.put("biz_content", orderObj.optString("biz_content"));
        params.put("charset", orderObj.optString("charset"));
        params.put("method", orderObj.optString("method"));
        params.put("sign_type", orderObj.optString("sign_type"));
        params.put("timestamp", orderObj.optString("timestamp"));
        params.put("notify_url", orderObj.optString("notify_url"));
        params.put("version", "1.0");

        return params;
    }

    /**
     * Joins the entries as key=URL-encoded value with & between them: every key except the last
     * gets a trailing &, and the last is added alone. For example, {a:"x y", b:"1"} gives
     * a=x+y&b=1. Keys follow the map's iteration order, which for a HashMap is not sorted. An
     * empty map throws IndexOutOfBoundsException at keys.get(-1).
     */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(buildKeyValue(key, map.get(key), true));
            sb.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        sb.append(buildKeyValue(tailKey, map.get(tailKey), true));

        return sb.toString();
    }

    /**
     * When isEncode is true, the value is encoded with URLEncoder as UTF-8. The fallback to the
     * raw value only runs if UTF-8 were reported as unsupported. A null value would make
     * URLEncoder.encode throw, so callers pass non-null values, as buildOrderParamMap does.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }


    /**
     * 微信原生支付接口
     */
    public void nativeWechatPay(final Activity activity, PayBean bean, final PayListener listener) {

        // Marks a WeChat payment as in progress; onRestart later checks for WECHATPAYSUCCESS on
        // this same field.
        FGSDKApi.option = eOption.WECHATPAY;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        // 将该app注册到微信
        msgApi.registerApp(FGSDKApi.getConfig("WX_APP_ID"));

        try {

            // The body holds the order number and type 5 as a JSON string under "param". Unlike
            // the Alipay request, it carries no sign.
            String url = Constants.DOMAIN_URL + "/api/payno";
            JSONObject param = new JSONObject();
            param.put("order_no", payBean.getOrderid());
            param.put("type", 5);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("param", param.toString());

            LibHttpUtils.httpPostResponse(url, jsonObject.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object obj) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    if (response != null && response.code() == 200) {
                        try {
                            String responseStr = response.body().string();
                            if (responseStr != null && !"".equals(responseStr)) {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                JSONObject wechat_json = null;
                                // "url" may be a JSON object or a string that contains JSON.
                                // getJSONObject throws on a string, so the fallback parses that
                                // text. If the fallback also fails, the JSONException reaches the
                                // outer catch and a generic failure is reported.
                                try {
                                    wechat_json = jsonObject.getJSONObject("url");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String wechat_json_str = jsonObject.getString("url");
                                    wechat_json = new JSONObject(wechat_json_str);
                                }
                                if (wechat_json != null) {
                                    // Each of the seven fields must be present; a missing one
                                    // throws JSONException and ends in the generic failure report.
                                    PayReq req = new PayReq();
                                    req.appId = wechat_json.getString("appid");
                                    req.partnerId = wechat_json.getString("partnerid");
                                    req.prepayId = wechat_json.getString("prepayid");
                                    req.packageValue = wechat_json.getString("package");
                                    req.nonceStr = wechat_json.getString("noncestr");
                                    req.timeStamp = wechat_json.getString("timestamp");
                                    req.sign = wechat_json.getString("sign");
                                    // Only a refused send is reported. When the request reaches
                                    // WeChat, no listener call happens here and the button stays
                                    // disabled until the screen is restarted or finished.
                                    if (!msgApi.sendReq(req)) {
                                        listener.onPay(LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！", 302, new JSONObject()));
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Read and parse errors both report the same generic failure text, not
                            // the exception message as the Alipay path does.
                            e.printStackTrace();
                            listener.onPay(LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！", 302, new JSONObject()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onPay(LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！", 302, new JSONObject()));
                        }
                    } else {
                        listener.onPay(LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！", 302, new JSONObject()));
                    }
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    // Transport-level failures are passed to the listener unchanged.
                    listener.onPay(retRecord);
                }
            });
        } catch (JSONException e) {
            // A failure while building the request JSON is only logged, with no listener call.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Touches a view, so it must run on the UI thread and after initView has set
     * fg_pay_sure_pay_btn.
     */
    public void setPayBtn(boolean isEnable) {
        fg_pay_sure_pay_btn.setEnabled(isEnable);
    }
}
