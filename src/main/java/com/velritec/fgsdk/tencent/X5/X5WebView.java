/*
 * An X5 WebView subclass that sets itself up on construction. It registers JsInteration as
 * "android" and appends APP_NAME_UA to the user agent. It also enables JavaScript, DOM and
 * database storage, zoom and file access, and picks the cache mode from network state.
 */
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
	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Logs which engine backs the view: a non-null X5 extension means the X5 core is loaded,
		// otherwise the system WebView.
		Log.d("5wanWYDSF", getX5WebViewExtension() != null ? "X5"
				: "webview");

		initSetting(context);
	}

	public X5WebView(Context context) {
		super(context);
		
		Log.e("5wanWYDSF", "X5WebView super endTime : " + System.currentTimeMillis());
		
		Log.d("5wanWYDSF", getX5WebViewExtension() != null ? "X5"
				: "webview");
		setBackgroundColor(85621);

		long st = System.currentTimeMillis();
		initSetting(context);

		Log.e("5wanWYDSF", "X5WebView initSetting : " + (System.currentTimeMillis() - st));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Log.i("5wan", "webview webscroll y is" + getWebScrollY());
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void initSetting(Context context) {

		// Pages reach the bridge as window.android.pay(...) or window.android.showLogin(...); the
		// context must be an FGMainActivity.
		addJavascriptInterface(new JsInteration(context), "android");

		WebSettings webSettings = getSettings();

		String userAgent = webSettings.getUserAgentString();
		// The default agent string is kept and "/FIVEGAMEAZPAY" is appended, so servers can tell
		// this app's requests apart.
		webSettings.setUserAgentString(userAgent + APP_NAME_UA);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The version check keeps this call off devices below API 21, which lack the setting.
            webSettings.setMixedContentMode(0); //允许https与http混合
        } 

		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setBlockNetworkImage(false);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Overwritten a few lines below, so the network check decides the effective cache mode.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		HttpConnectionUtil httpConnectionUtil = new HttpConnectionUtil();
		// Checked once at construction; later connectivity changes do not update the cache mode.
		boolean network = httpConnectionUtil.isNetworkConnected(context);

		// Only the cache is used when offline.
		webSettings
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
