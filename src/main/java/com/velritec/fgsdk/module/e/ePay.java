package com.velritec.fgsdk.module.e;

/**
 * 支付的方式
 */
public enum ePay {

    H5PAY,
    /**
     * 支付宝支付
     */
    ALIPAY,
    /**
     * 微信扫码支付
     */
    WECHATSCANPAY,
    /**
     * 微信公众号支付
     */
    WECHATSPUBILCPAY,
    /**
     * 应用宝支付
     */
    YYBPAY,
    /**
     * 微信APP支付
     */
    WECHATAPPPAY,
    /**
     * 三星支付
     */
    SAMSUNGPAY,
    /**
     * 安智游戏中心支付
     */
    ANZHIPAY,
    /**
     * 好游游戏中心支付
     */
    HAOYOUPAY,
    OTHER_1,
    OTHER_2,
    /**
     * OPPO支付
     */
    OPPOPAY,
    /**
     * VIVO支付
     */
    VIVOPAY,
    /**
     * 小米支付
     */
    XIAOMIPAY,
    /**
     * 华为支付
     */
    HUAWEIPAY,
    /**
     * 魅族支付
     */
    MEIZUPAY,
    /**
     * 阿里九游支付
     */
    ALIJYPAY,
    /**
     * 百度支付
     */
    BAIDUPAY,
    /**
     * 360支付
     */
    QIHOOPAY,
    /**
     * 头条支付
     */
    TTPAY,
    /**
     * 移动MM支付
     */
    MMPAY,
    LHHPAY,

}
