/*
 * Holds four payment outcome values, NONE plus the three described below.
 */
package com.velritec.fgsdk.module.pay;

/**
 * 支付结果： 成功、失败、取消支付
 */
public enum PayResult {
	NONE, SUCCESS, FAILED, CANCEL;
}
