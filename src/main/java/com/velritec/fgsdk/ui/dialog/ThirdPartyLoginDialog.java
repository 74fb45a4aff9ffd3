/*
 * Builds, but does not show, a dialog that offers the game's own login and the platform login. The
 * custom button dismisses this dialog, closes the start dialog through FGCustomDialogUtils, and
 * hands over to the listener's doAuth. The platform button dismisses this dialog and calls
 * FGSDKApi.login with the same listener. The caller must show the returned dialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 第三方登录弹窗（LoginMode.BOTH）：游戏自有登录交给 doAuth，平台登录打开登录弹窗
 */
public class ThirdPartyLoginDialog {

    private final Activity activity;
    private final FGCustomDialogUtils startDialogUtils;

    public ThirdPartyLoginDialog(Activity act, FGCustomDialogUtils startDialogUtils) {
        this.activity = act;
        this.startDialogUtils = startDialogUtils;
    }

    /**
     * customUserType goes to setImageResource, so it must be a drawable resource id, not a type
     * code.
     */
    public Dialog createDialog(String customUserName, int customUserType, final UserListener userListener) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.fg_third_party_login_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.fg_loading_dialog);
        ((ImageView) layout.findViewById(R.id.fg_tp_login_image)).setImageResource(customUserType);
        Button customBtn = (Button) layout.findViewById(R.id.fg_tp_login_btn);
        customBtn.setText(customUserName);
        customBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the game's own path closes the start dialog; the platform path leaves it
                // open.
                startDialogUtils.closeDialog(activity);
                userListener.doAuth();
            }
        });
        layout.findViewById(R.id.fg_tp_platform_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FGSDKApi.login(userListener);
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        return dialog;
    }
}
