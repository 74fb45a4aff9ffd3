/*
 * Checks network connectivity for an Activity and offers a way into the system settings.
 * checkNetworkState reports whether the active network is available and also refreshes the
 * connection type. getConnectType returns that type, so the type only means something after a
 * check. setNetwork builds a dialog whose positive button leads to networkSetting.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class LibNetworkUtils {
    private Activity activity;// 上下文
    private NetworkConnect connect;
    private ConnectivityManager manager;

    public enum NetworkConnect {
        GPRS, WIFI;
    }

    public LibNetworkUtils(Activity activity) {

        this.activity = activity;
        // The ConnectivityManager is fetched once and reused for every later check.
        manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 判断网络状态是否可用，并更新当前的网络连接类型
     *
     * @return 返回true，网络可用， 否则反之
     */
    public boolean checkNetworkState() {
        boolean flag = false;
        // 得到网络连接信息
        NetworkInfo infoAvailable = manager.getActiveNetworkInfo();
        // With no active network, flag stays false.
        if(null!=infoAvailable){
            flag = manager.getActiveNetworkInfo().isAvailable();
        }

        // Runs even when offline, so connect is reset to null instead of keeping a stale type.
        isNetworkAvailable();
        return flag;
    }

    /**
     * Returns null before the first checkNetworkState call, or when neither mobile nor Wi-Fi is
     * connected or connecting.
     */
    public NetworkConnect getConnectType() {
        return connect;
    }

    // 网络未连接时，调用设置方法
    private void setNetwork(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                networkSetting(requestCode);
            }
        });

        builder.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * 打开系统设置界面
     *
     * @param requestCode
     *            未使用
     */
    public void networkSetting(int requestCode) {
        Intent intent = null;
        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }

        activity.startActivity(intent);
    }

    private void isNetworkAvailable() {
        connect = null;
        NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State gprs = gprsInfo == null ? null : gprsInfo.getState();
        State wifi = wifiInfo == null ? null : wifiInfo.getState();

        if (gprs == State.CONNECTED || gprs == State.CONNECTING)
            connect = NetworkConnect.GPRS;

        // Checked after mobile, so Wi-Fi wins when both are up.
        if (wifi == State.CONNECTED || wifi == State.CONNECTING)
            connect = NetworkConnect.WIFI;

    }
}
