/*
 * Receives WeChat SDK callbacks for this app. Each time the activity is created or handed a new
 * intent, it loads the WeChat app id from an asset config file, registers it with an IWXAPI and
 * passes the intent to handleIntent, which calls back onReq or onResp. A successful authorization
 * response starts a background thread that trades the returned code for an access token and
 * openid, fetches the user profile, and hands openid, avatar and nickname to
 * UserApi._doPlatformLogin; the activity finishes when that login reports back or a step throws.
 * Other successful responses set WXShareApi.shareStatus, while cancels, denials and unknown codes
 * are logged and finish at once. Subclasses add behaviour through afterOnCreate and
 * afterOnNewIntent, which run after the intent has been handled.
 */
package com.velritec.fgsdk.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velritec.bean.LoginBean;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.share.WXShareApi;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.PlatformLoginResultListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONObject;

public abstract class FGSDKWXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "5WANSDK";

	/**
	 * getUserInfo replaces the ACCESS_TOKEN and OPENID placeholders with URL-encoded values.
	 */
	private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

	/**
	 * getCodeRequest fills APPID, SECRET and CODE; the lowercase "code=" and "authorization_code"
	 * are untouched because replace is case-sensitive.
	 */
	private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

	/**
	 * Static and shared by every instance; getProperties reloads it inside initEntry before
	 * handleIntent runs, which is what lets onResp read WX_APP_SECRET through getCodeRequest.
	 */
	private static Properties configProperties;

	
	protected abstract void afterOnCreate(Bundle bundle);

	protected abstract void afterOnNewIntent(Intent intent);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before content is added, so this precedes
		// afterOnCreate, where a subclass would set its layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initEntry();
	    
		afterOnCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, initEntry's getIntent() would still return the intent that first
		// started the activity.
		setIntent(intent);
		
		initEntry();
		
		afterOnNewIntent(intent);
	}

	private void initEntry(){
		Log.i(TAG, "initEntry");
		
		// Yields an empty string when the asset or key is missing.
		String wx_appid = getProperties(this, "fgsdkconf.ini", "WX_APP_ID", "");
		IWXAPI api = WXAPIFactory.createWXAPI(this,wx_appid, true);
		api.registerApp(wx_appid);
		try {
			// The SDK parses the intent and calls onReq or onResp on this handler; exceptions are
			// only logged, so the subclass hook still runs.
			api.handleIntent(this.getIntent(), this);
		} catch (Exception e) {
			Log.i(TAG, "initEntry excepiton :" + e.getClass().getName());
			e.printStackTrace();
		}
	}
	

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not acted on; the activity just closes.
		finish();
	}

	private void callbackActivity(String str) {
		
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {

		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.i(TAG, "微信授权成功回调");
			// Only authorization responses carry a code; other successful responses, such as
			// shares, take the else branch.
			if (resp instanceof SendAuth.Resp) {

				SendAuth.Resp tempresp = (SendAuth.Resp) resp;

				final String code = tempresp.code;

				final String get_access_token = getCodeRequest(code);

				// Both HTTP calls run off the main thread, since Android throws
				// NetworkOnMainThreadException for network I/O there.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							URL url = new URL(get_access_token.trim());
							HttpURLConnection urlConnection = (HttpURLConnection) url
									.openConnection();
							urlConnection.setUseCaches(false);
							urlConnection.setRequestMethod("GET");

							InputStream inStream = urlConnection
									.getInputStream();

							ByteArrayOutputStream outStream = new ByteArrayOutputStream();

							byte[] buffer = new byte[1024];

							int len;
							while ((len = inStream.read(buffer)) != -1) {

								outStream.write(buffer, 0, len);
								outStream.flush();
							}
							inStream.close();
							urlConnection.disconnect();

							String jsonString = outStream.toString("utf-8");

							JSONObject wxResp = new JSONObject(jsonString);

							// getString throws JSONException if the reply lacks access_token or
							// openid, as an error reply would; the catch below then finishes the
							// activity.
							final String _get_user_info = getUserInfo(
									wxResp.getString("access_token"),
									wxResp.getString("openid"));

							URL url2 = new URL(_get_user_info.trim());
							HttpURLConnection urlConnection2 = (HttpURLConnection) url2
									.openConnection();
							urlConnection2.setUseCaches(false);
							urlConnection2.setRequestMethod("GET");

							InputStream inStream2 = urlConnection2
									.getInputStream();

							ByteArrayOutputStream outStream2 = new ByteArrayOutputStream();

							byte[] buffer2 = new byte[1024];

							int len2;

							while ((len2 = inStream2.read(buffer2)) != -1) {

								outStream2.write(buffer2, 0, len2);
								outStream2.flush();
							}
							inStream2.close();
							urlConnection2.disconnect();

							String jsonString2 = outStream2.toString("utf-8");

							JSONObject wxUser = new JSONObject(jsonString2);

							LoginBean bean = new LoginBean();
							
							// A missing openid, headimgurl or nickname also throws and ends in the
							// catch.
							bean.setOpenid(wxUser.getString("openid"));
							bean.setHeadico(wxUser.getString("headimgurl"));
							bean.setNickname(wxUser.getString("nickname"));
							
							// Both listener outcomes close the activity, so it stays open until
							// the login call reports back.
							UserApi._doPlatformLogin(eLogin.WX, bean, new PlatformLoginResultListener() {
								
								@Override
								public void onSuccess(String json) {
									callbackActivity(json);
								}
								
								@Override
								public void onFailed() {
									finish();
								}
								
							}, FGSDKApi.option);
							
							
						} catch (Exception e) {
							e.printStackTrace();
							finish();
						}
					}
				});
				thread.start();
				// The activity is finished by the login thread
				return;
			} else {
				// Reached for a successful response that is not an authorization, such as a share.
				WXShareApi.shareStatus = true;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "微信取消授TAG权";
			Log.i(TAG, result);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "微信拒绝授权";
			Log.i(TAG, result);
			break;
		default:
			result = "default微信取消授权";
			Log.i(TAG, result);
			break;
		}
		// Every path except the authorization thread, which returned early, closes the activity
		// here.
		finish();
	}

	/**
	 * Example: token "a b" and openid "x" give ...access_token=a+b&openid=x, because URLEncoder
	 * encodes a space as "+".
	 */
	private String getUserInfo(String ACCESS_TOKEN, String OPENID) {

		String userInfo = GetUserInfo.replace("ACCESS_TOKEN",
				urlEncodeUTF8(ACCESS_TOKEN));
		return userInfo.replace("OPENID", urlEncodeUTF8(OPENID));
	}

	private String getCodeRequest(String code) {
		String codeRequest = GetCodeRequest.replace("APPID",
				urlEncodeUTF8(configProperties.getProperty("WX_APP_ID")));
		codeRequest = codeRequest.replace("SECRET",
				urlEncodeUTF8(configProperties.getProperty("WX_APP_SECRET")));
		return codeRequest.replace("CODE", urlEncodeUTF8(code));
	}

	/**
	 * On any exception, including a null argument, the input is returned unchanged.
	 */
	private String urlEncodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reopens and reparses the asset on each call, replacing configProperties. Returns the trimmed
	 * value, or an empty string when the key, the file or the read fails; dfv is returned only for
	 * a null context.
	 */
	private static String getProperties(Context context, String fileName, String key,String dfv) {
		InputStream inputStream = null;
		
		if (context == null) {
			Log.i("FGSDK_USER_WX", "readConfigFromFile context is null");
			return dfv;
		}

		try {
			inputStream = context.getResources().getAssets().open(fileName);
			configProperties = new Properties();
			configProperties.load(inputStream);

			String value = configProperties.getProperty(key, "");
			
			// getProperty with a "" default never yields null, so a missing key shows up as length
			// 0.
			if (value == null || value.length() == 0) {
				Log.i("FGSDK_USER_WX", "no key: " + key);
			}else {
				return value.trim();
			}
		
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		return "";
	}
	


}
