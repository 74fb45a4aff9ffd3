package com.raldania.xxsf.home;

import android.app.Dialog;

import com.raldania.xxsf.home.ui.MainActivity;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestSupport {

    private static String pageUrl(MainActivity activity) {
        return activity.mWebView.getUrl();
    }

    @Test
    public void guestLoginLoadsTheGamePageWithTheToken() throws Exception {
        MainActivity activity = launch().get();
        Dialog login = dialogWith(R.id.fg_main_guest_btn);
        click(login, R.id.fg_main_guest_btn);
        waitUntil("the game page", () -> pageUrl(activity) != null && pageUrl(activity).contains("code="));
        String token = FGSDKApi.getUserRecord().getData().getString("api_token");
        assertEquals("http://127.0.0.1:18081/game/index_5wxv2.html?code=" + token, pageUrl(activity));
        assertFalse(login.isShowing());
    }
}
