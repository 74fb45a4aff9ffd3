/*
 * Builds the platform login dialog for FGLoginBaseDialog. The guest, QQ and WeChat buttons each
 * call UserApi.login with their own eLogin type and the base class's user listener. The phone
 * button hides this dialog and opens OtherLoginDialog with the same listener. The close image
 * dismisses the dialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 平台登录弹窗：游客、手机、QQ、微信
 */
public class MainLoginDialog extends FGLoginBaseDialog {

    public MainLoginDialog(Activity act, UserListener userListener) {
        super(act, userListener);
    }

    /**
     * Wires every button, then wraps the inflated layout in a dialog that cannot be cancelled.
     */
    @Override
    protected Dialog createDialog(final Activity act) {
        View layout = LayoutInflater.from(act).inflate(R.layout.fg_main_login_dialog, null);
        loginOnClick(layout.findViewById(R.id.fg_main_guest_btn), act, eLogin.GUEST);
        layout.findViewById(R.id.fg_main_phone_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                // The same UserListener is passed on, so the phone login reports to the same
                // callback.
                new OtherLoginDialog(act, getUserListener()).showDialog();
            }
        });
        loginOnClick(layout.findViewById(R.id.fg_main_qq_btn), act, eLogin.QQ);
        loginOnClick(layout.findViewById(R.id.fg_main_wx_btn), act, eLogin.WX);
        layout.findViewById(R.id.fg_main_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        Dialog newDialog = new Dialog(act, R.style.fg_loading_dialog);
        // Not cancelable, so the back key and touches outside do not close it.
        newDialog.setCancelable(false);
        // Width is 80% of the display width in pixels, for example 1080 gives 864; the height
        // wraps the content.
        int width = (int) (act.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        newDialog.setContentView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return newDialog;
    }

    /**
     * The click leaves this dialog showing; it is not hidden before UserApi.login runs.
     */
    private void loginOnClick(View button, final Activity act, final eLogin type) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApi.login(type, act, getUserListener());
            }
        });
    }

    /**
     * Left empty, so calls to it change nothing in this dialog.
     */
    @Override
    public void repeatInitParam(Activity act) {
    }
}
