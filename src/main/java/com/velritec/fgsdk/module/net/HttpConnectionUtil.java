/*
 * Checks connectivity through ConnectivityManager. It returns false when the service is
 * unavailable, when no network is active, or when the active network is not connected.
 */
package com.velritec.fgsdk.module.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpConnectionUtil {

    /**
     * 判断是否有可用网络连接
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
