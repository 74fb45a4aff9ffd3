/*
 * Runs a guest ("quick") login by posting a signed request and, on success code 1001, storing the
 * returned api token and fetching user info, then hands the resulting RetRecord to a UserListener
 * through FGSDKApi.runMThread. getInstance must be called first, because init fills the static
 * activity, shared-preferences helper and head-icon path that the other methods read. Each
 * getInstance call creates a new object, while that static state is overwritten by the latest
 * activity. request is a separate Handler-based GET helper that turns the response text into
 * onSuccess or onFailed calls on an OnCompleteRequestListener, chosen by Message.what.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velritec.bean.UserInfoBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibFormatTools;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUserQuickLogin {

    public PlatformUserQuickLogin() {
    }

    /**
     * init runs on every call, so the static context and preferences helper always point at the
     * activity passed most recently.
     */
    public static PlatformUserQuickLogin getInstance(Activity curr_activity){
        init(curr_activity);
        return new PlatformUserQuickLogin();
    }


    /**
     * Returns null until init has run once.
     */
    public static LibSharedPreferencesUtils getSharedPreferences() {
        return sharedUtils;
    }

    /**
     * 读取本地用户信息（目前始终返回 null）
     */
    private UserInfoBean getUserInfoFromStorage() {
        getSharedPreferences().getInfo(key);
        return null;
    }

    /**
     * 存储用户信息
     */
    private boolean writeStorage(UserInfoBean ui) {
        // The bean is serialized with bean2String and stored under key "userInfo", the same key
        // the read path uses; the method reports true without checking the write.
        String info = ui.bean2String();
        sharedUtils.putInfo(key,info);
        return true;
    }

    private static void init(Activity context) {
        PlatformUserQuickLogin.context = context;
        sharedUtils = LibSharedPreferencesUtils.getInstance(PlatformUserQuickLogin.context);
        // With a files dir of "/x/files", the path becomes "/x/files/headicon".
        head_icon_path = PlatformUserQuickLogin.context.getFilesDir().getAbsolutePath() + "/headicon";
        File head_icon_dir = new File(head_icon_path);
        if (!head_icon_dir.exists()) {
            head_icon_dir.mkdirs();
            LibFormatTools ftool = LibFormatTools.getInstance();
        }
    }


    private static final String TAG = "QUICK LOGIN";
    private static LibSharedPreferencesUtils sharedUtils;
    private static String head_icon_path;
    private static Activity context;

    private static final String QUICK_LOGIN_URL = Constants.DOMAIN_URL + "/api/appsdk/quickLogin";

    public void quickLogin(UserListener userListener){
        String data = null;
        JSONObject bodyPostData = new JSONObject();
        try {
            // regtime, sdkappid and channel_id are put before sign is computed, so all three are
            // covered by the signature.
            bodyPostData.put("regtime",System.currentTimeMillis()+"");
            bodyPostData.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            bodyPostData.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            // The signature is the MD5 of buildSignStr over the three fields, followed by "&key="
            // and the app key; sign is added only after it is computed, so it is not part of its
            // own input.
            bodyPostData.put("sign", LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(bodyPostData) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY")));
            data = bodyPostData.toString();
        } catch (JSONException e) {
            Log.e(TAG,"快速登陆参数异常 : " + e.getMessage());
            e.printStackTrace();
        }

        LibHttpUtils.httpPostResponse(QUICK_LOGIN_URL, data, new LibHttpUtils.OnRequestListener() {

            @Override
            public void beforeRequest(Object obj) {
            }

            @Override
            public void afterRequestSuccess(Response response) {

                // A 200 response is parsed, any other status gives a failure record that includes
                // the body text, and a null response gives a generic failure; every failure uses
                // buildRetRecord(0, message, 302, null).
                if (response != null && response.code() == 200) {
                    try {
                        RetRecord ret_rec = LibDataUtils.JsonStr2RetRecord(response.body().string());
//                    记住token
                        if (ret_rec != null && ret_rec.getErrno() == 1001) {
                            FGDialogManagerUtils.clearDialog();
                            UserApi.setApi_token(ret_rec.getData().getString("api_token"));
                            UserApi.queryUser(UserApi.getApi_token(), new QueryUserListener() {
                                @Override
                                public void onUserInfo(RetRecord userInfoRetRecord) {
                                    // On success the listener receives the queried user-info
                                    // record, not the login record.
                                    FGSDKApi.runMThread.execute(userInfoRetRecord,userListener);
                                }
                            });
                        } else {
                            // A record with another errno, or a null record, is forwarded
                            // unchanged.
                            FGSDKApi.runMThread.execute(ret_rec,userListener);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "游客登陆失败，详情：" + e.getMessage(), 302, null),userListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "游客登陆失败，详情：" + e.getMessage(), 302, null),userListener);
                    }

                } else if (response != null) {
                    try {
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "游客登陆失败，请稍后再试～！" + response.body().string(), 302, null),userListener);
                    } catch (IOException e) {
                        e.printStackTrace();
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "游客登陆失败，请稍后再试～！", 302, null),userListener);
                    }
                } else {
                    FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "游客登陆失败，请稍后再试～！", 302, null),userListener);
                }
            }

            @Override
            public void afterRequestFailed(RetRecord err_record) {
                // Transport errors reach the listener as the record built by LibHttpUtils.
                FGSDKApi.runMThread.execute(err_record,userListener);
            }
        });


    }

    /**
     * Posts afterAuth to the UI thread of the static activity, so init must have run.
     */
    private void runMainThread(final RetRecord userInfoRetRecord, final UserListener userListener) {
        PlatformUserQuickLogin.context.runOnUiThread(new Runnable() {
            public void run() {
//            登陆回调
                userListener.afterAuth(userInfoRetRecord);
            }
        });
    }

    /**
     * Gives true only when the storage read yields a non-null bean.
     */
    private boolean isLogin(){
        UserInfoBean userInfoBean = getUserInfoFromStorage();
        if(userInfoBean != null){
            return true;
        }else{
            return false;
        }
    }


    private String key = "userInfo";
    /**
     * These double as Message.what values, which select the listener callback in mhandle.
     */
    private final int QUICK_LOGIN_SUCCESS_CODE = 1001;
    private final int QUICK_LOGIN_FAIL_CODE = 0;
    private OnCompleteRequestListener listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this instance, so
     * construction needs a thread with a Looper, such as the main thread.
     */
    private Handler mhandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // After sendEmptyMessage the bundle is empty, so res_data is null and onFailed
            // receives null.
            String res_data = data.getString("response_str");
            // Any other what value is ignored.
            switch (msg.what) {
                case QUICK_LOGIN_SUCCESS_CODE:
                    listener.onSuccess(res_data);
                    break;
                case QUICK_LOGIN_FAIL_CODE:
                    listener.onFailed(res_data);
                    break;
            }
        }

    };


    /**
     * The listener is kept in a shared field, so a later call replaces the target of an earlier,
     * still-pending request. The GET runs on a new thread and the method returns null at once;
     * results arrive only through mhandle.
     */
    private Response request(final String url, final OnCompleteRequestListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            public void run() {
                Response response = LibHttpUtils.httpGetResponse(url);
                Message msg = new Message();
                Bundle data = new Bundle();
                if (response != null) {
                    try {
                        // The body is read once here; status 200 maps to the success code and any
                        // other status to the failure code, both carrying the text.
                        data.putString("response_str", response.body().string());
                        msg.setData(data);
                        if (response.code() == 200) {
                            msg.what = QUICK_LOGIN_SUCCESS_CODE;
                        } else {
                            msg.what = QUICK_LOGIN_FAIL_CODE;
                        }

                        mhandle.sendMessage(msg);
                    } catch (IOException e) {
                        mhandle.sendEmptyMessage(QUICK_LOGIN_FAIL_CODE);
                        e.printStackTrace();
                    }
                } else {
                    // A null response sends the fixed network-error text to onFailed.
                    data.putString("response_str", "网络异常");
                    msg.what = QUICK_LOGIN_FAIL_CODE;
                    msg.setData(data);
                    mhandle.sendMessage(msg);
                }

            }
        }).start();

        return null;
    }

    public interface OnCompleteRequestListener {
        void onSuccess(String response_str);

        void onFailed(String response_str);
    }

}
