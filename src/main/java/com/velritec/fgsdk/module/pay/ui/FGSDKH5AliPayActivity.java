package com.velritec.fgsdk.module.pay.ui;

import com.alipay.sdk.app.H5PayActivity;

/**
 * wap支付
 */
public class FGSDKH5AliPayActivity extends H5PayActivity {

}
