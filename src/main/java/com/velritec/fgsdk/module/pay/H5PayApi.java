/*
 * Starts an H5 payment. pay saves the caller's activity and listener, checks which of the Alipay
 * and WeChat apps are installed, and when at least one is, opens H5PayActivity for a result,
 * passing the order fields and the install map as JSON extras. A second path builds a choice
 * dialog: initDialogView fills in the goods name and price, makes close report onCancel, and keeps
 * PAY_URL in step with the checked radio button through getPay_Url. Confirm then opens
 * FGSDKPayActivity with order_no and PAY_URL. All state is static, so the latest call decides
 * which activity, order and listener later steps use.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.comm.RequestCode;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.pay.ui.FGSDKPayActivity;
import com.velritec.fgsdk.utils.IsInstallWeChatOrAlipay;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayApi {

	/**
	 * Set by pay and read when the dialog's close button is tapped; a null listener just skips the
	 * cancel callback.
	 */
	private static PayListener mPayListener;

	/**
	 * getPay_Url overwrites this with ALIPAY or H5PAY whenever the checked radio changes, and its
	 * ordinal becomes the link's type parameter.
	 */
	public static ePay PAY_TYPE = ePay.H5PAY;
	/**
	 * Holds the last link built by getPay_Url and stays empty until the dialog is set up;
	 * _doWechatPay sends whatever it holds.
	 */
	private static String PAY_URL = "";

	private static String order_no;
	/**
	 * Install map keyed by the ePay ordinal as a string, rebuilt by isInstalledWechatOrAlipay; pay
	 * reads it as the allowPays extra right after that check.
	 */
	private static JSONObject allowPayType;

	private static RadioButton wechatBtn;
	private static RadioButton alipayBtn;

	private static Activity sActivity;
	private static Dialog payDialog;

	public static final String PAY_WECHAT_CODE_TEXT = "微信";
	public static final String PAY_ALIPAY_CODE_TEXT = "支付宝";

	private static TextView goods_name_text;

	/**
	 * 執行支付
	 */
	private static void _doWechatPay() {
		// sActivity must already be set by pay or by hidePayDialog. The link is not rebuilt here;
		// it is whatever getPay_Url last stored.
		Intent intent = new Intent(sActivity, FGSDKPayActivity.class);
		intent.putExtra("order_no", order_no);
		intent.putExtra("url", PAY_URL);
		sActivity.startActivity(intent);
	}

	/**
	 * 拼接微信或支付宝的支付链接
	 */
	private static String getPay_Url(int checkedId) {
		// An id matching neither button keeps the previous PAY_TYPE, but the link is still rebuilt
		// from it and the current order_no.
		if (checkedId == alipayBtn.getId()) {
			PAY_TYPE = ePay.ALIPAY;
		} else if (checkedId == wechatBtn.getId()) {
			PAY_TYPE = ePay.H5PAY;
		}
		PAY_URL = "https://api.pay.example/api/payno?order_no=" + order_no + "&type=" + PAY_TYPE.ordinal();
		return PAY_URL;
	}

	/**
	 * 隐藏弾出框
	 */
	public static void hidePayDialog(Activity activity) {
		// A null argument falls back to the activity saved by an earlier call.
		if (activity != null) {
			sActivity = activity;
		}
		if (payDialog != null) {
			// The dismiss is posted to the UI thread so callers on any thread, such as
			// getPayResult's response handler, can use this.
			sActivity.runOnUiThread(() -> payDialog.dismiss());
		}
	}

	/**
	 * 初始化Dialog界面
	 */
	private static void initDialogView(View layoutView, Dialog dialog, String goodsname, double money,
			String order_no) {
		goods_name_text = (TextView) layoutView.findViewById(R.id.fg_goods_name_text);
		goods_name_text.setText(goodsname);
		TextView payMoneyText = (TextView) layoutView.findViewById(R.id.fg_pay_money_text);
		// The price uses the double's default string form, so a money of 6 shows as "￥6.0元".
		payMoneyText.setText("￥" + money + "元");
		ImageView iv_close = (ImageView) layoutView.findViewById(R.id.fg_pay_dialog_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close only dismisses and reports a cancel; no link or activity is opened.
				dialog.dismiss();
				if (mPayListener != null) {
					mPayListener.onCancel();
				}
			}
		});
		Button sure_pay_btn = (Button) layoutView.findViewById(R.id.fg_pay_button);
		sure_pay_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sure_pay_btn.setEnabled(false);
				_doWechatPay();
				sure_pay_btn.setEnabled(true);
			}
		});
		RadioGroup payTypeRG = (RadioGroup) layoutView.findViewById(R.id.fg_payType_rg);
		alipayBtn = (RadioButton) layoutView.findViewById(R.id.fg_alipay_rb);
		wechatBtn = (RadioButton) layoutView.findViewById(R.id.fg_wechat_rb);
		// Needs the layout to check one button by default: with none checked the id is -1, radio
		// would be null, and PAY_URL would not be seeded.
		int checkID = payTypeRG.getCheckedRadioButtonId();
		RadioButton radio = (RadioButton) layoutView.findViewById(checkID);
		getPay_Url(radio.getId());

		// Each later tap rebuilds PAY_URL, so the confirm button always sends the current choice.
		payTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getPay_Url(checkedId);
			}
		});
	}

	/**
	 * 判断是否已经安装了微信或者支付宝
	 */
	private static boolean isInstalledWechatOrAlipay(Activity activity) {
		try {
			// A fresh map on each call, so an earlier check's results do not linger.
			allowPayType = new JSONObject();
			allowPayType.put(ePay.ALIPAY.ordinal() + "", IsInstallWeChatOrAlipay.checkAlipayInstalled(activity));
			allowPayType.put(ePay.H5PAY.ordinal() + "", IsInstallWeChatOrAlipay.checkWechatInstalled(activity));
			// True when at least one app is installed; a JSONException falls through to false.
			if (allowPayType.optBoolean(ePay.H5PAY.ordinal() + "") || allowPayType.optBoolean(ePay.ALIPAY.ordinal() + "")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 调用第三方 微信或支付宝H5 进行支付
	 */
	public static void pay(Activity activity, PayBean payBean, PayListener payListener) {
		sActivity = activity;
		mPayListener = payListener;
		// With neither app installed, nothing opens and the listener is not called.
		if (isInstalledWechatOrAlipay(activity)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("order_no", payBean.getOrderid());
				obj.put("money", payBean.getMoney());
				obj.put("goodsnum", payBean.getGoodsnum());
				obj.put("goodsdesc", payBean.getGoodsdesc());
				obj.put("goodsname", payBean.getGoodsname());
			} catch (JSONException e) {
				// A failed put leaves obj partly filled, and the activity still starts with it.
				e.printStackTrace();
			}
			Intent intent = new Intent(activity, H5PayActivity.class);
			intent.putExtra("data", obj.toString());
			intent.putExtra("allowPays", allowPayType.toString());
			// The result comes back to the caller's onActivityResult with this request code.
			activity.startActivityForResult(intent, RequestCode.H5PAY_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * 弾出支付框
	 */
	private static void showPayDialog(Activity activity, String goodsname, double money, String order_no) {
		// Stored in the static so that getPay_Url and _doWechatPay use this order once the dialog
		// is open.
		H5PayApi.order_no = order_no;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Created on the UI thread; the static payDialog keeps the handle that
				// hidePayDialog later dismisses.
				payDialog = new Dialog(activity, R.style.fg_loading_dialog);
				View layoutView = View.inflate(activity, R.layout.fg_dialog_dopay_choice, null);
				payDialog.setContentView(layoutView);
				initDialogView(layoutView, payDialog, goodsname, money, H5PayApi.order_no);
				payDialog.show();
			}
		});
	}

}
