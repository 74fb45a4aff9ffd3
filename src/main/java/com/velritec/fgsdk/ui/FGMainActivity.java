/*
 * An abstract full-screen Activity that hosts a game page in an X5WebView and picks a login path
 * before loading it. onCreate runs in a fixed order: it takes the game URL and third-party login
 * bean from the subclass, wires the views, runs onOtherCreate, starts the SDK, then checks the
 * network, which either shows a retry dialog or calls startGame. The guest and saved-record paths
 * load mHomeUrl formatted with the record's api_token. The first finished page hides the boot
 * panel. Each lifecycle callback calls super, then FGSDKApi, then its matching abstract onOther
 * hook; key events go only to the hooks.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritec.bean.DialogParamsBean;
import com.velritec.bean.TPLoginBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.LibAnimationUtils;
import com.velritec.fgsdk.utils.LibNetworkUtils;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;

public abstract class FGMainActivity extends Activity {

	/**
	 * Selects the branch in startGame; a null from getLoginMode falls back to BOTH.
	 */
	public static enum LoginMode {
		GUEST, THIRDPARTY, BOTH, VELRITEC;
	}

	private Button boot_reload_btn;
	public X5WebView mWebView;
	private static final String TAG = "FGMainActivity";
	/**
	 * Template passed to LibSysUtils.FormatString together with an api_token; it stays empty until
	 * initGameUrl runs in onCreate.
	 */
	protected String mHomeUrl = "";
	private Dialog loadingDialog;

	private RelativeLayout boot_panel;
	private TPLoginBean tpLoginBean;

	/**
	 * Only a default; startGame overwrites it with getLoginMode on every call.
	 */
	private LoginMode lMode = LoginMode.BOTH;

	private LibNetworkUtils mLibNetworkUtils;

	/**
	 * 设置网络
	 */
	private static final int SETTING_NETWORK_REQUEST_CODE = 1000;

	/**
	 * 平台登录监听
	 */
	private UserListener mUserListener;

	/**
	 * 是否展示启动弹窗
	 */
	private boolean showStartDialog = true;

	protected FGMainActivity() {
	}

	private void _doLogin() {
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of the layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fg_activity_main);

		// getGameUrl and getTPLoginBean run before initView because afterInitView receives
		// tpLoginBean. onOtherCreate runs before checkNetwork, so a subclass can call
		// setUserListener or setShowStartDialog there before startGame reads them.
		initGameUrl();
		initTParams();
		initView();
		onOtherCreate(savedInstanceState);
		FGSDKApi.onCreate(this);
		// Must be built before checkNetwork, which dereferences it.
		mLibNetworkUtils = new LibNetworkUtils(this);
		checkNetwork();
	}

	/**
	 * Null until startGame creates it, which is why onPageFinished checks it before closing the
	 * start dialog.
	 */
	private FGCustomDialogUtils dialogUtils;

	private final void initGameUrl() {
		mHomeUrl = getGameUrl();
	}

	private final void initTParams() {
		tpLoginBean = getTPLoginBean();
	}

	private final void initLoadingDialog() {
		loadingDialog = new Dialog(this, R.style.fg_custom_dialog);
		loadingDialog.setContentView(R.layout.fg_dialog_loading);
	}

	private final void initView() {
		// A return of 0 keeps whatever image the layout declares.
		if (getBackgroundImageId() != 0) {
			ImageView startbg = (ImageView) findViewById(R.id.fg_startImage);
			startbg.setImageResource(getBackgroundImageId());
		}
		boot_panel = (RelativeLayout) findViewById(R.id.fg_boot_panel);
		boot_reload_btn = (Button) findViewById(R.id.fg_boot_reload_btn);
		// The reload button retries login from the saved record rather than re-running startGame.
		boot_reload_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPlatformLogin();
			}
		});
		mWebView = (X5WebView) findViewById(R.id.fg_webView1);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The boot panel slides out only on the first finished page; later loads just
				// close the start dialog, which exists once startGame has run.
				if (boot_panel.getVisibility() != View.GONE) {
					boot_panel.setAnimation(LibAnimationUtils
							.outToLeftAnimation(700));
					boot_panel.setVisibility(View.GONE);
				}
				if (dialogUtils != null) {
					dialogUtils.closeDialog(FGMainActivity.this);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		afterInitView(tpLoginBean);
	}

	/**
	 * Errno 1001 marks a usable saved record. An empty openid counts as a platform account and
	 * loads the game with its api_token. getString throws JSONException if api_token is absent;
	 * the exception is only printed and nothing loads. Any other record, or none, goes to
	 * executeOtherLogin.
	 */
	private final void checkPlatformLogin() {
		RetRecord record = FGSDKApi.getUserRecord();
		if (record != null && record.getErrno() == 1001) {
			try {
				boolean isPlatformAccount = LibSysUtils.isEmpty(record
						.getData().optString("openid"));
				if (isPlatformAccount) {
					loadWebViewUrl(record.getData().getString("api_token"));
				} else {
					executeOtherLogin();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			executeOtherLogin();
		}
	}

	/**
	 * Same test as checkPlatformLogin, but optString turns a missing api_token into an empty
	 * string instead of an exception. Returns true only when it has started a load, so callers
	 * fall through to a fresh login on false.
	 */
	private boolean quickLogin() {
		RetRecord record = FGSDKApi.getUserRecord();
		if (record != null && record.getErrno() == 1001) {
			boolean isPlatformAccount = LibSysUtils.isEmpty(record
					.getData().optString("openid"));
			if (isPlatformAccount) {
				mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, record
						.getData().optString("api_token")));
				return true;
			}
		}
		return false;
	}

	private static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	private static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Sizes the start image to 60% of the screen in each direction, e.g. a 1080x1920 display gives
	 * 648x1152, with the int cast truncating fractions.
	 */
	private void setStartImageSize() {
		ImageView mStartImg = (ImageView) findViewById(R.id.fg_startImage);
		ViewGroup.LayoutParams mStartLP = mStartImg.getLayoutParams();

		mStartLP.height = (int) (getScreenHeight(FGMainActivity.this) * 0.6);
		mStartLP.width = (int) (getScreenWidth(FGMainActivity.this) * 0.6);
		mStartImg.setLayoutParams(mStartLP);
	}

	/**
	 * Builds a new dialogUtils on every call; the network dialog's reload button can call this
	 * again after the first failed check.
	 */
	private final void startGame() {
		dialogUtils = new FGCustomDialogUtils(FGMainActivity.this);
		lMode = getLoginMode();
		if (lMode == null) {
			lMode = LoginMode.BOTH;
		}

		switch (lMode) {
			// Shows the start dialog if enabled, tries the saved record, and only then starts a
			// guest login. A successful guest login loads the game; a failed one closes the start
			// dialog.
			case GUEST:
				if (showStartDialog) {
					dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
				}
				boolean result = quickLogin();
				if (!result) {
					FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
						@Override
						public void doAuth() {

						}

						@Override
						public void beforeAuth() {
						}

						@Override
						public void afterAuth(RetRecord record) {
							if (record != null
									&& record.getErrno() == 1001) {
								mWebView.loadUrl(LibSysUtils.FormatString(
										mHomeUrl,
										record.getData().optString("api_token")));
							} else {
								dialogUtils.closeDialog(FGMainActivity.this);
							}
						}
					});
				}
				break;

			// Never shows the start dialog itself; it hands dialogUtils to tpLogin. getTPLoginBean
			// must return non-null for this mode because its getters are called directly.
			case BOTH:
				boolean isLogin = quickLogin();
				if (!isLogin) {
					FGSDKApi.tpLogin(tpLoginBean.getTitle(),
							tpLoginBean.getResourceId(),
							tpLoginBean.getListener(), dialogUtils);
				}
				break;
			// Skips the saved-record check and leaves the whole login to the subclass.
			case THIRDPARTY:
				if (showStartDialog) {
					dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
				}
				executeOtherLogin();
				break;
			case VELRITEC:
				// setUserListener must be called before startGame, in onOtherCreate or
				// afterInitView. Otherwise VELRITEC mode logs an error and no login starts.
				if (mUserListener == null) {
					Log.e(TAG, "示例平台登陆必须传入UserListener");
					return;
				}
				if (showStartDialog) {
					dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
				}
				FGSDKApi.newLogin(mUserListener);
				break;
		}
	}


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return onOtherKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return onOtherKeyUp(keyCode, event);
	}

	@Override
	public final void onBackPressed() {
		// The default Activity handling runs first and normally finishes the activity, so
		// onOtherBackPressed runs after that has been triggered.
		super.onBackPressed();
		onOtherBackPressed();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the network-settings screen (request code 1000) also arrive here. They are
		// only forwarded to the SDK and the subclass.
		FGSDKApi.onActivityResult(this, requestCode, resultCode, data);
		onOtherActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FGSDKApi.onNewIntent(intent);
		onOtherNewIntent(intent);
	}

	@Override
	protected final void onStart() {
		// Pattern shared by the lifecycle methods below: framework first, then FGSDKApi, then the
		// subclass hook.
		super.onStart();
		FGSDKApi.onStart(this);
		onOtherStart();
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
		FGSDKApi.onRestart(this);
		onOtherRestart();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		FGSDKApi.onResume(this);
		onOtherResume();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		FGSDKApi.onPause(this);
		onOtherPause();
	}

	@Override
	protected final void onStop() {
		super.onStop();
		FGSDKApi.onStop(this);
		onOtherStop();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		FGSDKApi.onDestroy(this);
		onOtherDestroy();
	}

	/**
	 * 检查网络，无网络时提示设置网络
	 */
	private void checkNetwork() {
		// With a network the game starts at once. Without one, a two-button dialog offers the
		// system settings or a reload.
		if (!mLibNetworkUtils.checkNetworkState()) {
			DialogParamsBean dialogParamsBean = new DialogParamsBean();
			dialogParamsBean.setContent(getString(R.string.fg_common_network_err_txt));
			dialogParamsBean.setConfirmText(getString(R.string.fg_common_set_network_txt));
			dialogParamsBean.setCancelText(getString(R.string.fg_common_reload_txt));
			dialogParamsBean.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens network settings under SETTING_NETWORK_REQUEST_CODE and dismisses the
					// dialog; this path does not call startGame itself.
					mLibNetworkUtils.networkSetting(SETTING_NETWORK_REQUEST_CODE);
					FGSDKApi.dialogDismiss();
				}
			});
			dialogParamsBean.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reload button dismisses the dialog only once the network is back, then
					// starts the game.
					if (mLibNetworkUtils.checkNetworkState()) {
						FGSDKApi.dialogDismiss();
						startGame();
					}
				}
			});
			FGSDKApi.showTwoButtonDialog(dialogParamsBean);
		} else {
			startGame();
		}
	}

	/**
	 * Public entry for loading the game with a token obtained elsewhere, using the same template
	 * as the login paths.
	 */
	public final void loadWebViewUrl(String api_token) {
		mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, api_token));
	}

	/* 初始化WebView相关参数信息 */
	protected abstract void afterInitView(TPLoginBean tpLoginBean);

	/* 获取游戏链接地址 */
	protected abstract String getGameUrl();

	/* 获取游戏启动模式 */
	protected abstract LoginMode getLoginMode();

	/* 获取游戏三方启动参数信息 */
	protected abstract TPLoginBean getTPLoginBean();

	/* 执行第三方启动逻辑 */
	protected abstract void executeOtherLogin();

	/* 获取游戏启动背景图片ID,返回0,代表不设置，使用默认 */
	protected int getBackgroundImageId() {
		return 0;
	}

	protected abstract boolean onOtherKeyDown(int keyCode, KeyEvent event);

	protected abstract boolean onOtherKeyUp(int keyCode, KeyEvent event);

	protected abstract void onOtherBackPressed();

	protected abstract void onOtherCreate(Bundle savedInstanceState);

	protected abstract void onOtherNewIntent(Intent intent);

	protected abstract void onOtherActivityResult(int requestCode, int resultCode, Intent data);

	protected abstract void onOtherDestroy();

	protected abstract void onOtherStart();

	protected abstract void onOtherRestart();

	protected abstract void onOtherResume();

	protected abstract void onOtherPause();

	protected abstract void onOtherStop();

	/* 支付操作 */
	public abstract void pay(String payData);

	/* 切换账号 */
	protected void switchAccount(UserListener userListener) {
		FGSDKApi.switchAccount(userListener);
	}

	/* 显示loading 弹窗 */
	protected void showLoadingDialog() {
		// The dialog is created lazily on first show and reused afterwards.
		if (loadingDialog == null) {
			initLoadingDialog();
		}
		loadingDialog.show();
	}

	/* 显示登录 */
	public abstract void showLogin(String loginData);

	/* 隐藏loading 弹窗 */
	protected void hideLoadingDialog() {
		// Calling hide before any show is a no-op because the dialog has not been created yet.
		if (loadingDialog == null) {
			return;
		}
		loadingDialog.dismiss();
	}

	/* 加载url */
	protected final void webViewLoadUrl(String url) {
		mWebView.loadUrl(url);
	}

	/* 获取X5WebView对象 */
	protected final X5WebView getX5WebView() {
		return mWebView;
	}

	/**
	 * 设置User监听
	 */
	protected void setUserListener(UserListener mUserListener) {
		// Read only by the VELRITEC branch of startGame, which refuses to log in while this is
		// null.
		this.mUserListener = mUserListener;
	}

	/**
	 * 是否显示启动弹窗
	 */
	protected void setShowStartDialog(boolean showStartDialog) {
		// Read by the GUEST, THIRDPARTY and VELRITEC branches; BOTH never shows the start dialog.
		// It takes effect only if set before startGame runs.
		this.showStartDialog = showStartDialog;
	}
}
