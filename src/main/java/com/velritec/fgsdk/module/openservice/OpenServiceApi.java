/*
 * Asks the server about the service-opening state with a signed POST and turns the reply into
 * listener calls. An errno of 1001 reports entrySuccess at once. An errno of 0 with a data object
 * shows a countdown dialog, and its end reports entrySuccess and closes the dialog. Every other
 * reply, a non-200 response or a parse error becomes entryFailed through FGSDKApi.runMThread. The
 * listener is also stored in a static field that entryService reads, so a later checkOpenService
 * call replaces the listener that a pending dialog will notify.
 */
package com.velritec.fgsdk.module.openservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.ui.myview.cv.CountdownView;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：开服仪式接口
 */
public class OpenServiceApi {

    /**
     * Overwritten on every checkOpenService call and read when a countdown ends, so the most
     * recent caller's listener receives that success.
     */
    private static OpenServiceListener openServiceListener;//开服仪式回调接口

    /**
     * Built once, when the class loads, from Constants.DOMAIN_URL.
     */
    private static String CHECK_OPEN_SERVICE_URL = Constants.DOMAIN_URL + "/api/appsdk/openprep";    //开服仪式检查开服状态接口


    /**
     * 检查开服(调用结果通过回调接口返回)
     *
     * @param openServiceListener 回调接口
     */
    public static void checkOpenService(final Activity activity, final String url, final eLogin type, final OpenServiceListener openServiceListener) {
        // Must be stored before the request, because the countdown-dialog path reaches
        // entryService, which reads only this static field.
        OpenServiceApi.openServiceListener = openServiceListener;

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));       //应用Id
            // The login type is sent as its enum ordinal, so reordering the eLogin constants
            // changes the value sent to the server.
            jsonParams.put("type", type.ordinal());                          //登录类型
            // The sign string is built from the parameters put so far, then "&key=" and the app
            // key are appended and the result is MD5-hashed. "sign" is added afterwards, so it is
            // not part of its own input.
            String sign = LibMD5Utils.buildSignStr(jsonParams) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");//签名
            jsonParams.put("sign", LibMD5Utils.getMD5(sign));
        } catch (JSONException e) {
            e.printStackTrace();
            // A null here means no request is sent and the listener is never called.
            jsonParams = null;
        }

        if (jsonParams != null) {
            LibHttpUtils.httpPostResponse(CHECK_OPEN_SERVICE_URL, jsonParams.toString(), new LibHttpUtils.OnRequestListener() {

                @Override
                public void afterRequestFailed(RetRecord ret) {
                    // Inside this anonymous class, openServiceListener resolves to the method's
                    // parameter, which shadows the static field.
                    FGSDKApi.runMThread.execute(ret, openServiceListener);
                }

                @Override
                public void beforeRequest(Object object) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // Only an HTTP 200 body is parsed; a null response, any other status, or an
                    // IOException or JSONException falls through to the generic failure below.
                    if (response != null && response.code() == 200) {
                        try {
                            String string = response.body().string();
                            final JSONObject retObj = new JSONObject(string);
                            // An errno of 1001 skips the dialog and passes the data object
                            // straight to entrySuccess on the UI thread; optJSONObject gives null
                            // if "data" is missing.
                            if (retObj.optInt("errno") == 1001) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openServiceListener.entrySuccess(retObj.optJSONObject("data"));
                                    }
                                });
                            } else if (retObj.optInt("errno") == 0 && retObj.optJSONObject("data") != null) {
                                // An errno of 0 opens the countdown dialog only when "data" is an
                                // object; an errno of 0 without it reaches the failure branch.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showOpenServiceDialog(activity, retObj.optJSONObject("data"));
                                    }
                                });
                            } else {
                                // Passes the server's errno, errmsg and statusCode through;
                                // missing ints become 0 and a missing message becomes an empty
                                // string.
                                FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(retObj.optInt("errno"), retObj.optString("errmsg"), retObj.optInt("statusCode"), null), openServiceListener);
                            }
                            // Returning here keeps a handled reply from also triggering the
                            // generic failure below; a thrown exception skips this line and
                            // reaches it.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Fallback failure record with errno 0, status 302 and a fixed message.
                    FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "服务器返回数据异常请稍后再试", 302, null), openServiceListener);
                }
            });
        }
    }

    /**
     * 进入开服仪式
     *
     * @param closeDialog dialog close
     * @param retData     返回值
     */
    private static void entryService(Dialog closeDialog, JSONObject retData) {
        // The listener is told first and the dialog is dismissed second, both from the countdown's
        // end callback.
        openServiceListener.entrySuccess(retData);
        closeDialog.dismiss();
    }


    /**
     * 开服提示弹窗
     *
     * @param activity 调起开服提示弹窗的activity
     * @param retData  接口返回数据
     */
    @SuppressLint("ResourceType")
    private static void showOpenServiceDialog(final Activity activity, final JSONObject retData) {
        // Dialog created per call, so each qualifying reply opens its own countdown window.
        final Dialog openServiceDialog = new Dialog(activity, R.style.fg_custom_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.fg_open_service_dialog, null);
        Button entryServiceBtn = view.findViewById(R.id.entry_service_btn);
        TextView openServiceDate = view.findViewById(R.id.fg_dialog_content_tv);
        CountdownView countdownView = view.findViewById(R.id.count_down_cv);

        openServiceDate.setText(LibSysUtils.FormatString(activity.getString(R.string.fg_open_service_notice_content_txt), retData.optString("date")));
        // "time" is taken as seconds and turned into milliseconds, so 90 gives a 90000 ms
        // countdown; a missing value gives 0.
        long runTime = retData.optLong("time") * 1000;
        countdownView.start(runTime); // 开始运行
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                entryService(openServiceDialog, retData);
            }
        });

        openServiceDialog.setContentView(view);
        // Touching outside does not close the dialog, but Back still cancels it, which skips
        // entryService and calls no listener.
        openServiceDialog.setCanceledOnTouchOutside(false);
        openServiceDialog.show();
    }

}
