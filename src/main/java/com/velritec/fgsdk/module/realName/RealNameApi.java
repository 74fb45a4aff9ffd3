/*
 * Sends a user's name and ID number to the server for real-name verification and reports the
 * outcome as a RetRecord through FGSDKApi.runMThread. The request carries the app id, name, ID,
 * and current API token, plus an MD5 "sign" over those fields with the app key appended. An empty
 * or unparsable body, a read error, or a non-200 status each produce the same fallback record
 * (code 0, status 302). Errno 1001 closes the calling activity before the record is passed on. A
 * network failure forwards the HTTP layer's own record.
 */
package com.velritec.fgsdk.module.realName;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameApi {

    public static final int REAL_NAME_ACTIVITY_REQUEST_CODE = 2000;
    private static final String REAL_NAME_VERIFY_URL = Constants.DOMAIN_URL + "/api/appsdk/realname";

    /**
     * 实名认证 解析返回值
     * @param act
     * @param name
     * @param idcard
     * @param listener
     */
    public static void requestIDCardVerify(final Activity act, String name, String idcard,
                                           final RealNameListener listener){
        JSONObject params = new JSONObject();

        try {
            params.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("name",name);
            params.put("idcode",idcard);
            params.put("api_token",UserApi.getApi_token());
            // The sign string is built before "sign" is put, so the signature never covers itself;
            // moving the put above this line would change the digest.
            String signstr = LibMD5Utils.buildSignStr(params);
            // The app key is appended only to the string being hashed; it is never added to the
            // params that are sent.
            signstr += "&key="+FGSDKApi.getConfig("FG_APP_KEY");
            params.put("sign",LibMD5Utils.getMD5(signstr));

            LibHttpUtils.httpPostResponse(REAL_NAME_VERIFY_URL, params.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object object) {
                }
                @Override
                public void afterRequestSuccess(Response response) {
                    RetRecord record = null;
                    if(response != null && response.code() == 200){
                        try {
                            String body_str = response.body().string();
                            record = LibDataUtils.JsonStr2RetRecord(body_str);
                            // A body that does not parse into a record falls back to the generic
                            // failure record, so the errno check below never sees null.
                            if(record == null){
                                //没有数据直接给出一个错误的返回值回去
                                record = LibDataUtils.buildRetRecord(0,"实名认证失败请稍后在试",302,null);
                            }
                            //判断是否实名认证
                            if(record.getErrno() == 1001){
                                // Errno 1001 finishes the activity passed in, but the record still
                                // goes to the listener on the next line.
                                act.finish();
                            }
                            // Results are handed to runMThread with the listener, not delivered by
                            // calling the listener directly from this HTTP callback.
                            FGSDKApi.runMThread.execute(record,listener);
                        } catch (IOException e) {
                            e.printStackTrace();
                            record = LibDataUtils.buildRetRecord(0,"实名认证失败请稍后在试",302,null);
                            FGSDKApi.runMThread.execute(record,listener);
                        }
                    }else{
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0,"实名认证失败请稍后在试",302,null),listener);
                    }
                }
                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    // The failure record from the HTTP layer is forwarded unchanged.
                    FGSDKApi.runMThread.execute(retRecord,listener);
                }
            });
        } catch (JSONException e) {
            // A JSON build error sends no request and calls no listener.
            e.printStackTrace();
        }
    }
}
