/*
 * Robolectric tests that launch MainActivity and drive its login flows by clicking the views in
 * its dialogs, against the local PlatformServer held in the server field. Each test waits, through
 * waitForGamePage, for the web view's URL to become the game page carrying the current api_token,
 * then checks the user record or the dialogs left showing. Guest, phone, QQ and WeChat logins,
 * account switches, permission requests on reload, network loss, the back key and page lifecycle
 * calls are covered. Tests that stop the server assign a newly started one to server before they
 * return.
 */
package com.raldania.xxsf.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.raldania.dialog.FilletDialog;
import com.raldania.xxsf.home.ui.MainActivity;
import com.velritec.fgsdk.R;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.openservice.OpenServiceApi;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.security.Permission;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    /**
     * Prefix of every logged-in game URL; the api_token follows "code=".
     */
    private static final String GAME_PAGE = "http://127.0.0.1:18081/game/index_5wxv2.html?code=";

    /**
     * The URL can also be a javascript: call, because resume and pause send javascript:onResume()
     * and javascript:onPause() through the same web view, as resumeAndPauseReachThePage shows.
     */
    private static String pageUrl(MainActivity activity) {
        return activity.mWebView.getUrl();
    }

    /** Waits for the game page with a new token, and returns that token. */
    private static String waitForGamePage(MainActivity activity, String oldToken) throws Exception {
        // All three conditions must hold: a URL, the game prefix, and a token other than oldToken.
        // With oldToken null the excluded URL is GAME_PAGE + "null", so the first game page of any
        // real token matches; passing the previous token makes the wait last until a reload with a
        // new one.
        waitUntil("the game page", () -> pageUrl(activity) != null && pageUrl(activity).startsWith(GAME_PAGE)
                && !pageUrl(activity).equals(GAME_PAGE + oldToken));
        // The exact comparison makes the page carry the token now stored in the user record, not
        // an earlier one.
        String token = FGSDKApi.getUserRecord().getData().getString("api_token");
        assertEquals(GAME_PAGE + token, pageUrl(activity));
        return token;
    }

    /**
     * The view must be an EditText in that dialog; otherwise the cast or the null lookup throws.
     */
    private static void type(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
    }

    /**
     * The order matters: each step looks up the dialog holding its own button, which only exists
     * once the step before has run.
     */
    private void phoneLogin(String phone) {
        click(dialogWith(R.id.fg_main_phone_btn), R.id.fg_main_phone_btn);
        sendCode(phone);
        enterCode(phone);
    }

    /** Types the number into the phone dialog in front and sends a code to it. */
    private static void sendCode(String phone) {
        // dialogWith selects the dialog that holds the send button, so the phone field and the
        // button come from the same dialog.
        Dialog phoneDialog = dialogWith(R.id.fg_other_dialog_send_code_btn);
        type(phoneDialog, R.id.fg_other_dialog_phone_edit, phone);
        click(phoneDialog, R.id.fg_other_dialog_send_code_btn);
    }

    /** Types the code that the stand-in sent to the number into the code dialog. */
    private void enterCode(String phone) {
        Dialog verify = dialogWith(R.id.fg_verify_code_one);
        // The code is read from the server's record for this number, so sendCode must have run for
        // it first. It must have at least four characters; each box gets one, for example "4821"
        // gives "4", "8", "2" and "1".
        String code = server.loginCode(phone);
        int[] boxes = {R.id.fg_verify_code_one, R.id.fg_verify_code_two, R.id.fg_verify_code_three, R.id.fg_verify_code_four};
        for (int i = 0; i < 4; i++) {
            type(verify, boxes[i], code.substring(i, i + 1));
        }
    }

    @Test
    public void guestLoginLoadsTheGamePageAndTheFinishedPageClosesTheBootPanel() throws Exception {
        MainActivity activity = launch().get();
        Dialog login = dialogWith(R.id.fg_main_guest_btn);
        // The first dialog shown is the start dialog, opened before the login dialog, so it is
        // still taken as the loading one.
        Dialog start = ShadowDialog.getShownDialogs().get(0);
        assertEquals("游戏启动中...", text(start.getWindow().getDecorView(), R.id.fg_loading_message_text));
        click(login, R.id.fg_main_guest_btn);
        String token = waitForGamePage(activity, null);
        assertFalse(login.isShowing());

        android.webkit.WebView web = (android.webkit.WebView) activity.mWebView.getView();
        // The page load is reported by calling the web view client's onPageFinished by hand with
        // the token's URL; that call is what closes the start dialog and hides the boot panel.
        shadowOf(web).getWebViewClient().onPageFinished(web, GAME_PAGE + token);
        waitUntil("the start dialog to close", () -> !start.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.fg_boot_panel).getVisibility());
    }

    @Test
    public void phoneLoginChecksTheNumberGoesBackAStepAndLogsInWithTheCode() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_phone_btn), R.id.fg_main_phone_btn);
        Dialog phoneDialog = dialogWith(R.id.fg_other_dialog_send_code_btn);
        // Ten digits, one fewer than the eleven-digit number used next, so the send is refused and
        // a message dialog is shown instead of the code dialog.
        type(phoneDialog, R.id.fg_other_dialog_phone_edit, "1380013800");
        click(phoneDialog, R.id.fg_other_dialog_send_code_btn);
        assertEquals("请输入正确格式的手机号", text(dialogWith(R.id.fg_message_text).getWindow().getDecorView(), R.id.fg_message_text));

        // The back link closes the phone dialog; phoneLogin then opens it again from the main
        // login dialog.
        click(phoneDialog, R.id.fg_other_back_main_text);
        assertFalse(phoneDialog.isShowing());
        phoneLogin("13800138000");
        waitForGamePage(activity, null);
        // The phone login is recorded with usertype "3"; the QQ and WeChat tests below expect "1"
        // and "2".
        assertEquals("3", FGSDKApi.getUserRecord().getData().getString("usertype"));
    }

    @Test
    public void phoneLoginSendsTheNumberTheLastCodeWentTo() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_phone_btn), R.id.fg_main_phone_btn);
        sendCode("13700137000");
        // Leaving the code dialog after a code went to the first number; the second sendCode and
        // enterCode use another number, so the login must use the number the latest code went to.
        click(dialogWith(R.id.fg_verify_code_one), R.id.fg_verify_code_back_image);
        sendCode("13800138000");
        enterCode("13800138000");
        waitForGamePage(activity, null);
    }

    @Test
    public void qqLoginGoesThroughThePlatformToTheGamePage() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_qq_btn), R.id.fg_main_qq_btn);
        waitForGamePage(activity, null);
        assertEquals("1", FGSDKApi.getUserRecord().getData().getString("usertype"));
    }

    @Test
    public void weChatLoginAsksForWeChatOrSendsTheRequestToIt() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_wx_btn), R.id.fg_main_wx_btn);
        // Without the WeChat package the button shows a single-button dialog instead of starting
        // WeChat.
        assertEquals("请先安装微信！", text(dialogWith(R.id.singleButton).getWindow().getDecorView(), R.id.message));

        // After the package is marked installed, the message dialog is dismissed and the login
        // dialog reopened through showLogin, so the same button is tried again.
        install("com.tencent.mm");
        FGSDKApi.dialogDismiss();
        activity.showLogin("");
        click(dialogWith(R.id.fg_main_wx_btn), R.id.fg_main_wx_btn);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());

        // weChatAnswer supplies WeChat's login answer; the user it returns is reused below for a
        // login that fails.
        LoginBean weChatUser = weChatAnswer();
        waitForGamePage(activity, null);
        assertEquals("2", FGSDKApi.getUserRecord().getData().getString("usertype"));

        // A platform login that cannot reach the server tells the WeChat entry, which then closes.
        server.stop();
        // A one-element array, because the anonymous listener can only write to an effectively
        // final local.
        boolean[] failed = new boolean[1];
        UserApi._doPlatformLogin(eLogin.WX, weChatUser, new PlatformLoginResultListener() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        }, FGSDKApi.option);
        waitUntil("the failed login", () -> failed[0]);
        // A fresh server is started and assigned so the field again holds a running one.
        server = new PlatformServer(CONF).start();
    }

    @Test
    public void anIdentityBoundToAnotherAccountAsksAndSwitchesToIt() throws Exception {
        MainActivity activity = launch().get();
        // The phone number first gets an account of its own, whose token and username are kept for
        // the comparisons below.
        phoneLogin("13900139000");
        String phoneToken = waitForGamePage(activity, null);
        String phoneUser = UserApi.getUsername();

        activity.showLogin("");
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        // Waiting with the phone token makes the wait last until the guest login reloads the page
        // with a new token.
        String guestToken = waitForGamePage(activity, phoneToken);
        assertNotEquals(phoneUser, UserApi.getUsername());

        String guestUser = UserApi.getUsername();
        activity.showLogin("");
        phoneLogin("13900139000");
        // The same number is now bound to the phone account, so the login asks whether to switch;
        // the negative button keeps the guest user.
        click(dialogShowing(R.id.message, "手机号已被绑定，是否切换账号？"), R.id.negativeButton);
        assertEquals(guestUser, UserApi.getUsername());

        activity.showLogin("");
        phoneLogin("13900139000");
        Dialog ask = dialogShowing(R.id.message, "手机号已被绑定，是否切换账号？");
        // The positive button switches, so the page reloads with a token other than the guest's
        // and the phone user is back.
        click(ask, R.id.positiveButton);
        waitForGamePage(activity, guestToken);
        assertEquals(phoneUser, UserApi.getUsername());
    }

    @Test
    public void thePageAsksForAnAccountSwitchAndReloadsWithTheNewToken() throws Exception {
        MainActivity activity = launch().get();
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        String first = waitForGamePage(activity, null);

        // Opened with "{}" rather than "", the login ends in a switch message and a reload, which
        // the wait checks by requiring a token other than the first.
        activity.showLogin("{}");
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        assertEquals("切换账号成功，正在重新登陆...", text(dialogWith(R.id.fg_message_text).getWindow().getDecorView(), R.id.fg_message_text));
        waitForGamePage(activity, first);
    }

    /**
     * 重新加载 → 去授权 → the system's permission screen pauses the game, whose SDK asks for the
     * phone state while that request is open; Android answers it at once, empty → the grant.
     */
    private static void reloadAndGrant(ActivityController<MainActivity> controller) {
        // The steps follow the system's permission flow: reload, accept the rationale dialog, read
        // what was requested, pause as the permission screen would, answer 1009 with empty arrays,
        // grant in the shadow application, answer 1100 as granted, then resume.
        MainActivity activity = controller.get();
        activity.findViewById(R.id.fg_boot_reload_btn).performClick();
        click(dialogWith(R.id.top_tv), R.id.positiveButton);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        controller.pause();
        activity.onRequestPermissionsResult(1009, new String[0], new int[0]);
        // The grant goes in before the 1100 answer, so that checks made while handling it already
        // find the permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
    }

    @Test
    public void reloadWithoutLoginAsksForPermissionsThenLogsIn() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Closing the login dialog without logging in leaves the boot panel, whose reload button
        // is used next.
        click(dialogWith(R.id.fg_main_close_image), R.id.fg_main_close_image);
        activity.findViewById(R.id.fg_boot_reload_btn).performClick();
        Dialog rationale = dialogWith(R.id.top_tv);
        // In this rationale dialog the top_tv view exists but is hidden.
        assertEquals(View.GONE, rationale.findViewById(R.id.top_tv).getVisibility());
        click(rationale, R.id.negativeButton);
        // Refusing the rationale leads to no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        reloadAndGrant(controller);

        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        waitForGamePage(activity, null);
    }

    @Test
    public void aFailedOpenServiceCheckShowsWhy() throws Exception {
        ActivityController<MainActivity> controller = launch();
        click(dialogWith(R.id.fg_main_close_image), R.id.fg_main_close_image);
        HttpServer failing = failingServer();
        // The check URL is a static field, so it is pointed at the failing server here and
        // restored in finally; otherwise later tests would keep reaching the failing server.
        setStatic(OpenServiceApi.class, "CHECK_OPEN_SERVICE_URL", "http://127.0.0.1:" + failing.getAddress().getPort() + "/api/appsdk/openprep");
        try {
            reloadAndGrant(controller);
            click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
            Dialog failed = dialogShowing(R.id.message, "服务器返回数据异常请稍后再试");
            click(failed, R.id.singleButton);
            assertFalse(failed.isShowing());
        } finally {
            setStatic(OpenServiceApi.class, "CHECK_OPEN_SERVICE_URL", Constants.DOMAIN_URL + "/api/appsdk/openprep");
            failing.stop(0);
        }
    }

    @Test
    public void aLoginDialogOpenedAgainReportsToItsNewCaller() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        click(dialogWith(R.id.fg_main_phone_btn), R.id.fg_main_phone_btn);
        click(dialogWith(R.id.fg_other_back_main_text), R.id.fg_other_back_main_text);
        click(dialogWith(R.id.fg_main_close_image), R.id.fg_main_close_image);

        // An open time one minute ahead makes the login end in the count_down_cv dialog, and the
        // page keeps its javascript:onResume() URL instead of loading the game page.
        server.setOpenTime(System.currentTimeMillis() + 60000);
        reloadAndGrant(controller);
        phoneLogin("13600136000");
        dialogWith(R.id.count_down_cv);
        assertEquals("javascript:onResume()", pageUrl(activity));
    }

    @Test
    public void aStartWithoutNetworkGoesOnOnceTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a device with no mobile radio
        // The active network is a disconnected Wi-Fi one, so the launch starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        MainActivity activity = launch().get();
        // The offline dialog is found by its negative button's text, which also reloads.
        Dialog offline = dialogShowing(R.id.negativeButton, "重新加载");
        android.webkit.WebView web = (android.webkit.WebView) activity.mWebView.getView();
        // A finished page hides the boot panel even while offline.
        shadowOf(web).getWebViewClient().onPageFinished(web, GAME_PAGE);
        assertEquals(View.GONE, activity.findViewById(R.id.fg_boot_panel).getVisibility());
        // The network comes back before the reload click, so the reload goes on to the login
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(offline, R.id.negativeButton);
        assertFalse(offline.isShowing());
        dialogWith(R.id.fg_main_guest_btn);
    }

    @Test
    public void aSecondStartWithTheLoginCachedShowsNoDialog() throws Exception {
        MainActivity first = launch().get();
        click(dialogWith(R.id.fg_main_guest_btn), R.id.fg_main_guest_btn);
        String token = waitForGamePage(first, null);

        newProcess();
        // Resetting the shadow dialogs drops those of the first launch, so getLatestDialog below
        // sees only the second launch's dialogs.
        ShadowDialog.reset();
        MainActivity second = launch().get();
        waitForGamePage(second, null);
        // The cached login gives the second start the same token as the first.
        assertEquals(GAME_PAGE + token, pageUrl(second));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was shown or the latest one is not the login dialog.
        assertTrue(dialog == null || dialog.findViewById(R.id.fg_main_guest_btn) == null);
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = launch().get();
        // onKeyDown is called directly with a back key event, so the exit question appears without
        // a real key press.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = dialogWith(R.id.negativeButton);
        assertEquals("退出游戏？", text(ask.getWindow().getDecorView(), R.id.message));
        click(ask, R.id.negativeButton);
        assertFalse(ask.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask = dialogWith(R.id.positiveButton);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, including restoring the previous manager, while
        // checkExit throws, so the exit call stops the click instead of ending the JVM. The
        // message carries the status, and the test expects 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(ask, R.id.positiveButton);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Whether or not exit was reached, the activity must be finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filletDialogsAreEachTheirOwnAndIgnoreAButtonWithoutAListener() {
        MainActivity activity = launch().get();
        // Only the first builder gets a positive listener, which dismisses; the second has none.
        FilletDialog.Builder first = new FilletDialog.Builder(activity, com.raldania.dialog.R.layout.fillet_dialog)
                .setPositiveButton("好", 0, (dialog, which) -> dialog.dismiss());
        FilletDialog.Builder second = new FilletDialog.Builder(activity, com.raldania.dialog.R.layout.fillet_dialog);
        FilletDialog dialog = first.create();
        // Each create call builds its own dialog, so the two builders never return the same
        // instance.
        assertNotSame(dialog, second.create());
        dialog.show();
        // The negative button has no listener here, so the click leaves the dialog showing.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumeAndPauseReachThePage() {
        ActivityController<MainActivity> controller = launch();
        // Resuming loads javascript:onResume() into the page, and pausing loads
        // javascript:onPause(), so the web view's URL shows each call.
        assertEquals("javascript:onResume()", pageUrl(controller.get()));
        controller.pause();
        assertEquals("javascript:onPause()", pageUrl(controller.get()));
    }
}
