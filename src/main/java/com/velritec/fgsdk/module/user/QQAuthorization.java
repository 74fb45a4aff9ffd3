/*
 * Drives QQ login through the Tencent SDK. QQAuth creates the Tencent instance if needed,
 * publishes it on FGSDKApi.tencent, calls beforeAuth and starts login with iUiListener. When login
 * completes, the openid and token are set on Tencent, the QQ profile is fetched, and a LoginBean
 * built from it goes to UserApi._doPlatformLogin as eLogin.QQ. Cancels, errors and JSON failures
 * reach the UserListener as code-0 records via FGSDKApi.runMThread, so setUserListener must be
 * called before QQAuth.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.util.Log;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthorization {

    private String TAG = "QQAuthorization";
    private Activity context;
    private Tencent tencent;
    private String QQ_APP_ID ;
    private UserListener listener;

    /**
     * Leaves tencent and QQ_APP_ID unset; QQAuth then builds the Tencent instance from whatever
     * QQ_APP_ID holds.
     */
    public QQAuthorization(Activity context) {
        this.context = context;
    }

    public QQAuthorization(Activity context, String QQ_APP_ID) {
        this.context = context;
        this.QQ_APP_ID = QQ_APP_ID;
        tencent = Tencent.createInstance(QQ_APP_ID, this.context.getApplicationContext());
    }

    private QQAuthorization(Activity context, IUiListener iUiListener, String QQ_APP_ID) {
        this.context = context;
        this.QQ_APP_ID = QQ_APP_ID;
        tencent = Tencent.createInstance(QQ_APP_ID, this.context.getApplicationContext());
    }


    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                Log.i(TAG, "result :" + jsonObject.toString());
                // The openid and token are set before UserInfo is built, because UserInfo takes
                // its token from tencent.getQQToken().
                tencent.setOpenId(jsonObject.getString("openid"));
                tencent.setAccessToken(jsonObject.getString("access_token"),
                        jsonObject.getString("expires_in"));
//                获取用户信息
                UserInfo userInfo = new UserInfo(context,tencent.getQQToken());
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onCancel() {
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "QQ取消授权", 302, null), listener);
                    }

                    @Override
                    public void onComplete(Object o) {
                        Log.i(TAG, "onComplete :" + o.toString());
                        try {
                            JSONObject userInfoJson = new JSONObject(o.toString());
                            // The openid is copied into the profile JSON so that every LoginBean
                            // field is read from one object.
                            userInfoJson.put("openid",tencent.getOpenId());
                            LoginBean loginBean = new LoginBean();
                            loginBean.setOpenid(userInfoJson.getString("openid"));
                            // A missing openid, figureurl_qq_1 or nickname key throws
                            // JSONException and becomes a failure record.
                            loginBean.setHeadico(userInfoJson.getString("figureurl_qq_1"));
                            loginBean.setNickname(userInfoJson.getString("nickname"));

                            // Both result callbacks passed here have empty bodies, so this class
                            // does not report the platform-login outcome to listener.
                            UserApi._doPlatformLogin(eLogin.QQ, loginBean, new PlatformLoginResultListener() {
                                @Override
                                public void onSuccess(String resr) {

                                }

                                @Override
                                public void onFailed() {
                                }
                            }, FGSDKApi.option);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, e.getMessage(), 302, null), listener);
                        }

                    }

                    @Override
                    public void onError(UiError uiError) {
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, uiError.errorMessage, 302, null), listener);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, e.getMessage(), 302, null), listener);
            }


        }

        @Override
        public void onError(UiError uiError) {
            Log.i(TAG, "QQ授权失败");
            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, uiError.errorMessage, 302, null), listener);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "QQ 取消授权");
            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "QQ取消授权", 302, null), listener);
        }
    };

    /**
     * Returns the shared callback instance rather than a new one.
     */
    public IUiListener getiUiListener() {
        return iUiListener;
    }

    public void QQAuth(){
        // Creates the Tencent instance lazily for objects built with the one-argument constructor.
        if(this.tencent == null){
            Log.i(TAG,"QQAPI尚未初始化");
            this.tencent = Tencent.createInstance(this.QQ_APP_ID,this.context.getApplicationContext());

        }
        FGSDKApi.tencent = this.tencent;
        // Throws NullPointerException if setUserListener has not been called.
        this.listener.beforeAuth();
        // Requests the "get_simple_userinfo" scope; the results arrive in iUiListener.
        this.tencent.login(this.context,"get_simple_userinfo",this.iUiListener);
    }


    public void setUserListener(UserListener userListener){
        this.listener = userListener;
    }


}
