package com.raldania.xxsf.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldania.xxsf.home.ui.MainActivity;
import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.velritec.fgsdk.ui.dialog.FGDialogManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import platform.LoopbackProxySelector;
import platform.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the platform-server stand-in on the settings' port for each test, keeps every connection
 * on this machine, and clears the SDK's static login state that a real process would not keep
 * from one start to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String CONF = "src/main/assets/fgsdkconf.ini";

    protected static final String PAY_ENTRY = "com.tencent.mm.plugin.base.stub.WXPayEntryActivity";

    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        LoopbackProxySelector.install();
        // The SDK's classes copy the domain into their URLs when first loaded, as after the app's
        // onCreate; the resets below load them, so the domain is set first.
        Properties conf = new Properties();
        try (FileInputStream in = new FileInputStream(CONF)) {
            conf.load(in);
        }
        Constants.setDomainUrl(conf.getProperty("FG_DOMAIN_URL"));
        newProcess();
        server = new PlatformServer(CONF).start();
    }

    @After
    public void stopServer() {
        server.stop();
        // The X5 SDK writes its settings from a thread of its own. Those writes end here, before
        // the teardown clears Android's queue of pending writes; a lost one would leave that
        // thread holding the SDK's settings lock, and the next start would wait for it forever.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Forgets the static login state, as a new process of the app would start without it. */
    protected static void newProcess() throws Exception {
        for (String name : new String[]{"spUtils", "api_token", "username", "loginType"}) {
            setStatic(UserApi.class, name, null);
        }
        setStatic(FGSDKApi.class, "option", null);
        setStatic(FGDialogManagerUtils.class, "dialogMap", null);
    }

    /**
     * Installs WeChat as a phone has it: with the signature its SDK checks and the meta-data that
     * names its pay entry.
     */
    protected static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A server on this machine that answers every request with 503, as a failing gateway does. */
    protected static HttpServer failingServer() throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    /**
     * WeChat's answer to the login request, going on to the platform login as the entry activity
     * hands it on (WeChat's OAuth host is off this machine). Returns the WeChat user.
     */
    protected static LoginBean weChatAnswer() {
        LoginBean weChatUser = new LoginBean();
        weChatUser.setOpenid("o6_bmjrPTlm6_2sgVt7hMZOPfL2M");
        weChatUser.setNickname("微信玩家");
        UserApi._doPlatformLogin(eLogin.WX, weChatUser, new PlatformLoginResultListener() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onFailed() {
            }
        }, FGSDKApi.option);
        return weChatUser;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the app as a launcher does: the manifest's launcher intent. */
    protected ActivityController<MainActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, while HTTP worker threads answer. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for a shown dialog that has a view with this id, and returns it. */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog with view " + viewId, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            found[0] = dialog;
            return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
        });
        return found[0];
    }

    /** Waits for a shown dialog whose view with this id shows the text, and returns it. */
    protected static Dialog dialogShowing(int viewId, String text) {
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog showing " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View view = dialog.isShowing() ? dialog.findViewById(viewId) : null;
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }
}
