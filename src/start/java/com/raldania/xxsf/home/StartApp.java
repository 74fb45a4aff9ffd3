/*
 * Runs the app once as a Robolectric JUnit test with native graphics, against a local
 * PlatformServer built from the asset settings. It installs LoopbackProxySelector, starts the
 * server and builds MainActivity from the manifest's launch intent. It then runs the main looper
 * every 20 ms for start.seconds seconds, default 4, so replies from HTTP worker threads can post
 * back. Afterwards it prints the content version, the texts of the front dialog, the web view's
 * page and the path of a PNG of the screen. The server is stopped even if a step throws.
 */
package com.raldania.xxsf.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldania.xxsf.home.ui.MainActivity;
import com.velritec.fgsdk.api.FGSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import platform.LoopbackProxySelector;
import platform.PlatformServer;

/**
 * The program's start: runs the platform-server stand-in, launches the app from its manifest as a
 * launcher would, lets the main looper and the HTTP answers run for a few seconds, then prints
 * what the screen holds and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LoopbackProxySelector.install();
        PlatformServer server = new PlatformServer("src/main/assets/fgsdkconf.ini").start();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Long.getLong reads a system property, so -Dstart.seconds=10 runs for ten seconds.
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 4) * 1000;
            while (System.currentTimeMillis() < end) {
                // idleMainLooper runs only messages already due; the sleep gives worker threads
                // time to post theirs.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("platform check: " + FGSDKApi.getContentVersion());
            System.out.println("dialog in front: " + (dialog != null && dialog.isShowing()
                    ? texts(dialog.getWindow().getDecorView(), new ArrayList<>()) : "none"));
            String page = activity.mWebView.getUrl();
            // A missing page and a javascript: URL are both printed as none.
            System.out.println("game page: " + (page == null || page.startsWith("javascript:") ? "none" : page));
            System.out.println("screen: " + writeScreen(activity, dialog, "target/screen.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Collects non-empty texts depth first. Children of a hidden group are skipped even when they
     * are visible themselves.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String writeScreen(Activity activity, Dialog dialog, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Uses the size from the last layout; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centers the dialog window over the activity. For example, a 1080x1920 screen and an
            // 864x600 dialog give a shift of 108 and 660.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
