/*
 * Drives SDK payments against the platform server. nativePay with a PayBean first posts a signed
 * createorder request. On errno 1001 it opens FGSDKNewPayActivity with the returned order_no and
 * the bean's goods fields; on status 401 it calls repeatLogin401, which logs in again and retries
 * in the given mode. nativePay with an order id instead queries getorder through getPayResult and
 * fills the activity from the returned record. h5Pay stores the activity and order number in
 * statics that getPayResult reads later, then hands off to H5PayApi.
 */
package com.velritec.fgsdk.module.pay;

import android.app.Activity;
import android.content.Intent;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.OrderListener;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.pay.ui.FGSDKNewPayActivity;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {

	/**
	 * Set only by h5Pay; getPayResult passes it to H5PayApi.hidePayDialog, which falls back to its
	 * own saved activity when this is null.
	 */
	private static Activity mActivity;
	/**
	 * The last order number seen, set by h5Pay and both nativePay paths; getPayResult uses it when
	 * the caller passes an empty order number.
	 */
	private static String order_no;
	public static ePay PAY_TYPE = ePay.WECHATAPPPAY;
	private static PayMode payMode = PayMode.NATIVE;

	/**
	 * 向平台服务器请求创建订单
	 */
	private static void createPlatformOrder(Activity act, PayBean payBean, OrderListener orderListener) {
		JSONObject jsonObject = new JSONObject();
		String signStr = "";
		String key = "";
		try {
			jsonObject.put("orderid", payBean.getOrderid());
			// The amount goes through toSignMoney because it is a signed field.
			jsonObject.put("money", LibSysUtils.toSignMoney(Double.valueOf(payBean.getMoney())));
			jsonObject.put("uid", UserApi.getUsername());
			jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
			// Only orderid, money, uid and sdkappid are signed: the sign string is built here, and
			// the channel and goods fields are added afterwards.
			signStr = LibMD5Utils.buildSignStr(jsonObject);
			key = FGSDKApi.getConfig("FG_APP_KEY");
			// The sign is the MD5 of the sign string with "&key=" and the app key appended.
			jsonObject.put("sign", LibMD5Utils.getMD5(signStr + "&key=" + key));
			jsonObject.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
			jsonObject.put("goodsname", payBean.getGoodsname());
			jsonObject.put("goodsnum", payBean.getGoodsnum());
			jsonObject.put("goodsdesc", payBean.getGoodsdesc());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (payBean != null) {
			LibHttpUtils.httpPostResponse(Constants.DOMAIN_URL + "/api/appsdk/createorder", jsonObject.toString(),
					new LibHttpUtils.OnRequestListener() {

						@Override
						public void beforeRequest(Object requestObj) {
						}

						@Override
						public void afterRequestSuccess(Response response) {
							// A non-200 status or a failed body read shows a toast and reports a
							// failure record; network errors report LibHttpUtils' record.
							if (response != null && response.code() == 200) {
								try {
									String message = response.body().string();
									// Any parsed record goes to onCreate whatever its errno;
									// nativePay then acts on errno 1001 or status 401.
									orderListener.onCreate(LibDataUtils.JsonStr2RetRecord(message));
									return;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							LibMessageUtils.showToastMessageLong(act, "创建订单失败请稍后再试", false);
							orderListener.onCreate(LibDataUtils.buildRetRecord(0, "创建订单失败请稍后再试", 302, new JSONObject()));
						}

						@Override
						public void afterRequestFailed(RetRecord retRecord) {
							orderListener.onCreate(retRecord);
						}
					});
		}
	}

	/**
	 * 向平台服务器请求支付状态
	 */
	public static void getPayResult(String orderNo, ePay payType, PayListener payListener, boolean isPaytoH5page) {
		String url = Constants.DOMAIN_URL + "/api/appsdk/getorder";
		JSONObject jsonObject = new JSONObject();
		String signStr = "";
		String key = "";
		try {
			// An empty orderNo falls back to the static order_no from the last h5Pay or nativePay.
			if (LibSysUtils.isEmpty(orderNo)) {
				orderNo = order_no;
			}
			jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
			jsonObject.put("order_no", orderNo);
			// A null payType puts a JSON null, which org.json treats as removing "type", so the
			// key is left out of the signed string.
			jsonObject.put("type", payType == null ? null : payType.ordinal() + "");
			signStr = LibMD5Utils.buildSignStr(jsonObject);
			key = FGSDKApi.getConfig("FG_APP_KEY");
			jsonObject.put("sign", LibMD5Utils.getMD5(signStr + "&key=" + key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LibHttpUtils.httpPostResponse(url, jsonObject.toString(), new LibHttpUtils.OnRequestListener() {

			@Override
			public void beforeRequest(Object requestObj) {
			}

			@Override
			public void afterRequestSuccess(Response response) {
				if (response != null && response.code() == 200) {
					try {
						String message = response.body().string();
						RetRecord retRecord = LibDataUtils.JsonStr2RetRecord(message);
						// For errno 1001 outside H5 mode, the record goes to the listener
						// unchanged.
						if (retRecord != null && retRecord.getErrno() == 1001) {
							JSONObject jsonData = retRecord.getData();
							if (!isPaytoH5page) {
								FGSDKApi.runMThread.execute(retRecord, payListener);
							} else {
								// In H5 mode, status 1 hides the dialog and forwards the record,
								// and status 2 replaces it with a failure record. Any other status
								// sends nothing, so the listener is not called.
								if (jsonData.optInt("status") == 1) {
									H5PayApi.hidePayDialog(mActivity);
									FGSDKApi.runMThread.execute(retRecord, payListener);
								} else if (jsonData.optInt("status") == 2) {
									retRecord = LibDataUtils.buildRetRecord(0, "支付失败，请稍后再试！",
											302, null);
									FGSDKApi.runMThread.execute(retRecord,
											payListener);
								}
							}
						} else {
							FGSDKApi.runMThread.execute(retRecord, payListener);
						}
						// The return skips the generic failure below; only a non-200 or null
						// response, or an IOException reading the body, reaches it.
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				RetRecord retRecord = LibDataUtils.buildRetRecord(0, "获取订单失败请稍后再试！",
						302, null);
				FGSDKApi.runMThread.execute(retRecord, payListener);
			}

			@Override
			public void afterRequestFailed(RetRecord retRecord) {
				// The record from LibHttpUtils is replaced with a fixed network message.
				retRecord = LibDataUtils.buildRetRecord(0, "网络状况不好，请稍后再试！",
						302, null);
				FGSDKApi.runMThread.execute(retRecord, payListener);
			}
		});
	}

	/**
	 * 原生支付 WEB支付
	 */
	public static void nativePay(final Activity activity, final PayBean payBean, final PayListener payListener) {
		// payListener must be non-null, since it is called directly on the caller's thread here.
		if (activity == null || payBean == null) {
			payListener.onPay(
					LibDataUtils.buildRetRecord(0, "未传入订单信息PayBean或当前场景Activity", 3001, new JSONObject()));
			return;
		}
		// Order creation runs on a new thread, and the UI work and listener calls are posted back
		// with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				createPlatformOrder(activity, payBean, new OrderListener() {

					@Override
					public void onCreate(RetRecord retRecord) {
						// A null record is dropped without any callback.
						if (retRecord != null) {
							if (retRecord.getErrno() == 1001) {
								try {
									// A record without order_no throws a JSONException that is
									// only logged, so no activity opens and the listener is not
									// called.
									order_no = retRecord.getData().getString("order_no");
									activity.runOnUiThread(new Runnable() {
										public void run() {
											Intent intent = new Intent(activity, FGSDKNewPayActivity.class);
											intent.putExtra("order_no", order_no);
											intent.putExtra("uid", UserApi.getUsername());
											intent.putExtra("money", payBean.getMoney());
											intent.putExtra("goodsnum", payBean.getGoodsnum());
											intent.putExtra("goodsdesc", payBean.getGoodsdesc());
											intent.putExtra("goodsname", payBean.getGoodsname());
											activity.startActivity(intent);
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// On 401, a fresh login and a retry of this native pay replace the
								// report to the listener.
								if (retRecord.getStatusCode() == 401) {
									repeatLogin401(activity, payBean, payListener, PayMode.NATIVE);
								} else {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											payListener.onPay(retRecord);
										}
									});
								}
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 原生支付 WEB支付
	 */
	public static void nativePay(final Activity activity, final String order_id, final PayListener payListener,
			final ePay payType) {
		if (activity == null || LibSysUtils.isEmpty(order_id)) {
			payListener.onPay(
					LibDataUtils.buildRetRecord(0, "未传入订单信息PayBean或当前场景Activity", 3001, new JSONObject()));
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every order record arrives with errno 1001, whatever its status; errors arrive
				// with other errno values and go to the listener.
				getPayResult(order_id, payType, new PayListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onPay(RetRecord retRecord) {
						// getPayResult is called with isPaytoH5page false, so every errno-1001
						// record arrives here unchanged, whatever its status.
						if (retRecord != null) {
							if (retRecord.getErrno() == 1001) {// 请求订单创建状态成功
								try {
									order_no = retRecord.getData().getString("order_no");
									final JSONObject data_obj = retRecord.getData();
									activity.runOnUiThread(new Runnable() {
										public void run() {// 跳转下一个activity
											Intent intent = new Intent(activity, FGSDKNewPayActivity.class);
											intent.putExtra("order_no", order_no);
											intent.putExtra("uid", UserApi.getUsername());
											try {
												// The goods fields come from the server record, not
												// a PayBean; a missing field is logged, and the
												// activity still starts with the extras put so far.
												intent.putExtra("money", data_obj.getDouble("money"));
												intent.putExtra("goodsnum", data_obj.getInt("goodsnum"));
												intent.putExtra("goodsdesc", data_obj.getString("goodsdesc"));
												intent.putExtra("goodsname", data_obj.getString("goodsname"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											activity.startActivity(intent);
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {// 请求订单后台状态失败
										payListener.onPay(retRecord);
									}
								});
							}
						}
					}
				}, false);
			}
		}).start();
	}

	/**
	 * h5支付
	 */
	public static void h5Pay(Activity activity, PayBean payBean, PayListener payListener) {
		// The activity and order number are stored before the hand-off so that a later
		// getPayResult can find them.
		payMode = PayMode.H5Pay;
		// Unlike nativePay, this uses the caller's own order id, not one issued by the server.
		PayApi.order_no = payBean.getOrderid();
		mActivity = activity;
		H5PayApi.pay(activity, payBean, payListener);
	}

	/**
	 * Selects which pay call repeatLogin401 retries after a new login.
	 */
	public enum PayMode {
		H5Pay, NATIVE, THIRD;
	}

	public static void repeatLogin401(final Activity act, final PayBean payBean, final PayListener payListener,
			final PayMode payMode) {
		// Sets the shared FGSDKApi.option to SWITCHACCOUNT before the login starts; it is not
		// reset here.
		FGSDKApi.option = eOption.SWITCHACCOUNT;
		UserApi._doNewLogin(act, new UserListener() {

			@Override
			public void beforeAuth() {
			}

			@Override
			public void doAuth() {
			}

			@Override
			public void afterAuth(RetRecord retRecord) {
				// Retries only when both errno is 1001 and status is 200. Otherwise the login
				// record goes to the pay listener. THIRD mode is never retried.
				if (retRecord.getErrno() == 1001 && retRecord.getStatusCode() == 200) {
					switch (payMode) {
						case H5Pay:
							PayApi.h5Pay(act, payBean, payListener);
							break;
						case NATIVE:
							PayApi.nativePay(act, payBean, payListener);
							break;
						default:
							break;
					}
				} else {
					// A failed login's record goes straight to the pay listener, on whatever
					// thread afterAuth runs.
					payListener.onPay(retRecord);
				}
			}

		});
	}
}
