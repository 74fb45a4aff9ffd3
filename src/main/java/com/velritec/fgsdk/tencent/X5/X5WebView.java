package com.velritec.fgsdk.tencent.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velritec.fgsdk.module.net.HttpConnectionUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class X5WebView extends WebView {

	private Map<String, Object> mJsBridges;
	public static final int FILE_CHOOSER = 0;
	public final static String APP_NAME_UA = "/FIVEGAMEAZPAY";

	private static boolean isSmallWebViewDisplayed;

	@SuppressLint("SetJavaScriptEnabled")
	public X5WebView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
		Log.d("5wanWYDSF", getX5WebViewExtension() != null ? "X5"
				: "webview");

		initSetting(arg0);
	}

	public X5WebView(Context arg0) {
		super(arg0);
		
		Log.e("5wanWYDSF", "X5WebView super endTime : " + System.currentTimeMillis());
		
		Log.d("5wanWYDSF", getX5WebViewExtension() != null ? "X5"
				: "webview");
		setBackgroundColor(85621);

		long st = System.currentTimeMillis();
		initSetting(arg0);

		Log.e("5wanWYDSF", "X5WebView initSetting : " + (System.currentTimeMillis() - st));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Log.i("5wan", "webview webscroll y is" + getWebScrollY());
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void initSetting(Context arg0) {

		addJavascriptInterface(new JsInteration(arg0), "android");

		WebSettings localWebSettings = getSettings();

		String ua4 = localWebSettings.getUserAgentString();
		localWebSettings.setUserAgentString(ua4 + APP_NAME_UA);

		localWebSettings.setJavaScriptEnabled(true);

		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localWebSettings.setMixedContentMode(0); //允许https与http混合
        } 

		localWebSettings.setAllowFileAccess(true);
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		localWebSettings.setSupportZoom(true);
		localWebSettings.setBuiltInZoomControls(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setAppCacheEnabled(true);
		localWebSettings.setDatabaseEnabled(true);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setGeolocationEnabled(true);
		localWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		localWebSettings.setBlockNetworkImage(false);
		localWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		HttpConnectionUtil httpConnectionUtil = new HttpConnectionUtil();
		boolean network = httpConnectionUtil.isNetworkConnected(arg0);

		// Only the cache is used when offline.
		localWebSettings
				.setCacheMode(network ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ONLY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
