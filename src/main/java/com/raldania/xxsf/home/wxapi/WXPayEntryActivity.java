/*
 * Empty subclass that puts the SDK's FGSDKWxPayEntryActivity in this app's wxapi package.
 */
package com.raldania.xxsf.home.wxapi;

import com.velritec.fgsdk.module.pay.ui.FGSDKWxPayEntryActivity;

public class WXPayEntryActivity extends FGSDKWxPayEntryActivity {
}
