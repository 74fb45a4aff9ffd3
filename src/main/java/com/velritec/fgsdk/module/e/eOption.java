/*
 * SDK flows: login, account switch, share, payment kinds and real-name verification.
 */
package com.velritec.fgsdk.module.e;

/**
 * 当前进行中的 SDK 流程
 */
public enum eOption {
    LOGIN, SWITCHACCOUNT, SHARE, PAY, WECHATPAY, NATIVEPAY, WECHATPAYSUCCESS, ALIPAY, REAL_NAME_AUTH
}
