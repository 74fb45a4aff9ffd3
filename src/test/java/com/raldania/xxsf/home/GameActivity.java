/*
 * GameActivity is an FGMainActivity whose login behaviour is set by static fields that a test
 * fills through setUp before it creates the activity. getLoginMode and getTPLoginBean hand those
 * fields back to the SDK, afterInitView registers the given UserListener, and executeOtherLogin
 * counts its calls in otherLogins for the test to read. The remaining key, lifecycle, pay and
 * showLogin hooks do nothing or return false.
 */
package com.raldania.xxsf.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.FGMainActivity;

/**
 * A game built on the SDK's FGMainActivity, set up by each test through the static fields.
 */
public class GameActivity extends FGMainActivity {

    /**
     * These fields are static, so they are shared by every instance and keep their values between
     * tests until setUp runs again; setUp must come before the activity is created for the getters
     * below to see the new values.
     */
    static LoginMode mode;
    static UserListener listener;
    static TPLoginBean tpLoginBean;
    static int otherLogins;

    static void setUp(LoginMode loginMode, UserListener userListener, TPLoginBean bean) {
        mode = loginMode;
        listener = userListener;
        tpLoginBean = bean;
        // The counter is reset here, so each test that calls setUp counts executeOtherLogin calls
        // from zero.
        otherLogins = 0;
    }

    @Override
    protected void afterInitView(TPLoginBean bean) {
        // With no listener given, setUserListener is not called at all.
        if (listener != null) {
            setUserListener(listener);
        }
    }

    @Override
    protected String getGameUrl() {
        return "http://127.0.0.1:18081/game/index.html?code={1}";
    }

    @Override
    protected LoginMode getLoginMode() {
        return mode;
    }

    @Override
    protected TPLoginBean getTPLoginBean() {
        return tpLoginBean;
    }

    @Override
    protected void executeOtherLogin() {
        otherLogins++;
    }

    /**
     * Lets a test show or hide the base class's loading dialog through one flag: true shows it,
     * false hides it.
     */
    void loading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    protected boolean onOtherKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onOtherKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onOtherBackPressed() {
    }

    @Override
    protected void onOtherCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onOtherNewIntent(Intent intent) {
    }

    @Override
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onOtherDestroy() {
    }

    @Override
    protected void onOtherStart() {
    }

    @Override
    protected void onOtherRestart() {
    }

    @Override
    protected void onOtherResume() {
    }

    @Override
    protected void onOtherPause() {
    }

    @Override
    protected void onOtherStop() {
    }

    @Override
    public void pay(String payData) {
    }

    @Override
    public void showLogin(String loginData) {
    }
}
