/*
 * Subclasses the Alipay SDK's H5AuthActivity and adds or overrides nothing.
 */
package com.velritec.fgsdk.module.pay.ui;

import com.alipay.sdk.app.H5AuthActivity;

public class FGSDKH5AlipayAuthActivity extends H5AuthActivity {

}
