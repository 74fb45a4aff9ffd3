/*
 * Drives the SDK end to end under Robolectric: each test starts GameActivity in a LoginMode, calls
 * FGSDKApi against the inherited PlatformServer, and checks what reaches a Recorder that stands in
 * for the game's listeners. Server answers arrive asynchronously, so tests wait for a recorded
 * entry of the form name:errno:message before asserting, while dialogs and countdowns are moved on
 * by idling the main looper. Errno 1001 appears on the success answers and 0 on failures and
 * refusals. Tests that stop the server start a new one from CONF at their end so that later tests
 * still have a platform to reach.
 */
package com.raldania.xxsf.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.raldania.xxsf.home.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velritec.bean.LoginBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo;
import com.velritec.fgsdk.module.msg.MessageDialog;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.gamerole.SubmitRoleListener;
import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.realName.ui.RealNameAuthActivity;
import com.velritec.fgsdk.module.share.bean.QQShareBean;
import com.velritec.fgsdk.module.share.bean.WXShareBean;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserExitGameListener;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.module.user.impl.UserLoginOutListener;
import com.velritec.fgsdk.ui.FGMainActivity.LoginMode;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.FGDialog;
import com.velritec.fgsdk.ui.dialog.FGDialogManager;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibReadConfFile;

import org.json.JSONObject;
import org.junit.Test;

import platform.PlatformServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkTest extends AppTestSupport {

    /** Plays the game's side of every SDK callback and records what arrives. */
    private static class Recorder implements UserListener, QueryUserListener, UserLoginOutListener, UserExitGameListener,
            ShareListener, RealNameListener, OpenServiceListener, LoadRoleListener, SubmitRoleListener {
        /**
         * Each entry is the callback name, plus ":errno:message" when a RetRecord was passed, so a
         * test can match outcome and text in one string comparison.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Overwritten by every callback that carries a record, null included, so it is read right
         * after the wait that matched the wanted entry.
         */
        RetRecord last;

        private void record(String call, RetRecord record) {
            last = record;
            calls.add(call + (record == null ? "" : ":" + record.getErrno() + ":" + record.getMessage()));
        }

        @Override public void beforeAuth() { calls.add("beforeAuth"); }
        @Override public void doAuth() { calls.add("doAuth"); }
        @Override public void afterAuth(RetRecord record) { record("afterAuth", record); }
        @Override public void onUserInfo(RetRecord record) { record("onUserInfo", record); }
        @Override public void onLoginOut(RetRecord record) { record("onLoginOut", record); }
        @Override public void onExitGame() { calls.add("onExitGame"); }
        @Override public void onShare(RetRecord record) { record("onShare", record); }
        @Override public void onVerify(RetRecord record) { record("onVerify", record); }
        /**
         * A different string is recorded off the main looper, so a wait for "entrySuccess" only
         * matches if the success arrives on the main thread.
         */
        @Override public void entrySuccess(JSONObject data) { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "entrySuccess" : "entrySuccess off the main thread"); }
        @Override public void entryFailed(RetRecord record) { record("entryFailed", record); }
        /**
         * The roleName from the loaded data is recorded so a test can check which stored role came
         * back.
         */
        @Override public void loadSuccess(JSONObject data) { calls.add("loadSuccess:" + data.optString("roleName")); }
        @Override public void loadFailed(JSONObject data) { calls.add("loadFailed"); }
        @Override public void onSuccess() { calls.add("onSuccess"); }
        @Override public void onFaild() { calls.add("onFaild"); }

        /**
         * The exact call string serves as both the label and the condition; contains matches a
         * whole entry, not a prefix.
         */
        void waitFor(String call) {
            waitUntil(call, () -> calls.contains(call));
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * call list.
     */
    private final Recorder game = new Recorder();

    /**
     * GameActivity.setUp is called first so its arguments are in place before the activity is
     * built; setup() then drives the new activity through its lifecycle to resumed.
     */
    private ActivityController<GameActivity> start(LoginMode mode, UserListener listener, TPLoginBean bean) {
        GameActivity.setUp(mode, listener, bean);
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Starts a game that logs in by itself, and logs the player in as a guest through the SDK. */
    private GameActivity loggedIn() {
        // No listener is given to the start, so the guest login is issued directly through
        // FGSDKApi with game as its listener.
        GameActivity activity = start(LoginMode.VELRITEC, null, null).get();
        FGSDKApi.login(eLogin.GUEST, null, game);
        // The activity is returned only after the guest login's 1001 answer, so callers begin
        // logged in.
        game.waitFor("afterAuth:1001:会员信息");
        return activity;
    }

    @Test
    public void guestModeLogsInQuicklyAndLoadsTheGameUrl() throws Exception {
        GameActivity activity = start(LoginMode.GUEST, null, null).get();
        // The loading dialog is found by the id of its message view, and that view's text is read
        // from the dialog's decor view.
        assertEquals("游戏启动中...", text(dialogWith(R.id.fg_loading_message_text).getWindow().getDecorView(), R.id.fg_loading_message_text));
        // The URL is polled until it carries code=, since the page loads only after the
        // asynchronous guest login has produced a token.
        waitUntil("the game page", () -> activity.mWebView.getUrl() != null && activity.mWebView.getUrl().contains("code="));
        String token = FGSDKApi.getUserRecord().getData().getString("api_token");
        // The expected URL is the game page with "?code=" and the user's api_token appended
        // verbatim.
        assertEquals("http://127.0.0.1:18081/game/index.html?code=" + token, activity.mWebView.getUrl());

        // The dialog is captured between the two calls, so the hide is checked on the same
        // instance that loading(true) showed.
        activity.loading(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.loading(false);
        assertFalse(loading.isShowing());
    }

    @Test
    public void bothModeOffersTheGamesOwnLoginAndThePlatformLogin() {
        // The bean's label and icon become the game's own login button, and its listener is game,
        // so tapping that button reaches doAuth.
        start(LoginMode.BOTH, null, new TPLoginBean("自有账号登录", R.drawable.fg_avatar, game));
        Dialog choice = dialogWith(R.id.fg_tp_login_btn);
        assertEquals("自有账号登录", text(choice.getWindow().getDecorView(), R.id.fg_tp_login_btn));
        click(choice, R.id.fg_tp_login_btn);
        // Only doAuth is recorded: the game's own login takes over, and the SDK sends neither
        // beforeAuth nor afterAuth.
        assertEquals("[doAuth]", game.calls.toString());

        // A second start, with a fresh choice dialog, checks the platform path: the platform
        // button opens the main login dialog, whose guest button completes a guest login.
        start(LoginMode.BOTH, null, new TPLoginBean("自有账号登录", R.drawable.fg_avatar, game));
        click(dialogWith(R.id.fg_tp_platform_btn), R.id.fg_tp_platform_btn);
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        game.waitFor("afterAuth:1001:会员信息");
    }

    @Test
    public void thirdPartyModeHandsTheLoginToTheGameAndVelritecNeedsAListener() {
        // THIRDPARTY mode shows the loading dialog, and GameActivity.otherLogins counts one
        // hand-off to the game's own login.
        start(LoginMode.THIRDPARTY, null, null);
        assertEquals("游戏启动中...", text(dialogWith(R.id.fg_loading_message_text).getWindow().getDecorView(), R.id.fg_loading_message_text));
        assertEquals(1, GameActivity.otherLogins);

        // Dialogs from the first start are cleared so getLatestDialog can only return one shown by
        // the VELRITEC start.
        ShadowDialog.reset();
        start(LoginMode.VELRITEC, null, null);
        // After a second of main-looper time, VELRITEC with no listener has shown no dialog, and
        // the hand-off count reads 0 again rather than carrying over from the first start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, GameActivity.otherLogins);
    }

    @Test
    public void loginByTypeReachesThePlatformForEachIdentity() throws Exception {
        start(LoginMode.VELRITEC, null, null);
        // The WX app is not installed here, so the WX login answers errno 0 with a message asking
        // for it to be installed.
        FGSDKApi.login(eLogin.WX, null, game);
        game.waitFor("afterAuth:0:请先安装微信！");

        // The QQ login completes as a platform login whose user data has usertype "1".
        FGSDKApi.login(eLogin.QQ, null, game);
        game.waitFor("afterAuth:1001:会员信息");
        assertEquals("1", game.last.getData().getString("usertype"));

        // The OPPO login takes its identity from the LoginBean; the current username is read
        // before the call so it can be compared afterwards.
        LoginBean oppo = new LoginBean();
        oppo.setOpenid("oppo-7781");
        oppo.setNickname("玩家");
        String qqUser = UserApi.getUsername();
        FGSDKApi.login(eLogin.OPPO, oppo, game);
        // Two identical afterAuth entries are awaited, since the first came from the QQ login; the
        // same username afterwards shows the OPPO login ended on the account already logged in.
        waitUntil("the OPPO login", () -> game.calls.stream().filter("afterAuth:1001:会员信息"::equals).count() == 2);
        assertEquals(qqUser, game.last.getData().getString("username"));
        // beforeAuth has been recorded by this point; which of the logins sent it is not pinned.
        assertTrue(game.calls.contains("beforeAuth"));
    }

    @Test
    public void loginOutQueryUserAndExitGame() throws Exception {
        start(LoginMode.VELRITEC, null, null);
        // Logging out before any login answers at once with errno 0, as the first recorded call.
        FGSDKApi.loginOut(game);
        assertEquals("onLoginOut:0:尚未登陆！", game.calls.get(0));
        // While logged out, queryUser shows a message dialog instead of reaching the server.
        FGSDKApi.queryUser(game);
        dialogShowing(R.id.fg_message_text, "请先登陆");

        FGSDKApi.login(eLogin.GUEST, null, game);
        game.waitFor("afterAuth:1001:会员信息");
        // Once logged in, queryUser reaches the server and returns the same username UserApi
        // holds.
        FGSDKApi.queryUser(game);
        game.waitFor("onUserInfo:1001:会员信息");
        assertEquals(UserApi.getUsername(), game.last.getData().getString("username"));

        // Logout asks for confirmation first, and here the negative button is the one that goes
        // ahead; afterwards the user record's errno reads 0.
        FGSDKApi.loginOut(game);
        click(dialogShowing(R.id.message, "注销账号将会清空数据，确定要注销吗？"), R.id.negativeButton);
        game.waitFor("onLoginOut:1001:登陆退出成功");
        assertEquals(0, FGSDKApi.getUserRecord().getErrno());

        // exitGame is confirmed through the negative button as well, and onExitGame is recorded by
        // the time the click returns.
        FGSDKApi.exitGame(game);
        click(dialogShowing(R.id.message, "确定要退出游戏吗？"), R.id.negativeButton);
        assertTrue(game.calls.contains("onExitGame"));

        // A token set by the game, with no stored user info.
        UserApi.setApi_token("t-held");
        // With a token and no user info, login(listener) answers without a wait: the last recorded
        // call carries errno 1001 and the held token in its data.
        FGSDKApi.login(game);
        assertEquals("afterAuth:1001:登陆成功", game.calls.get(game.calls.size() - 1));
        assertEquals("t-held", game.last.getData().getString("api_token"));
    }

    @Test
    public void callsThatCannotReachTheServerAnswerTheirListeners() throws Exception {
        GameActivity activity = loggedIn();
        // With the server stopped, every request below fails, and each listener must still be
        // answered with errno 0 and the timeout message.
        server.stop();
        FGSDKApi.queryUser(game);
        game.waitFor("onUserInfo:0:网络连接超时");
        // The listener is passed only to startRealNameAuth, and it is the one realNameAuth
        // answers, so this call comes first.
        FGSDKApi.startRealNameAuth(game);
        FGSDKApi.realNameAuth(activity, "张三", "11010519491231002X");
        game.waitFor("onVerify:0:网络连接超时");
        FGSDKApi.login(eLogin.GUEST, null, game);
        game.waitFor("afterAuth:0:网络连接超时");
        LoginBean oppo = new LoginBean();
        oppo.setOpenid("oppo-7781");
        FGSDKApi.login(eLogin.OPPO, oppo, game);
        // Two identical failures are awaited, the first from the guest login above.
        waitUntil("the OPPO login's answer", () -> game.calls.stream().filter("afterAuth:0:网络连接超时"::equals).count() == 2);
        // newLogin still reaches doAuth with no server running.
        FGSDKApi.newLogin(game);
        game.waitFor("doAuth");
        // A fresh server from CONF replaces the stopped one in the inherited field so later tests
        // can reach it.
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void realNameChecksTheFormAndTheServerThenCloses() {
        GameActivity activity = start(LoginMode.VELRITEC, null, null).get();
        // Before login, the real-name request is refused with a message dialog.
        FGSDKApi.startRealNameAuth(game);
        dialogShowing(R.id.fg_message_text, "请先登陆");

        FGSDKApi.login(eLogin.GUEST, null, game);
        game.waitFor("afterAuth:1001:会员信息");
        FGSDKApi.startRealNameAuth(game);
        // The form is started for a result; the test builds it from the recorded intent so it can
        // fill in the fields.
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        RealNameAuthActivity realName = Robolectric.buildActivity(RealNameAuthActivity.class, form).setup().get();
        ((EditText) realName.findViewById(R.id.fg_realname_edit)).setText("张");
        // A one-character name fails the name rule, so the ID field is never checked.
        realName.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入正确姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.fg_realname_edit)).setText("张三");
        ((EditText) realName.findViewById(R.id.fg_idcard_edit)).setText("110105194912310021");
        // With a valid name, an ID whose check character does not match gets the ID prompt.
        realName.findViewById(R.id.fg_bind_button).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.fg_idcard_edit)).setText("11010519491231002X");
        // A valid pair goes to the server; its success reaches the listener, and the form finishes
        // itself.
        realName.findViewById(R.id.fg_bind_button).performClick();
        game.waitFor("onVerify:1001:实名认证成功");
        assertTrue(realName.isFinishing());
    }

    @Test
    public void openServiceEntersAtOnceOrAfterTheCountdown() throws Exception {
        loggedIn();
        // An empty URL is passed, and with no open time set on the server the check enters at
        // once, on the main thread.
        FGSDKApi.checkOpenService("", eLogin.VELRITEC, game);
        game.waitFor("entrySuccess");

        game.calls.clear();
        // An open time three seconds ahead makes the SDK show a countdown dialog instead of
        // entering.
        server.setOpenTime(System.currentTimeMillis() + 3000);
        FGSDKApi.checkOpenService("", eLogin.VELRITEC, game);
        Dialog notice = dialogWith(R.id.count_down_cv);
        assertTrue(text(notice.getWindow().getDecorView(), R.id.fg_dialog_content_tv).startsWith("本服将于"));
        // The countdown reads hours:minutes:seconds, so 3000 ms shows 00:00:03, then 00:00:02
        // after one idled second, with no callback yet.
        assertEquals("00:00:03", text(notice.getWindow().getDecorView(), R.id.count_down_cv));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:02", text(notice.getWindow().getDecorView(), R.id.count_down_cv));
        assertTrue(game.calls.isEmpty());
        // Two more seconds take it to zero: entry is reported exactly once, and the dialog closes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[entrySuccess]", game.calls.toString());
        assertFalse(notice.isShowing());
    }

    @Test
    public void anOpenServiceCheckThatFailsIsReported() throws Exception {
        loggedIn();
        // The private static confUtils and its properties are reached by reflection so the app key
        // can be swapped for one the server rejects.
        Field confUtils = FGSDKApi.class.getDeclaredField("confUtils");
        Field properties = LibReadConfFile.class.getDeclaredField("properties");
        confUtils.setAccessible(true);
        properties.setAccessible(true);
        Properties conf = (Properties) properties.get(confUtils.get(null));
        String key = conf.getProperty("FG_APP_KEY");
        conf.setProperty("FG_APP_KEY", "a key the server does not know");
        // The finally block puts the key back even if the wait fails, so later tests still sign
        // with the right key.
        try {
            FGSDKApi.checkOpenService("", eLogin.VELRITEC, game);
            // A wrong key gets the signature rejected, reported as entryFailed with errno 0.
            game.waitFor("entryFailed:0:签名错误");
        } finally {
            conf.setProperty("FG_APP_KEY", key);
        }
        // With no server, the same check then fails on the network instead.
        server.stop();
        FGSDKApi.checkOpenService("", eLogin.VELRITEC, game);
        game.waitFor("entryFailed:0:网络连接超时");
        // A fresh server is started so later tests have one.
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void openServiceWithoutAListenerIsRefused() {
        loggedIn();
        server.setOpenTime(System.currentTimeMillis() + 3000);
        // A null listener with an open time in the future: the countdown dialog must not appear.
        FGSDKApi.checkOpenService(FGSDKApi.getConfig("API_URL") + "/api/appsdk/openprep", eLogin.VELRITEC, null);
        // With no callback to wait on, a wall-clock second is allowed for the reply, then four
        // seconds of main-looper time cover the three-second countdown.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the server's answer", () -> System.currentTimeMillis() > answered);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Passes if there is no dialog, or if the latest dialog has no countdown view.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.count_down_cv) == null);
    }

    @Test
    public void rolesLoadFromTheServerAndUploadsEndInTheirErrorPath() throws Exception {
        loggedIn();
        // The load fails before any role is stored; putRole then gives the server a role for that
        // user.
        FGSDKApi.loadGameUserInfo(UserApi.getUsername(), "s1", game);
        game.waitFor("loadFailed");
        server.putRole(UserApi.getUsername(), new JSONObject().put("roleName", "剑客"));
        FGSDKApi.loadGameUserInfo(UserApi.getUsername(), "s1", game);
        game.waitFor("loadSuccess:剑客");

        // Both upload variants end in onFaild here; only the last two entries are compared, so
        // earlier calls do not affect the check.
        FGSDKApi.subGameUserInfo(new GameRoleInfo("s1", "一区", "r1", "剑客"), game);
        FGSDKApi.subGameUserInfoEx(new GameRoleInfo("s1", "一区", "r1", "剑客"), game);
        assertEquals("[onFaild, onFaild]", game.calls.subList(game.calls.size() - 2, game.calls.size()).toString());
    }

    @Test
    public void sharesGoToQQAndWeChatAndWeChatReportsOnRestart() throws Exception {
        ActivityController<GameActivity> controller = start(LoginMode.VELRITEC, null, null);
        GameActivity activity = controller.get();
        QQShareBean qq = new QQShareBean("标题", "摘要", "http://127.0.0.1/share", "http://127.0.0.1/a.png", "xxsf");
        // A QQ share before login is refused with a dialog.
        FGSDKApi.shareToQQ(activity, qq, game);
        dialogShowing(R.id.fg_message_text, "qq分享失败，请先登陆");

        FGSDKApi.login(eLogin.QQ, null, game);
        game.waitFor("afterAuth:1001:会员信息");
        // After a QQ login, both the QQ and the QQZone share report success.
        FGSDKApi.shareToQQ(activity, qq, game);
        FGSDKApi.shareToQQZone(activity, qq, game);
        assertEquals(2, game.calls.stream().filter("onShare:1001:QQ分享成功！"::equals).count());

        // The WX package is installed so the WX shares get past the install check.
        install("com.tencent.mm");
        WXShareBean text = new WXShareBean(WXShareBean.ShareWay.TEXT, WXShareBean.ShareTo.TALK);
        text.setContent("来玩");
        WXShareBean picture = new WXShareBean(WXShareBean.ShareWay.PICTURE, WXShareBean.ShareTo.FRIENDS);
        picture.setPictureResource(R.drawable.fg_avatar);
        WXShareBean page = new WXShareBean(WXShareBean.ShareWay.WEBPAGE, WXShareBean.ShareTo.TALK);
        page.setWebpageUrl("http://127.0.0.1/game");
        page.setTitle("来玩");
        page.setPictureResource(R.drawable.fg_avatar);
        // A video that does not decode as an image, as on a phone.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        WXShareBean video = new WXShareBean(WXShareBean.ShareWay.VIDEO, WXShareBean.ShareTo.TALK);
        video.setVideoUrl(new File(CONF).toURI().toString());
        // All four share types go out with the same listener, yet only one success report is
        // expected after the single answer.
        for (WXShareBean bean : new WXShareBean[]{text, picture, page, video}) {
            FGSDKApi.shareToWX(bean, game);
        }
        // The default response has errCode 0, a success; it reaches the listener only once the
        // game activity restarts.
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        answer.onResp(new SendMessageToWX.Resp());
        controller.pause().stop().restart();
        game.waitFor("onShare:1001:微信分享成功");

        // A QQ share answers by itself: the restart after it reports nothing to WeChat's listener.
        FGSDKApi.shareToQQ(activity, qq, game);
        controller.resume().pause().stop().restart();
        ShadowLooper.idleMainLooper();
        // Only one WX share entry is in the list, so the second restart reported nothing to the WX
        // share listener.
        assertEquals(1, game.calls.stream().filter(call -> call.contains("微信分享")).count());
        // The Qzone share still succeeds after the static tencent field is cleared, giving a third
        // QQ success.
        setStatic(FGSDKApi.class, "tencent", null);
        FGSDKApi.shareToQQZone(activity, qq, game);
        assertEquals(3, game.calls.stream().filter("onShare:1001:QQ分享成功！"::equals).count());
    }

    @Test
    public void eachWeChatShareReportsItsOwnAnswerOnce() throws Exception {
        ActivityController<GameActivity> controller = start(LoginMode.VELRITEC, null, null);
        install("com.tencent.mm");
        WXShareBean text = new WXShareBean(WXShareBean.ShareWay.TEXT, WXShareBean.ShareTo.TALK);
        text.setContent("来玩");
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The first share gets a default success response, which is reported at the following
        // restart.
        FGSDKApi.shareToWX(text, game);
        answer.onResp(new SendMessageToWX.Resp());
        controller.pause().stop().restart();
        FGSDKApi.shareToWX(text, game);
        // A non-zero errCode of -2 gives the failure message with errno 0.
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = -2;
        answer.onResp(cancelled);
        // Two more restarts with no new share add nothing, so each answer is reported once and
        // only once.
        controller.resume().pause().stop().restart();
        controller.resume().pause().stop().restart();
        assertEquals("[onShare:1001:微信分享成功, onShare:0:微信分享失败]", game.calls.toString());
    }

    @Test
    public void theDeviceRecordIsUploadedOnPauseOnceThePhoneStateIsGranted() throws Exception {
        ActivityController<GameActivity> controller = start(LoginMode.VELRITEC, null, null);
        // Pausing without READ_PHONE_STATE requests that permission instead of uploading.
        controller.pause();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        controller.resume();
        FGSDKApi.login(eLogin.GUEST, null, game);
        game.waitFor("afterAuth:1001:会员信息");
        // Once the permission is granted after login, the next pause builds the device record and
        // saves it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.pause();
        // Kept under the device info's own cache key, apart from the user info.
        waitUntil("the device record", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("fg_device_info", Context.MODE_PRIVATE).getString("android_device_info", null) != null);
        JSONObject saved = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("fg_device_info", Context.MODE_PRIVATE)
                .getString("android_device_info", null));
        // The saved record holds the sdkappid 10001 and the logged-in username.
        assertEquals("10001", saved.getString("sdkappid"));
        assertEquals(UserApi.getUsername(), saved.getString("username"));
    }

    @Test
    public void sharedDialogsShowAndDismissAndNoNetworkOffersSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the activity show the no-network dialog when it
        // starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        GameActivity activity = start(LoginMode.VELRITEC, game, null).get();
        Dialog offline = dialogShowing(R.id.message, "网络不可用，请检查网络设置");
        assertEquals("设置网络", text(offline.getWindow().getDecorView(), R.id.positiveButton));
        // The positive button opens the system Settings screen and closes the dialog.
        click(offline, R.id.positiveButton);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(offline.isShowing());

        List<String> clicks = new ArrayList<>();
        // The two-button helper sends the negative button to the second listener, recorded as
        // "no".
        FGSDKApi.showTwoButtonDialog("继续？", "是", "否", v -> clicks.add("yes"), v -> clicks.add("no"));
        Dialog two = dialogShowing(R.id.message, "继续？");
        click(two, R.id.negativeButton);
        // The single-button dialog hides the two-button layout, and its button calls
        // dialogDismiss, which closes it.
        FGSDKApi.showSimpleButtonDialog("好了", "关闭", v -> FGSDKApi.dialogDismiss());
        Dialog one = dialogShowing(R.id.message, "好了");
        assertEquals(View.GONE, one.findViewById(R.id.twoButtonLayout).getVisibility());
        click(one, R.id.singleButton);
        assertEquals("[no]", clicks.toString());
        assertFalse(one.isShowing());

        // In image mode the message text has no top padding.
        MessageDialog image = new MessageDialog.Builder(activity).setMessage("图").setImage(true).createMessageDialog();
        assertEquals(0, image.findViewById(R.id.fg_message_text).getPaddingTop());
    }

    @Test
    public void dialogHelpersKeepTheirDialogsApart() {
        GameActivity activity = start(LoginMode.VELRITEC, null, null).get();
        FGCustomDialogUtils utils = new FGCustomDialogUtils(activity);
        List<String> closed = new ArrayList<>();
        // With a close callback, the timed dialog hides itself after 1000 ms and runs the
        // callback.
        utils.showRunMThreadDialog(activity, "一", 1000, () -> closed.add("一"));
        Dialog first = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(first.isShowing());
        // With no callback, nothing is added when this dialog closes.
        utils.showRunMThreadDialog(activity, "二", 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[一]", closed.toString());

        utils.showRunMThreadDialog(activity, "三", 1000, () -> closed.add("三"));
        Dialog third = ShadowDialog.getLatestDialog();
        // Showing the closable message dialog hides the pending timed one, whose callback then
        // never runs, and the new dialog stays up past the timer.
        utils.showRunMThreadMessageDialogIncludeClose(activity, "四");
        Dialog fourth = ShadowDialog.getLatestDialog();
        assertFalse(third.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(fourth.isShowing());
        assertEquals("[一]", closed.toString());

        // With no token, login(listener) opens the main login dialog, which is then found under
        // MainLoginDialog's class name.
        FGSDKApi.login(game);
        dialogWith(R.id.fg_main_guest_btn);
        FGDialogManagerUtils.getInstance();
        assertNotNull(FGDialogManagerUtils.getDialog(MainLoginDialog.class.getName()));
        // A dialog registered by hand comes back from the manager as the same object.
        FGDialog registered = new FGDialog() {
            @Override
            protected Dialog createDialog(Activity act) {
                return null;
            }
        };
        FGDialogManager.getInstance().putDialog("fg", registered);
        assertSame(registered, FGDialogManager.getInstance().getDialog("fg"));
    }

    @Test
    public void md5MainPrintsItsSignString() {
        // System.out is swapped for a buffer and put back in finally, so a failure in main cannot
        // leave output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            LibMD5Utils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // main prints its own sample fields as a sorted sign string, with "str : " in front.
        assertEquals("str : abc=abc&channel=3&sdkappid=232&username=demo_user", printed.toString().trim());
    }
}
