/*
 * Tells whether WeChat or Alipay is installed by asking PackageManager for the package by name.
 * NameNotFoundException means the package is absent; flag 0 requests no extra package details.
 */
package com.velritec.fgsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IsInstallWeChatOrAlipay {

    public static boolean checkWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
