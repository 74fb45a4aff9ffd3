/*
 * Keeps the SDK user's session in static state (the login token, username, last login type and
 * listener) and runs every login path. login records the listener and type, then _doLogin sends
 * QQ, guest and WeChat logins to their own handlers and posts phone and other channel logins
 * through _doPlatformLogin. When a platform login succeeds, the returned api_token is cached and
 * queryUser is called. queryUser stores the returned data as JSON in shared preferences under one
 * key and hands the record to the stored listener through FGSDKApi.runMThread. Token reads, logout
 * and the cache getter all read that stored entry, and spUtils stays null until queryUser or
 * getUserCache creates it.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;
import com.velritec.fgsdk.ui.dialog.ThirdPartyLoginDialog;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.tencent.tauth.IUiListener;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    /**
     * Single preferences key holding the JSON data object from the member-info query. Whether this
     * entry exists is what loginOut, getApi_token and newLogin treat as being logged in.
     */
    private static final String FG_USER_INFO_KEY = "fg_user_info";

    /**
     * loginPhone parks the phone number and code here, because the login entry points take no
     * phone arguments. The PHONE branch of _doLogin copies them into the LoginBean.
     */
    private static class PhoneParams {
        private static String phoneNo;
        private static String code;
    }

    // 缓存登录接口凭证信息
    private static String api_token;
    // 用户名
    private static String username;


    /**
     * Listener from the most recent login call. _doPlatformLogin delivers server results to this
     * static, not to the listener passed in, so a later login call also receives results still
     * pending from an earlier one.
     */
    private static UserListener ulistener;

    /**
     * Recorded on each login call and only read back through getLoginType.
     */
    private static eLogin loginType;

    /**
     * Set in the QQ branch of _doLogin and exposed through getQqiUiListener.
     */
    private static IUiListener qqiUiListener;


    /**
     * Null until queryUser or getUserCache builds it from the running activity. sureLoginOut and
     * isGuest read it without a null check, so they expect it to be set already.
     */
    private static LibSharedPreferencesUtils spUtils;

    /**
     * One endpoint for every channel login, including the account-switch retry that adds logbind
     * and token.
     */
    private static final String SWITCH_ACCOUNT_PHONE_BIND_URL = Constants.DOMAIN_URL + "/api/appsdk/login";

    /**
     * Exchanges an api_token for the member record.
     */
    private static final String QUERY_USERINFO_URL = Constants.DOMAIN_URL + "/api/sdklogin";

    /**
     * 注销登陆
     */
    public static void loginOut(Activity activity, UserLoginOutListener userLoginOutListener) {
        // Only a stored user-info entry counts as logged in. With none, the in-memory name and
        // token are still cleared and the listener gets errno 0, status 302, with no dialog shown.
        if (spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null) {
            final FGCustomDialogUtils ldUtils = new FGCustomDialogUtils(activity);
            ldUtils.showTwoButtonDialog("注销账号将会清空数据，确定要注销吗？", "不，点错了", "坚决清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ldUtils.closeMessageDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the second button ends the session; the first just dismisses the dialog
                    // and leaves everything as it was.
                    sureLoginOut(userLoginOutListener);
                    ldUtils.closeMessageDialog();
                }
            });
        } else {
            RetRecord retRecord = LibDataUtils.buildRetRecord(0, "尚未登陆！", 302, new JSONObject());
            username = null;
            api_token = null;
            userLoginOutListener.onLoginOut(retRecord);
        }
    }

    /**
     * Reports errno 1001 and status 200 if the stored entry was removed, otherwise errno 0 and
     * status 302. The in-memory token and name are cleared in both cases.
     */
    public static void sureLoginOut(UserLoginOutListener userLoginOutListener) {
        int errno;
        String errmsg;
        int statusCode;
        JSONObject data;
        if (spUtils.removeInfo(FG_USER_INFO_KEY)) {
            errno = 1001;
            errmsg = "登陆退出成功";
            statusCode = 200;
            data = new JSONObject();
        } else {
            errno = 0;
            errmsg = "登陆退出失败";
            statusCode = 302;
            data = new JSONObject();
        }
        RetRecord retRecord = LibDataUtils.buildRetRecord(errno, errmsg, statusCode, data);
        username = null;
        api_token = null;
        userLoginOutListener.onLoginOut(retRecord);
    }


    /**
     * 根基登陆模式进行集合
     *
     * @param loginType
     * @param activity
     * @param loginBean
     * @param userListener
     */
    public static void login(eLogin loginType, Activity activity, LoginBean loginBean, UserListener userListener) {
        // Both statics are set before any async work starts, so callbacks from _doPlatformLogin
        // find this listener.
        UserApi.loginType = loginType;
        UserApi.ulistener = userListener;

        // 做登陆的动作
        _doLogin(loginType, activity, userListener, loginBean);
    }

    /**
     * Overload without a bean. The PHONE branch creates one, while other channel types pass null
     * on to _doPlatformLogin.
     */
    public static void login(eLogin loginType, Activity activity, UserListener userListener) {
        UserApi.loginType = loginType;
        UserApi.ulistener = userListener;

        // 做登陆的动作
        _doLogin(loginType, activity, userListener, null);
    }

    /**
     * 分别处理各种登陆模式
     *
     * @param loginType
     * @param activity
     * @param userListener
     */
    private static void _doLogin(eLogin loginType, Activity activity, UserListener userListener, LoginBean loginBean) {
        // Callback handed to _doPlatformLogin. Both methods are empty, so on this path only the
        // stored listener sees results.
        PlatformLoginResultListener authResult = new PlatformLoginResultListener() {
            @Override
            public void onSuccess(String authResult) {
            }

            @Override
            public void onFailed() {
            }
        };
        switch (loginType) {
            case QQ:
                // QQ_APP_ID is read with a null default, and the QQ UI listener is saved in a
                // static before authorization starts.
                QQAuthorization qqAuthorization = new QQAuthorization(activity, FGSDKApi.getConfig("QQ_APP_ID", null));
                qqiUiListener = qqAuthorization.getiUiListener();
                qqAuthorization.setUserListener(userListener);
                qqAuthorization.QQAuth();
                break;
            case GUEST:
                PlatformUserQuickLogin.getInstance(activity).quickLogin(userListener);
                break;
            case WX:
                WXAuthorization wxAuthorization = new WXAuthorization(activity, userListener);
                // A false result covers both an undetected app and a request that was not sent.
                // Either way the listener gets afterAuth with errno 0 and status 302 straight
                // away.
                if (!wxAuthorization.WXAuth()) {
                    userListener.afterAuth(LibDataUtils.buildRetRecord(0, "请先安装微信！", 302, new JSONObject()));
                }
                break;
            case PHONE:
                // The phone number goes into the openid slot and the code from PhoneParams follows
                // it, overwriting whatever the caller's bean held.
                if (loginBean == null)
                    loginBean = new LoginBean();
                loginBean.setOpenid(PhoneParams.phoneNo);
                loginBean.setCode(PhoneParams.code);
                _doPlatformLogin(loginType, loginBean, authResult, eOption.LOGIN);
                break;
            default:
                // Any other channel type goes straight to the server with the caller's bean.
                _doPlatformLogin(loginType, loginBean, authResult, eOption.LOGIN);
                break;

        }
    }

    /**
     * 渠道登陆方式,都按照以下的流程走，以统一入口
     */
    public static void _doPlatformLogin(eLogin loginType, LoginBean loginBean, PlatformLoginResultListener loginResultListener, eOption option) {
        // Builds a signed JSON body from the bean and config, posts it, and routes the reply.
        // Errno 1001 caches api_token and chains queryUser, status 109 asks whether to retry as an
        // account switch, and anything else goes to the stored listener.
        Log.i("PlatformLogin", loginBean.toString());
        try {
            JSONObject params = new JSONObject();
            long time = System.currentTimeMillis();
            String nickname = null, headico = null;
            // Nickname and avatar are only taken for non-phone logins, and empty values become
            // null so they are left out; phone logins send the verification code instead.
            if (loginType != eLogin.PHONE) {
                nickname = LibSysUtils.isEmpty(loginBean.getNickname()) ? null : loginBean.getNickname();
                headico = LibSysUtils.isEmpty(loginBean.getHeadico()) ? null : loginBean.getHeadico();
            } else {
                params.put("code", loginBean.getCode());
            }

            // On a first login username is still null, and JSONObject.put with a null value
            // removes the name, so the field is then omitted.
            params.put("username", username);

            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            params.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            // The type is sent as the enum ordinal, so reordering the eLogin constants changes
            // what the server receives.
            params.put("type", loginType.ordinal());
            params.put("openid", loginBean.getOpenid());
            params.put("time", time);

            // The switch-account retry adds the bind flag and current token before signing, so the
            // signature covers them, and it records the option on FGSDKApi.
            if (option == eOption.SWITCHACCOUNT) {
                params.put("logbind", "1");
                params.put("token", api_token);
                FGSDKApi.option = option;
            }
            // The signature is the MD5 of the sign string built from the fields present so far,
            // plus "&key=" and the app key. nickname, headico, unionid and qq_accessToken are
            // added afterwards, so they are not part of it.
            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            params.put("sign", sign);

            if (nickname != null) {
                params.put("nickname", nickname);
            }
            if (headico != null) {
                params.put("headico", headico);
            }
            try {
                // If the getter throws, an empty string is sent instead; a null value leaves the
                // field out.
                params.put("unionid", loginBean.getUnionid());
            } catch (Exception e) {
                params.put("unionid", "");
            }
            try {
                params.put("qq_accessToken", loginBean.getQq_accessToken());
            } catch (Exception e) {
                params.put("qq_accessToken", "");
            }
            LibHttpUtils.httpPostResponse(SWITCH_ACCOUNT_PHONE_BIND_URL, params.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object tag) {
                }

                @Override
                public void afterRequestSuccess(Response response) {

                    // A null or non-200 response counts as failure: onFailed fires and the
                    // listener gets errno 0 and status 302.
                    if (response != null && response.code() == 200) {
                        try {
                            // The body can be read only once, so the raw text is handed to the
                            // WeChat login callback before it is parsed.
                            String body_str = response.body().string();
                            if (loginType == eLogin.WX) {
                                loginResultListener.onSuccess(body_str);
                            }
                            final RetRecord retRecord = LibDataUtils.JsonStr2RetRecord(body_str);
                            if (retRecord != null && retRecord.getErrno() == 1001) {
                                // The token is cached in memory at once but persisted only when
                                // queryUser succeeds. The listener receives the record returned by
                                // queryUser, not this login reply.
                                api_token = retRecord.getData().getString("api_token");
                                queryUser(api_token, new QueryUserListener() {
                                    @Override
                                    public void onUserInfo(RetRecord retRecord) {
                                        FGSDKApi.runMThread.execute(retRecord, ulistener);
                                    }
                                });
                                // 登陆成功，关闭登陆窗口
                                FGDialogManagerUtils.clearDialog();
                            } else if (retRecord != null && retRecord.getStatusCode() == 109) {
                                // Status 109 triggers a confirmation whose wording depends on the
                                // login type, falling back to the generic message for other types.
                                String askMsg = "当前账号已被绑定，是否切换账号？";
                                switch (loginType) {
                                    case PHONE:
                                        askMsg = "手机号已被绑定，是否切换账号？";
                                        break;
                                    case QQ:
                                        askMsg = "QQ号已被绑定，是否切换账号？";
                                        break;
                                    case WX:
                                        askMsg = "微信号已被绑定，是否切换账号？";
                                        break;
                                    case ANZHI:
                                        askMsg = "安智账号已被绑定，是否切换账号？";
                                        break;
                                    case SAMSUNG:
                                        askMsg = "三星账号已被绑定，是否切换账号？";
                                        break;
                                    default:
                                        break;
                                }
                                // Open login dialogs are cleared first, and the confirmation is
                                // shown on the currently running activity.
                                FGDialogManagerUtils.clearDialog();
                                final FGCustomDialogUtils dialogUtils = new FGCustomDialogUtils(FGSDKApi.getRunActivity());
                                dialogUtils.showTwoButtonDialog(askMsg, "是", "否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUtils.closeMessageDialog();
                                        // "Yes" resends the same bean with SWITCHACCOUNT, which
                                        // adds logbind and token. The reply comes back through
                                        // this same handler, so another 109 asks again.
                                        _doPlatformLogin(loginType, loginBean, loginResultListener, eOption.SWITCHACCOUNT);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUtils.closeMessageDialog();
                                        // "No" passes the 109 record to the listener unchanged.
                                        FGSDKApi.runMThread.execute(retRecord, ulistener);
                                    }
                                });
                            } else {
                                // A body that cannot be parsed into a record yields a generic
                                // errno 0, status 302 error.
                                FGSDKApi.runMThread.execute(retRecord != null ? retRecord : LibDataUtils.buildRetRecord(0, "服务器返回数据异常请稍后再试", 302, null), ulistener);
                            }
                        } catch (JSONException e) {
                            // For example, a 1001 reply whose data lacks api_token lands here,
                            // with the exception message appended.
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "登陆失败，详情：" + e.getMessage(), 302, null), ulistener);
                            e.printStackTrace();
                        } catch (IOException e) {
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "登陆失败，详情：" + e.getMessage(), 302, null), ulistener);
                            e.printStackTrace();
                        }
                    } else {
                        loginResultListener.onFailed();
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "服务器返回数据异常请稍后再试", 302, null), ulistener);
                    }

                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    // Transport failure: the record built by LibHttpUtils is passed through
                    // unchanged.
                    loginResultListener.onFailed();
                    FGSDKApi.runMThread.execute(retRecord, ulistener);
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and no listener is called.
            e.printStackTrace();
        }
    }

    /**
     * 会员信息查询接口
     * 需要登陆凭证,也就是 api_token
     * 查询成功后缓存 api_token、用户名及会员信息
     */
    public static void queryUser(String token, QueryUserListener queryUserListener) {
        // A null or empty token returns without calling the listener; "".equals comes first so a
        // null token does not throw.
        if ("".equals(token) || token == null) {
            Log.e("query User ERROR", "token is null");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            // The token is sent under the name "code", and the signature covers only sdkappid and
            // code.
            params.put("code", token);

            String sign = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(params) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            params.put("sign", sign);
            Log.i("FG queryUser", "params:" + params.toString());
            LibHttpUtils.httpPostResponse(QUERY_USERINFO_URL, params.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object tag) {
                }

                @Override
                public void afterRequestSuccess(Response response) {

                    if (response != null && response.code() == 200) {
                        //查询出值
                        try {
                            String body_str = response.body().string();
                            Log.i("queryUser", "result body_str : " + body_str);
                            RetRecord retRecord = LibDataUtils.JsonStr2RetRecord(body_str);

                            // Only errno 1001 updates state, and the record is forwarded
                            // afterwards whatever its errno, even null. If data lacks username,
                            // api_token has already been replaced but nothing is written to
                            // preferences.
                            if (retRecord != null && retRecord.getErrno() == 1001) {

                                try {
                                    api_token = retRecord.getData().getString("api_token");
                                    username = retRecord.getData().getString("username");
                                    if (spUtils == null) {
                                        spUtils = LibSharedPreferencesUtils.getInstance(FGSDKApi.getRunActivity());
                                    }
                                    spUtils.putInfo(FG_USER_INFO_KEY, retRecord.getData().toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // 直接回调
                            FGSDKApi.runMThread.execute(retRecord, queryUserListener);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failure reading the body is reported as errno 0, status 302 with
                            // an empty data object.
                            FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "未查询到此会员信息，请稍后再试！", 302, new JSONObject()), queryUserListener);
                            return;
                        }
                    } else {
                        FGSDKApi.runMThread.execute(LibDataUtils.buildRetRecord(0, "未查询到此会员信息，请重新登陆！", 302, new JSONObject()), queryUserListener);
                        return;
                    }
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    FGSDKApi.runMThread.execute(retRecord, queryUserListener);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called only on the second button; the first just closes the dialog.
     */
    public static void exitGame(Activity activity, UserExitGameListener userExitGameListener) {
        final FGCustomDialogUtils ldUtils = new FGCustomDialogUtils(activity);
        ldUtils.showTwoButtonDialog("确定要退出游戏吗？", "不，再等等", "我意已决", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ldUtils.closeMessageDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userExitGameListener.onExitGame();
                ldUtils.closeMessageDialog();
            }
        });
    }

    /**
     * The number and code are parked in statics before the normal login; only the PHONE type reads
     * them.
     */
    public static void loginPhone(eLogin loginType, Activity activity, UserListener userListener, String phone, String code) {
        PhoneParams.phoneNo = phone;
        PhoneParams.code = code;
        login(loginType, activity, userListener);
    }

    public static void switchAccount(Activity activity, UserListener userListener) {
        _doNewLogin(activity, userListener);
    }

    /**
     * Opens the main login dialog without clearing the current session, which is also what
     * switchAccount does.
     */
    public static void _doNewLogin(Activity activity, UserListener userListener) {
        // 弹出登陆框
        final MainLoginDialog mainLoginDialog = new MainLoginDialog(activity, userListener);
        mainLoginDialog.showDialog();
    }

    /**
     * 第三方登录窗口
     */
    public static void tpLogin(Activity activity, String customUserName, int customUserType, UserListener ul, FGCustomDialogUtils dialog) {
        ThirdPartyLoginDialog tpLoginDialog = new ThirdPartyLoginDialog(activity, dialog);
        tpLoginDialog.createDialog(customUserName, customUserType, ul).show();
    }

    public static void newLogin(Activity activity, UserListener ul) {
        // getApi_token prefers the stored entry. With no token the login dialog opens; otherwise
        // success is reported at once with errno 1001 and no server call.
        if (getApi_token() == null) {
            _doNewLogin(activity, ul);
        } else {
            try {
                // A token held only in memory has no stored info: the record carries the token.
                String info = spUtils == null ? null : spUtils.getInfo(FG_USER_INFO_KEY);
                ul.afterAuth(LibDataUtils.buildRetRecord(1001, "登陆成功", 200, info != null ? new JSONObject(info) : new JSONObject().put("api_token", api_token).put("username", username)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 获取存储的token info
     *
     * @return
     */
    public static String getApi_token() {

        // The stored entry wins and overwrites api_token. If that entry lacks api_token, the
        // JSONException path returns null even when a token is held in memory.
        if (spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null) {
            try {
                api_token = new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY)).getString("api_token");
                return api_token;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty in-memory token counts as absent.
            if (!LibSysUtils.isEmpty(api_token)) {
                return api_token;
            }
        }
        return null;
    }

    /**
     * 设置 token info
     *
     * @param token
     */
    public static void setApi_token(String token) {
        // Memory is always updated, but the stored entry is rewritten only if it exists. A parse
        // error is ignored, leaving the stored token as it was.
        api_token = token;
        if (spUtils != null && spUtils.getInfo(FG_USER_INFO_KEY) != null) {
            try {
                JSONObject jsonObject = new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY));

                jsonObject.put("api_token", api_token);

                spUtils.putInfo(FG_USER_INFO_KEY, jsonObject.toString());
            } catch (JSONException e) {
            }

        }
    }

    /***
     * 获取用户缓存信息
     * @return
     */
    public static RetRecord getUserCache() {

        // Builds preferences from the running activity when needed, so this works before any
        // login.
        if (spUtils == null)
            spUtils = LibSharedPreferencesUtils.getInstance(FGSDKApi.getRunActivity());
        try {
            // Returns errno 1001/200 with the stored data, otherwise 0/302 with an empty object.
            // Malformed stored JSON falls through to the same "no info" record.
            if (spUtils.getInfo(FG_USER_INFO_KEY) != null) {
                return LibDataUtils.buildRetRecord(1001, "会员信息", 200, new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY)));
            } else {
                return LibDataUtils.buildRetRecord(0, "无会员信息", 302, new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LibDataUtils.buildRetRecord(0, "无会员信息", 302, new JSONObject());
    }


    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        UserApi.username = username;
    }

    public static eLogin getLoginType() {
        return loginType;
    }

    public static IUiListener getQqiUiListener() {
        return qqiUiListener;
    }

    private static boolean isGuest() {

        // Counts as a guest when the stored usertype is empty or missing (optString returns "") or
        // the entry cannot be parsed.
        boolean state = false;
        try {
            JSONObject obj = new JSONObject(spUtils.getInfo(FG_USER_INFO_KEY));
            if (LibSysUtils.isEmpty(obj.optString("usertype"))) {
                state = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            state = true;
        }
        return state;
    }


}
