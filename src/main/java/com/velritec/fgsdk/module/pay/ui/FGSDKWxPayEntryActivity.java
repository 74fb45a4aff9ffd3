/*
 * Receives WeChat pay results for this SDK. The activity creates an IWXAPI with the WX_APP_ID
 * config value and passes each intent it gets, the first in onCreate and later ones in
 * onNewIntent, to handleIntent, which calls back onReq or onResp on this object. For pay
 * responses, success is recorded in the static FGSDKApi.option field, and the listed error codes
 * re-enable the pay button of the FGSDKNewPayActivity registered in UIActivityManager. After
 * either, the activity finishes.
 */
package com.velritec.fgsdk.module.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.actmanage.UIActivityManager;
import com.velritec.fgsdk.module.e.eOption;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FGSDKWxPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private Activity back_activity;
	
	/**
	 * Builds, but does not start, an intent aimed at the class of the activity at
	 * UIActivityManager's head, marked as brought to front.
	 */
	public Intent getSkipIntent(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setClass(this, UIActivityManager.getHead().getClass());
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
	    api = WXAPIFactory.createWXAPI(this, FGSDKApi.getConfig("WX_APP_ID"));
		api.handleIntent(getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent, and the repeat
		// handleIntent covers results delivered to an activity that is already running.
		setIntent(intent);
		FGSDKWxPayEntryActivity.this.api.handleIntent(intent, FGSDKWxPayEntryActivity.this);

	}
	
	
	@Override
	public void onReq(BaseReq arg0) {
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// finish() sits inside this check, so responses of any other type leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch(resp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					Log.i("微信支付ERR_OK", resp.errCode+"");
					// Success only stores the option flag; nothing on screen is changed here.
					FGSDKApi.option = eOption.WECHATPAYSUCCESS;
					break;
				case BaseResp.ErrCode.ERR_COMM:
				case BaseResp.ErrCode.ERR_USER_CANCEL:
				case BaseResp.ErrCode.ERR_SENT_FAILED:
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				case BaseResp.ErrCode.ERR_UNSUPPORT:
				case BaseResp.ErrCode.ERR_BAN:
					Log.i("微信支付ERR_USER_CANCEL", resp.errCode+"");
					// Error codes not listed here match no case, change nothing, and still reach
					// finish().
					back_activity = UIActivityManager.get(FGSDKNewPayActivity.class.getName());
					((FGSDKNewPayActivity)back_activity).setPayBtn(true);
					break;
			}
			
			finish();
		}
	}

}
