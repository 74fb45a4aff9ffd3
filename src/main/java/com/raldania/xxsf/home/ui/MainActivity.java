/*
 * Hosts a web page game inside the SDK's main activity and connects it to the SDK's login, account
 * switch and payment calls. Login starts at executeOtherLogin, which asks for the storage and
 * phone permission groups. Once they are granted, login authenticates, checks the open-service
 * endpoint, and then loads the page built from the host URL template and the returned api_token.
 * The listener installed in getLoginMode and the one in showLogin do the same load step, and all
 * three share mHomeUrl as the cache for that template. Payment turns the page's order_no into an
 * SDK order and then into an H5 payment.
 */
package com.raldania.xxsf.home.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.HttpConnection;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.PayApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.raldania.dialog.PermissionHelper;
import com.raldania.xxsf.home.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FGMainActivity {

    /**
     * Created in onOtherCreate and used by requestPermissions and both permission result
     * callbacks; requestPermissions calls it without a null check, so onOtherCreate must have run
     * before login starts.
     */
    private PermissionHelper permissionHelper;

    // 从服务端获取游戏主页地址，失败时返回 null
    public static String getHostUrl(){
        // The endpoint is the configured API_URL plus a fixed path, and the SDK_APP_ID config
        // value is posted under the key sdkappid.
        String url = FGSDKApi.getConfig("API_URL") + "/api/appsdk/gethosturl";
        HttpConnection connection = new HttpConnection();
        JSONObject params = new JSONObject();
        try{
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            String response = connection.setHost(url).setParams(params).post();
            // A null or empty response skips parsing and falls through to the null return.
            if(response != null && !"".equals(response)){
                JSONObject jsonObject = new JSONObject(response);
                // Success is read with optBoolean, so only an errno of true, or the string "true",
                // yields a URL; a numeric errno such as 1001 reads as false and the method returns
                // null.
                if(jsonObject.optBoolean("errno")){
                    // The result is a template: the server's hosturl plus a fixed page name and a
                    // code={1} placeholder, which the callers pass to LibSysUtils.FormatString
                    // together with an api_token.
                    return jsonObject.optJSONObject("data").optString("hosturl") + "/index_5wxv2.html?code={1}";
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void afterInitView(TPLoginBean authBean) {
    }

    private void requestPermissions() {

        // Both arguments are permission group names, not single permissions. Only onGranted
        // continues the flow, into login(); denial and never-ask end it with no message.
        permissionHelper.permissions(
                Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE)
                .setShowRationale(true)
                .setOptions(new PermissionHelper.PermissionOptions())
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        login();
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onNeverAsk() {

                    }
                }).start();
    }
    
    @Override
    protected void onOtherCreate(Bundle savedInstanceState) {
        // The helper must exist before executeOtherLogin calls requestPermissions, because that
        // call uses it.
        permissionHelper = PermissionHelper.create(this);
    }

    @Override
    protected void onOtherStart() {

    }

    @Override
    protected void onOtherResume() {
        // The resume is passed on to the page by running its global onResume() in the web view.
        webViewLoadUrl("javascript:onResume()");
    }

    @Override
    protected void onOtherPause() {
        // Mirrors onOtherResume by calling the page's global onPause().
        webViewLoadUrl("javascript:onPause()");
    }

    @Override
    protected void onOtherStop() {

    }

    @Override
    protected void onOtherDestroy() {

    }

    @Override
    protected void onOtherRestart() {

    }

    @Override
    protected boolean onOtherKeyDown(int keyCode, KeyEvent event) {
        // HOME tells the page through SDKAPPUSE.onPause() but does not consume the key, because
        // control falls through to return false.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            webViewLoadUrl("javascript:SDKAPPUSE.onPause()");
        }
        // BACK is consumed by returning true, so leaving by the back key always goes through the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onOtherKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onOtherBackPressed() {

    }

    @Override
    protected void onOtherNewIntent(Intent intent) {

    }

    @Override
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the permission request code reaches the permission helper; other results are
        // ignored.
        if (requestCode == RequestCode.PERMISSION_ACTIVITY_REQUEST_CODE) {
            if (permissionHelper != null) {
                permissionHelper.handleActivityResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to the permission request code reaches the permission helper.
        if (requestCode == RequestCode.PERMISSION_ACTIVITY_REQUEST_CODE && permissionHelper != null) {
            permissionHelper.handleRequestResult();
        }
    }

    @Override
    protected String getGameUrl() {
        // Clearing the cached template means the next load step calls getHostUrl again, and an
        // empty game URL is returned.
        mHomeUrl = "";
        return "";
    }
    
    @Override
    protected TPLoginBean getTPLoginBean() {
        return null;
    }

    @Override
    protected LoginMode getLoginMode() {
        // The user listener is registered as a side effect of the mode query. It loads the page on
        // errno 1001, shows the server message on 0, and ignores other codes and a null record.
        super.setUserListener(new UserListener() {
            @Override
            public void beforeAuth() {

            }

            @Override
            public void afterAuth(final RetRecord record) {
                if(record!=null) {
                    switch (record.getErrno()) {
                        case 1001:
                            // The page load is posted to the UI thread while onAuthSuccess runs at
                            // once on the callback's thread, so the two have no fixed order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The host URL is fetched once and cached in mHomeUrl.
                                    if(mHomeUrl ==null || "".equals(mHomeUrl)){
                                        mHomeUrl =  MainActivity.getHostUrl();
                                    }
                                    Log.i("XXSF-Common", String.valueOf(mHomeUrl));
                                    // If getHostUrl returned null, mHomeUrl stays null and the
                                    // next load step tries the fetch again.
                                    webViewLoadUrl(LibSysUtils.FormatString(mHomeUrl, record.getData().optString("api_token")));
                                }
                            });
                            onAuthSuccess(record.getData());
                            break;
                        case 0://错误提示
                            // Errno 0 puts the record's message in a one-button dialog, and that
                            // button only dismisses it.
                            FGSDKApi.showSimpleButtonDialog(record.getMessage(), "关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FGSDKApi.dialogDismiss();
                                }
                            });
                            break;

                    }
                }
            }

            @Override
            public void doAuth() {
            }
        });
        return LoginMode.VELRITEC;
    }

    @Override
    protected void executeOtherLogin() {
        // This login path waits on permissions, because login() is reached only from the onGranted
        // callback.
        requestPermissions();
    }

    private void onAuthSuccess(final JSONObject data) {
        handleAuthData(data);
    }

    private void handleAuthData(JSONObject data) {
    }
    public void login(){
        FGSDKApi.newLogin(new UserListener() {
            @Override
            public void beforeAuth() {

            }

            @Override
            public void doAuth() {

            }
            @Override
            public void afterAuth(final RetRecord record) {
                // Only 1001 proceeds, and the page loads only after checkOpenService reports
                // entrySuccess; a failed check shows its message.
                switch (record.getErrno()){
                    case 1001:
                        // The open-service check posts to API_URL plus a fixed path. The page
                        // loads only from entrySuccess, and a failure shows its message in a
                        // dismiss-only dialog.
                        FGSDKApi.checkOpenService(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep", eLogin.VELRITEC, new OpenServiceListener() {
                            @Override
                            public void entrySuccess(JSONObject data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mHomeUrl ==null || "".equals(mHomeUrl)){
                                            mHomeUrl =  MainActivity.getHostUrl();
                                        }
                                        // This is the same cache-then-format step as in the
                                        // getLoginMode listener; the token comes from the login
                                        // record, not from the data passed to entrySuccess.
                                        webViewLoadUrl(LibSysUtils.FormatString(mHomeUrl, record.getData().optString("api_token")));
                                    }
                                });
                                // As in the getLoginMode listener, this runs straight away and
                                // does not wait for the posted page load.
                                onAuthSuccess(record.getData());
                            }

                            @Override
                            public void entryFailed(RetRecord failure) {
                                FGSDKApi.showSimpleButtonDialog(failure.getMessage(), "关闭", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        FGSDKApi.dialogDismiss();
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void showLogin(String param) {
        // Account switching goes through the base class's switchAccount. On errno 1001 a message
        // dialog is shown and the page reloads with the new record's api_token; any other code
        // does nothing.
        super.switchAccount(new UserListener() {
            @Override
            public void beforeAuth() {

            }

            @Override
            public void doAuth() {

            }

            @Override
            public void afterAuth(final RetRecord record) {
                if(record.getErrno() == 1001){
                    LibMessageUtils.showDialogMessage(MainActivity.this,"切换账号成功，正在重新登陆...");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mHomeUrl ==null || "".equals(mHomeUrl)){
                                mHomeUrl =  MainActivity.getHostUrl();
                            }
                            Log.i("XXSF-Common", String.valueOf(mHomeUrl));
                            webViewLoadUrl(LibSysUtils.FormatString(mHomeUrl, record.getData().optString("api_token")));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void pay(String param) {
        // This stays null when param is empty or not valid JSON; a missing order_no becomes "",
        // and neither is sent.
        String orderNumber = null;
        if(!LibSysUtils.isEmpty(param)){
            try {
                JSONObject jsonObject = new JSONObject(param);
                orderNumber = jsonObject.optString("order_no");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(LibSysUtils.isEmpty(orderNumber)){
            // The toast tells the user the payment parameters are wrong, and no order request is
            // made.
            Toast.makeText(this,"支付参数异常，请联系客服",Toast.LENGTH_LONG).show();
        }else{
            // getFGOrder takes two listeners; the first has empty bodies and the second receives
            // the order result. ePay.WECHATAPPPAY and PayApi.PayMode.H5Pay are passed as the
            // payment type and mode.
            FGSDKApi.getFGOrder(orderNumber, ePay.WECHATAPPPAY, new PayListener() {
                @Override
                public void onPay(RetRecord record) {
                }

                @Override
                public void onCancel() {
                }
            }, new PayListener() {
                @Override
                public void onPay(RetRecord record) {
                    // A 1001 order record hands its data to startH5Pay. Any other errno, or a null
                    // record, shows a toast on the UI thread with the server message, or with a
                    // fixed fallback text when there is no record.
                    if(record!=null&&record.getErrno() == 1001){
                        startH5Pay(record.getData());
                    }else{
                        final String message = record != null ? record.getMessage() : "获取订单失败请稍后再试！";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this,message,Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            }, PayApi.PayMode.H5Pay);
        }
    }

    /**
     * Copies the order fields into a PayBean. A missing key gives "" for the strings, 0 for
     * goodsnum and NaN for money, because these are the opt getters' defaults.
     */
    private void startH5Pay(JSONObject data) {
        PayBean payBean = new PayBean();
        payBean.setGoodsdesc(data.optString("goodsdesc"));
        payBean.setGoodsname(data.optString("goodsname"));
        payBean.setGoodsnum(data.optInt("goodsnum"));
        payBean.setMoney(data.optDouble("money"));
        payBean.setOrderid(data.optString("order_no"));
        FGSDKApi.h5Pay(payBean, new PayListener() {
            @Override
            public void onPay(RetRecord record) {
                // Only errno 1001 reaches the status switch. Status 1 shows the success dialog and
                // returns, status 2 breaks out to the cancel toast, and any other status returns
                // with no feedback. A non-1001 errno also ends at the cancel toast.
                if (record.getErrno() == 1001) {
                    switch (record.getData().optInt("status")) {
                        case 1:
                            FGSDKApi.showSimpleButtonDialog("支付成功，正在发放道具请稍等", "关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FGSDKApi.dialogDismiss();
                                }
                            });
                            return;
                        case 2:
                            break;
                        default:
                            return;
                    }
                }
                Toast.makeText(MainActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showExitDialog(){
        // The first listener goes with the first button text. It finishes the activity and then
        // ends the process with System.exit(0), while the second listener only dismisses the
        // dialog.
        FGSDKApi.showTwoButtonDialog("退出游戏？", "是滴", "点错了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FGSDKApi.dialogDismiss();
            }
        });
    }

    @Override
    protected int getBackgroundImageId() {
        // R.drawable.start is returned as the background image id that the base activity asks for.
        return R.drawable.start;
    }

}
