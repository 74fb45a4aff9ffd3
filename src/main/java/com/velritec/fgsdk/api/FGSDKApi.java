/*
 * A static entry point that a game calls for login, account switching, sharing, payment, real-name
 * checks, role upload and SDK dialogs; it passes each request to a module API along with the
 * current activity. All state is static, so onCreate must run first: it stores the activity and
 * builds the config reader, message thread, role API and dialog helper that later calls
 * dereference. Each request records its kind in option and keeps its listener in a field. The
 * activity callbacks forwarded to onActivityResult, onRestart and onNewIntent read these to send
 * QQ login, WeChat share, H5 pay and WeChat login results to the right listener. newLogin, the
 * one-argument switchAccount and the payment methods other than pay first ask checkPlatform for
 * the run mode. They drive the SDK flow only under PLATFORM.
 */
package com.velritec.fgsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.app.lifecycle.ActivityLifecycleHelper;
import com.velritec.bean.DialogParamsBean;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.actmanage.UIActivityManager;
import com.velritec.fgsdk.module.dev.DeviceManagerUtils;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.e.eShare;
import com.velritec.fgsdk.module.gamerole.GameRoleApi;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.SubmitRoleListener;
import com.velritec.fgsdk.module.msg.RunMThread;
import com.velritec.fgsdk.module.openservice.OpenServiceApi;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.PayApi;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.platformversion.PlatfromVersion;
import com.velritec.fgsdk.module.realName.RealNameApi;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.share.QQShareApi;
import com.velritec.fgsdk.module.share.WXShareApi;
import com.velritec.fgsdk.module.share.bean.QQShareBean;
import com.velritec.fgsdk.module.share.bean.WXShareBean;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibReadConfFile;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK API
 */
public class FGSDKApi {

    /**
     * Message shown by queryUser and startRealNameAuth when no api token exists; the listener is
     * not called in that case.
     */
    private static final String FIRST_LOGIN_TXT = "请先登陆";

    public static IWXAPI iwxapi;

    public static Tencent tencent;

    private static final String TAG = "5玩SDK";

    /**
     * Created in initFGSDK; onRestart uses it to post the WeChat share result record to
     * shareListener.
     */
    public static RunMThread runMThread;

    /**
     * Created in initFGSDK; the three role methods dereference it without a check, so they need
     * onCreate to have run first.
     */
    private static GameRoleApi roleApi;

    /**
     * Assigned in initFGSDK and read by both getConfig overloads; until then it is null and any
     * config lookup throws NullPointerException.
     */
    private static LibReadConfFile confUtils;

    /**
     * Kind of the operation in progress, set by each entry point. onActivityResult reads it to
     * decide whether to route QQ login results, and onRestart reads it to decide whether to report
     * a WeChat share. Nothing resets it except onRestart after a share.
     */
    public static eOption option;

    /**
     * Activity handed to every module call; onCreate, onResume and onRestart replace it, so module
     * calls use the most recently resumed or restarted one.
     */
    private static Activity mActivity;

    /**
     * Listener of the latest SDK login or switch. onNewIntent calls afterAuth on it, and the
     * payment methods install their own anonymous listener here so a WeChat login started for
     * payment continues into the payment.
     */
    private static UserListener userListener;

    /**
     * Set only by shareToWX and consumed once by onRestart, which posts the share result to it and
     * then sets it back to null.
     */
    private static ShareListener shareListener;

    /**
     * Set by the PLATFORM payment paths and read by onActivityResult when the H5 pay request code
     * comes back.
     */
    private static PayListener payListener;

    /**
     * Set by startRealNameAuth and passed on by realNameAuth; if realNameAuth runs before any
     * startRealNameAuth, it passes null.
     */
    private static RealNameListener realNameListener;

    /**
     * Created in initFGSDK; showTwoButtonDialog and showSimpleButtonDialog dereference it
     * directly, while dialogDismiss checks it for null.
     */
    private static FGCustomDialogUtils dialogUtils;

    /**
     * Last run mode from a checkPlatform callback, kept for getContentVersion; it is null until
     * the first check has answered.
     */
    private static eContentVersion version;

    /**
     * Builds all shared state from the activity. confUtils is assigned before checkConfigFile
     * because that method reads config through it. A cached user whose errno is 1001 has its
     * api_token and username restored into UserApi, so isLogin is true after a restart without a
     * new login.
     */
    private static void initFGSDK(Activity activity) {
        mActivity = activity;
        // Registers the activity with UIActivityManager before any other setup.
        UIActivityManager.put(mActivity);
        confUtils = LibReadConfFile.getInstance(activity);
        checkConfigFile();
        runMThread = new RunMThread(activity);
        roleApi = new GameRoleApi();
        // The cache is read before the dialog helper is built, but it is only used after that, and
        // only when it is not null.
        RetRecord user = UserApi.getUserCache();
        dialogUtils = new FGCustomDialogUtils(activity);
        if (user != null) {
            try {
                if (user.getErrno() == 1001) {
                    // If api_token is present but username is missing, the token is already set
                    // when getString throws, so the token is restored without the username and the
                    // exception is printed.
                    UserApi.setApi_token(user.getData().getString("api_token"));
                    UserApi.setUsername(user.getData().getString("username"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the seven required keys one by one and logs an error for each missing one, but never
     * stops startup. The domain URL is set at the end even when FG_DOMAIN_URL is absent, in which
     * case getConfig yields null.
     */
    private static void checkConfigFile() {
        String qq_id = FGSDKApi.getConfig("QQ_APP_ID");
        if (qq_id == null) {
            Log.e(TAG, "------------ QQ_APP_ID未配置 ------------");
        }
        String wx_id = FGSDKApi.getConfig("WX_APP_ID");
        if (wx_id == null) {
            Log.e(TAG, "------------ WX_APP_ID未配置 ------------");
        }
        String wx_secret = FGSDKApi.getConfig("WX_APP_SECRET");
        if (wx_secret == null) {
            Log.e(TAG, "------------ WX_APP_SECRET未配置 ------------");
        }
        String sdk_id = FGSDKApi.getConfig("SDK_APP_ID");
        if (sdk_id == null) {
            Log.e(TAG, "------------ SDK_APP_ID未配置 ------------");
        }
        String channel_id = FGSDKApi.getConfig("CHANNEL_ID");
        if (channel_id == null) {
            Log.e(TAG, "------------ CHANNEL_ID未配置 ------------");
        }
        String app_key = FGSDKApi.getConfig("FG_APP_KEY");
        if (app_key == null) {
            Log.e(TAG, "------------ FG_APP_KEY未配置 ------------");
        }
        String game_type = FGSDKApi.getConfig("FG_GAME_TYPE");
        if (game_type == null) {
            Log.e(TAG, "------------ FG_GAME_TYPE未配置 ------------");
        }
        // 设置接口域名
        Constants.setDomainUrl(FGSDKApi.getConfig("FG_DOMAIN_URL"));
    }


    //******************************* 用户相关功能 *********************************************

    /**
     * SDK 登陆接口
     *
     * @param type     登陆类型
     * @param bean     参数类
     * @param listener 回调
     */
    public static void login(eLogin type, LoginBean bean, UserListener listener) {
        // This overload skips the platform check. option is set to LOGIN so onActivityResult
        // forwards QQ results, and the listener is stored so a WeChat return through onNewIntent
        // can reach it.
        option = eOption.LOGIN;
        userListener = listener;
        UserApi.login(type, mActivity, bean, listener);
    }

    /**
     * 游戏内进行登陆操作
     *
     * @param listener
     */
    public static void login(UserListener listener) {
        // Same bookkeeping as the typed login, but UserApi.newLogin is asked to log in without a
        // preset login type or bean.
        option = eOption.LOGIN;
        userListener = listener;
        UserApi.newLogin(mActivity, listener);
    }

    /**
     * 新的登录接口，按游戏运行版本进行登录
     *
     * @param userListener
     */
    public static void newLogin(final UserListener userListener) {
        // The login starts only inside the callback, so nothing happens until checkPlatform
        // answers.
        checkPlatform(new PlatfromVersion.CheckPlatformListener() {
            @Override
            public void onCheck(int checkPlatform) {
                // The callback's int is used as the ordinal of eContentVersion; a value outside
                // the enum's range throws ArrayIndexOutOfBoundsException inside the callback.
                version = eContentVersion.values()[checkPlatform];
                switch (version) {
                    case PLATFORM:
                        option = eOption.LOGIN;
                        FGSDKApi.userListener = userListener;
                        UserApi.newLogin(mActivity, userListener);
                        break;
                    case THIRDPARTY:
                        // Under THIRDPARTY, only doAuth is called; option and the stored
                        // userListener keep their previous values.
                        userListener.doAuth();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 切换账号
     *
     * @param userListener
     */
    public static void switchAccount(UserListener userListener, eOption form) {
        // A null form means SWITCHACCOUNT. Any other value is stored as given, so QQ results reach
        // onActivityResult's login routing only when form is LOGIN or SWITCHACCOUNT.
        if (form == null) {
            option = eOption.SWITCHACCOUNT;
        } else {
            option = form;
        }
        FGSDKApi.userListener = userListener;
        UserApi.switchAccount(mActivity, userListener);
    }

    /**
     * 第三方登录
     *
     * @param loginChannel
     * @param loginType
     * @param userListener
     * @param fgCustomDialogUtils
     */
    public static void tpLogin(String loginChannel, int loginType, UserListener userListener, FGCustomDialogUtils fgCustomDialogUtils) {
        // Passes straight to UserApi without touching option or userListener, so onActivityResult
        // and onNewIntent keep routing to whatever an earlier login stored.
        UserApi.tpLogin(mActivity, loginChannel, loginType, userListener, fgCustomDialogUtils);
    }

    /**
     * 切换账号
     *
     * @param userListener
     */
    public static void switchAccount(final UserListener userListener) {
        // Mirrors newLogin: under PLATFORM it records SWITCHACCOUNT and the listener before
        // switching, and under THIRDPARTY it only calls doAuth.
        checkPlatform(new PlatfromVersion.CheckPlatformListener() {
            @Override
            public void onCheck(int checkPlatform) {
                version = eContentVersion.values()[checkPlatform];
                switch (version) {
                    case PLATFORM:
                        option = eOption.SWITCHACCOUNT;
                        FGSDKApi.userListener = userListener;
                        UserApi.switchAccount(mActivity, userListener);
                        break;
                    case THIRDPARTY:
                        userListener.doAuth();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 检查用户登录状态
     *
     * @return
     */
    public static boolean checkLoginState() {
        return false ;

    }

    /**
     * 获取用户信息记录
     *
     * @return
     */
    public static RetRecord getUserRecord() {
        // Returns UserApi's cached record as is; this is the same cache initFGSDK reads the token
        // from.
        return UserApi.getUserCache();
    }

    /**
     * 用户登出
     *
     * @param userLoginOutListener
     */
    public static void loginOut(UserLoginOutListener userLoginOutListener) {
        // Leaves option and the stored listeners untouched; the result goes only to the given
        // listener.
        UserApi.loginOut(mActivity, userLoginOutListener);
    }

    /**
     * 用户信息查询
     *
     * @param listener
     */
    public static void queryUser(QueryUserListener listener) {
        // The token is fetched again for the call itself; without a token a dialog is shown on the
        // stored activity and the listener is never called.
        if (getApi_token() != null) {
            UserApi.queryUser(getApi_token(), listener);
        } else {
            LibMessageUtils.showDialogMessage(mActivity, FIRST_LOGIN_TXT, 2000);
        }
    }

    /**
     * sdk整合退出
     *
     * @param listener
     */
    public static void exitGame(UserExitGameListener listener) {
        // UserApi is told to exit first, and the lifecycle helper is notified afterwards with the
        // same stored activity.
        UserApi.exitGame(mActivity, listener);
        ActivityLifecycleHelper.onGameExit(mActivity);
    }

    //******************************* end *********************************************


    //******************************* QQ分享 *********************************************

    /**
     * 分享文字或图片到QQ好友
     *
     * @param activity
     * @param bean
     * @param listener
     */
    public static void shareToQQ(Activity activity, QQShareBean bean, ShareListener listener) {
        // option becomes SHARE before the login check, so it stays SHARE even when the share is
        // refused. The share uses the activity argument, but the refusal dialog uses the stored
        // activity.
        option = eOption.SHARE;
        if (isLogin()) {
            QQShareApi.qqShare(activity, bean, listener);
        } else {
            LibMessageUtils.showDialogMessage(mActivity, "qq分享失败，请先登陆", 2000);
        }
    }

    /**
     * 分享到QQ空间
     *
     * @param activity
     * @param bean
     * @param listener
     */
    public static void shareToQQZone(Activity activity, QQShareBean bean, ShareListener listener) {
        // Same flow as shareToQQ, but sends the content to QQ Zone through
        // QQShareApi.shareToQzone.
        option = eOption.SHARE;
        if (isLogin()) {
            QQShareApi.shareToQzone(activity, bean, listener);
        } else {
            LibMessageUtils.showDialogMessage(mActivity, "qq分享失败，请先登陆", 2000);
        }
    }

    //******************************* 微信分享 *********************************************

    /**
     * 分享到微信
     *
     * @param bean
     * @param shareListener
     */
    public static void shareToWX(WXShareBean bean, ShareListener shareListener) {
        // Unlike the QQ shares, there is no login check. shareStatus is reset to false before
        // sharing, so a restart with no success reported in between is posted as a failure by
        // onRestart.
        option = eOption.SHARE;
        FGSDKApi.shareListener = shareListener;
        WXShareApi.shareStatus = false;
        WXShareApi.getInstance(mActivity).shareByWechat(bean);
    }

    /**
     * 分享下载链接
     *
     * @param share
     * @param activity
     * @param listener
     */
    public static void shared(eShare share, Activity activity, ShareListener listener) {

    }

    //******************************* end *********************************************

    private static boolean isLogin() {
        // A non-null api token is the only test of being logged in; the user cache is not
        // consulted.
        return UserApi.getApi_token() != null;
    }

    /**
     * Routes activity results. QQ login and switch results are handed to the Tencent SDK with
     * UserApi's QQ listener, but only while option is LOGIN or SWITCHACCOUNT. WeChat login is
     * finished in onNewIntent instead.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (option == eOption.LOGIN || option == eOption.SWITCHACCOUNT) {
            // The login type comes from UserApi, so the result is routed by the type of the most
            // recent UserApi login, not by the request code.
            switch (getELoginType()) {
                case QQ:
                    Tencent.onActivityResultData(requestCode, resultCode, data, UserApi.getQqiUiListener());
                    break;
                case WX:
                    //微信是无回调的,在onNewIntent中进行回调处理
                    break;
                default:
                    break;
            }
        }
        // The H5 pay request code always triggers a WeChat pay result query, with a null order
        // number and the stored payListener, whatever option is.
        if (requestCode == RequestCode.H5PAY_ACTIVITY_REQUEST_CODE) {
            PayApi.getPayResult(null, ePay.WECHATAPPPAY, payListener, true);
        }
    }

    /**
     * 微信分享处理
     *
     * @param mActivity
     */
    public static void onRestart(Activity mActivity) {
        // Refreshes the stored activity. The share result comes from WXShareApi.shareStatus when
        // the activity restarts and is posted to shareListener through runMThread, once. Both are
        // then cleared, so the restart after a QQ share, which answers through its own listener,
        // reports nothing here.
        FGSDKApi.mActivity = mActivity;
        if (option == eOption.SHARE) {
            if (WXShareApi.shareStatus) {
                Log.i(TAG, "onResume 分享成功回调");
                runMThread.execute(LibDataUtils.buildRetRecord(1001, "微信分享成功", 200, null), shareListener);
            } else {
                runMThread.execute(LibDataUtils.buildRetRecord(0, "微信分享失败", 302, null), shareListener);
            }
            option = null;
            shareListener = null;
        } else {
            if (option != eOption.PAY &&
                    option != eOption.WECHATPAY &&
                    option != eOption.NATIVEPAY &&
                    option != eOption.WECHATPAYSUCCESS &&
                    option != eOption.ALIPAY) {
            }
        }
    }

    /**
     * Stores the resumed activity so later SDK calls and dialogs attach to the one in the
     * foreground, then notifies the lifecycle helper.
     */
    public static void onResume(Activity activity) {
        FGSDKApi.mActivity = activity;
        ActivityLifecycleHelper.onActivityResume(activity);
    }

    /**
     * The lifecycle helper is notified first; then device info is uploaded on every pause.
     */
    public static void onPause(Activity activity) {
        ActivityLifecycleHelper.onActivityPause(activity);
        getDeviceInfo(activity);
    }

    public static void onStop(Activity activity) {

    }

    public static void onDestroy(Activity activity) {

    }

    /**
     * With a null activity, only an error is logged and initFGSDK is skipped, leaving every shared
     * field null for later calls.
     */
    public static void onCreate(Activity activity) {
        if (activity != null) {
            initFGSDK(activity);
        } else {
            Log.e(TAG, "------------ FGSDK启动失败 ------------");
        }
    }

    public static void onStart(Activity activity) {

    }

    /**
     * 检查游戏运行版本
     *
     * @param listener
     */
    public static void checkPlatform(PlatfromVersion.CheckPlatformListener listener) {
        // Delegates to PlatfromVersion; each caller treats the int it receives as an
        // eContentVersion ordinal.
        PlatfromVersion.checkPlatformVersion(listener);
    }

    /**
     * h5支付接口
     *
     * @param bean
     * @param listener
     */
    public static void h5Pay(PayBean bean, PayListener listener) {
        // With THIRDPARTY, no SDK payment starts and the listener gets the built record at once.
        // With PLATFORM and no token, a login runs first; payment starts in afterAuth once it
        // succeeds, and a failed login record goes to the listener.
        checkPlatform(checkPlatform -> {
            version = eContentVersion.values()[checkPlatform];
            switch (version) {
                case THIRDPARTY:
                    listener.onPay(LibDataUtils.buildRetRecord(1001, "创建第三方支付", 200, new JSONObject()));
                    break;
                case PLATFORM:
                    if (isLogin()) {
                        option = eOption.PAY;
                        payListener = listener;
                        PayApi.h5Pay(mActivity, bean, listener);
                    } else {
                        option = eOption.LOGIN;
                        // The anonymous listener is also stored in userListener, so a WeChat login
                        // that returns through onNewIntent still continues into the payment here.
                        UserApi.newLogin(mActivity, userListener = new UserListener() {

                            @Override
                            public void doAuth() {

                            }

                            @Override
                            public void beforeAuth() {

                            }

                            @Override
                            public void afterAuth(RetRecord record) {
                                // A null record or any errno other than 1001 is passed on
                                // unchanged as the pay result, so the listener can receive null.
                                if (record == null || record.getErrno() != 1001) {
                                    listener.onPay(record);
                                    return;
                                }
                                option = eOption.PAY;
                                payListener = listener;
                                PayApi.h5Pay(mActivity, bean, listener);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 支付接口
     *
     * @param bean     参数
     * @param listener 支付回调
     */
    public static void pay(PayBean bean, PayListener listener, PayApi.PayMode pay_mode) {
        // option is set to PAY before branching. The H5Pay mode goes straight to PayApi without a
        // platform or login check, and every other mode goes through newPay.
        option = eOption.PAY;
        switch (pay_mode) {
            case H5Pay:
                PayApi.h5Pay(mActivity, bean, listener);
                break;
            default:
                newPay(bean, listener);
                break;
        }
    }

    /**
     * 支付接口
     *
     * @param bean
     * @param listener
     */
    public static void newPay(PayBean bean, PayListener listener) {
        // Unlike h5Pay, the logged-in path does not set option to PAY. Called directly, option
        // keeps its earlier value, or stays LOGIN after the login below.
        checkPlatform(checkPlatform -> {
            version = eContentVersion.values()[checkPlatform];
            switch (version) {
                case THIRDPARTY:
                    listener.onPay(LibDataUtils.buildRetRecord(1001, "创建第三方支付", 200, new JSONObject()));
                    break;
                case PLATFORM:
                    if (isLogin()) {
                        payListener = listener;
                        PayApi.nativePay(mActivity, bean, listener);
                    } else {
                        option = eOption.LOGIN;
                        // As in h5Pay, this listener replaces the stored userListener so a WeChat
                        // login resumes into nativePay.
                        UserApi.newLogin(mActivity, userListener = new UserListener() {
                            @Override
                            public void doAuth() {

                            }

                            @Override
                            public void beforeAuth() {

                            }

                            @Override
                            public void afterAuth(RetRecord record) {
                                // A failed or null login record is passed on as the pay result,
                                // and no payment is started.
                                if (record == null || record.getErrno() != 1001) {
                                    listener.onPay(record);
                                    return;
                                }
                                payListener = listener;
                                PayApi.nativePay(mActivity, bean, listener);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * THIRDPARTY only queries the order result via thirdPartListener. Under PLATFORM, payMode
     * picks between a result query and nativePay. After a successful login, the order always goes
     * through nativePay; a failed login record goes to platformListener.
     */
    public static void getFGOrder(String order_no, ePay payType, PayListener thirdPartListener, PayListener platformListener, PayApi.PayMode payMode) {
        checkPlatform(new PlatfromVersion.CheckPlatformListener() {
            @Override
            public void onCheck(int checkPlatform) {
                version = eContentVersion.values()[checkPlatform];
                switch (version) {
                    case THIRDPARTY:
                        // THIRDPARTY only queries the result of the given order; this uses the
                        // same query as onActivityResult, but with false as the last argument.
                        PayApi.getPayResult(order_no, payType, thirdPartListener, false);
                        break;
                    case PLATFORM:
                        if (isLogin()) {
                            // Set before either branch, so a later H5 pay request code result in
                            // onActivityResult also goes to platformListener.
                            payListener = platformListener;
                            switch (payMode) {
                                case H5Pay:
                                    PayApi.getPayResult(order_no, payType, platformListener, false);
                                    break;
                                default:
                                    PayApi.nativePay(mActivity, order_no, platformListener, payType);
                                    break;
                            }
                        } else {
                            option = eOption.LOGIN;
                            UserApi.newLogin(mActivity, userListener = new UserListener() {
                                @Override
                                public void doAuth() {

                                }

                                @Override
                                public void beforeAuth() {

                                }

                                @Override
                                public void afterAuth(RetRecord record) {
                                    if (record == null || record.getErrno() != 1001) {
                                        platformListener.onPay(record);
                                        return;
                                    }
                                    payListener = platformListener;
                                    PayApi.nativePay(mActivity, order_no, platformListener, payType);
                                }
                            });

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 实名认证
     *
     * @param name
     * @param idcard
     */
    public static void realNameAuth(Activity activity, String name, String idcard) {
        // Uses the listener stored by startRealNameAuth and does not check for a token before
        // sending the verification request.
        option = eOption.REAL_NAME_AUTH;
        RealNameApi.requestIDCardVerify(activity, name, idcard, realNameListener);
    }

    /**
     * 实名认证接口，打开实名认证页面
     *
     * @param realNameListener
     */
    public static void startRealNameAuth(RealNameListener realNameListener) {
        // Without a token, only the dialog is shown, and any earlier realNameListener stays
        // stored.
        if (UserApi.getApi_token() != null) {
            FGSDKApi.realNameListener = realNameListener;
            // The result comes back with REAL_NAME_ACTIVITY_REQUEST_CODE. It is only started when a
            // token exists.
            mActivity.startActivityForResult(new Intent(mActivity, RealNameAuthActivity.class), RealNameApi.REAL_NAME_ACTIVITY_REQUEST_CODE);
        } else {
            LibMessageUtils.showDialogMessage(mActivity, FIRST_LOGIN_TXT, 2000);
        }
    }

    /**
     * 查询open_service接口
     *
     * @param url       地址
     * @param loginType 登陆类型
     * @param listener  回调
     */
    public static void checkOpenService(String url, eLogin loginType, OpenServiceListener listener) {
        // A null url or listener only logs and returns, so the listener is never called; loginType
        // is passed on unchecked.
        if (url == null || listener == null) {
            Log.e("FGSDKApi","checkOpenService params url is null or listener is null");
            return;
        }
        OpenServiceApi.checkOpenService(mActivity, url, loginType, listener);
    }

    //******************************* 数据托管接口 *********************************************

    /**
     * 游戏内玩家登陆 提交游戏账号
     *
     * @param roleInfo
     * @param listener
     */
    public static void subGameUserInfo(GameRoleInfo roleInfo, SubmitRoleListener listener) {
        // Needs roleApi from onCreate; the upload and its result are handled by GameRoleApi.
        roleApi.uploadRole(roleInfo, listener);
    }

    /**
     * 后台返回玩家信息
     *
     * @param userId
     * @param serverId
     * @param loadRoleListener
     */
    public static void loadGameUserInfo(String userId, String serverId, LoadRoleListener loadRoleListener) {
        roleApi.loadRoleInfo(userId, null, loadRoleListener);
    }

    /**
     * 扩展接口，提交角色记录
     *
     * @param roleInfo
     * @param listener
     */
    public static void subGameUserInfoEx(GameRoleInfo roleInfo, SubmitRoleListener listener) {
        // Uses a different GameRoleApi call from subGameUserInfo, uploadRoleRecord, with the same
        // arguments and listener type.
        roleApi.uploadRoleRecord(roleInfo, listener);
    }
    //******************************* end *********************************************

    private static String getApi_token() {
        return UserApi.getApi_token();
    }

    /**
     * 获取安卓运行时候的activity实例
     *
     * @return
     */
    public static Activity getRunActivity() {
        // Returns whichever activity onCreate, onResume or onRestart stored last, or null before
        // onCreate.
        return FGSDKApi.mActivity;
    }

    public static String getConfig(String key) {

        // Passes null as the default value, which is what checkConfigFile compares against to
        // detect a missing key.
        return confUtils.get(key, null);
    }

    public static String getConfig(String key, String defValue) {
        return confUtils.get(key, defValue);
    }

    private static eLogin getELoginType() {
        // onActivityResult and onNewIntent both read the login type from UserApi through this
        // method.
        return UserApi.getLoginType();
    }

    public static void focus() {

    }

    /**
     * Runs on every onPause and hands the upload to DeviceManagerUtils for this activity.
     */
    private static void getDeviceInfo(Activity activity) {
        DeviceManagerUtils.getInstance(activity).uploadDeviceInfo();
    }

    /**
     * Reflects only the most recent checkPlatform callback and is null before any callback has
     * answered.
     */
    public static eContentVersion getContentVersion() {
        return version;
    }

    /**
     * 通用提示dialog
     *
     * @param dialogParamsBean 提示文字、按钮文字及按钮监听
     */
    public static void showTwoButtonDialog(DialogParamsBean dialogParamsBean) {
        // Unpacks the bean into the five-argument form; a null bean throws NullPointerException.
        dialogUtils.showTwoButtonDialog(dialogParamsBean.getContent(), dialogParamsBean.getConfirmText(), dialogParamsBean.getCancelText(), dialogParamsBean.getConfirmListener(), dialogParamsBean.getCancelListener());
    }
    public static void showTwoButtonDialog(String content, String confirmText, String cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        dialogUtils.showTwoButtonDialog(content, confirmText, cancelText, confirmListener, cancelListener);
    }

    public static void dialogDismiss() {
        // Does nothing when the helper or its dialog is null, for example before onCreate or
        // before any dialog was shown.
        if (dialogUtils != null && dialogUtils.getDialog() != null) {
            dialogUtils.getDialog().dismiss();
        }
    }

    /**
     * WeChat login completion arrives here rather than in onActivityResult. It relies on
     * userListener set by the login, switchAccount or payment call that opened the login. A
     * present token leads to a user query, and its result goes to afterAuth.
     */
    public static void onNewIntent(Intent intent) {
        Log.i("FGSDKApi","onNewIntent");
        // Only a WeChat login type is handled; for every other type the intent is ignored.
        if (getELoginType() == eLogin.WX) {
            //微信登录返回
            if (UserApi.getApi_token() != null) {
                UserApi.queryUser(UserApi.getApi_token(), new QueryUserListener() {
                    @Override
                    public void onUserInfo(RetRecord user) {
                        // The queried user record is passed to afterAuth unchanged, so payment
                        // listeners installed as userListener see its errno. If no login has
                        // stored userListener, this call throws NullPointerException.
                        userListener.afterAuth(user);
                    }
                });
            } else {
                // Without a token, the WeChat login is reported as failed with a built record
                // whose errno is 0, which the payment listeners treat as a failed login.
                userListener.afterAuth(LibDataUtils.buildRetRecord(0, "微信登陆失败，请稍后再试～！", 302, null));
                Log.i("WXLOGIN", "微信登陆失败，请稍后再试～！");
            }
        }
    }

    /**
     * sdk 公共显示dialog
     * @param content 内容
     * @param buttonText 确定按钮文字
     * @param sureListener 确定按钮监听
     */
    public static void showSimpleButtonDialog(String content, String buttonText, View.OnClickListener sureListener) {
        // Needs dialogUtils from onCreate; one button with the given text and listener.
        dialogUtils.showSimpleButtonDialog(content, buttonText, sureListener);
    }
}
