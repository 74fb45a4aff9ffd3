/*
 * Enumerates the login types the SDK distinguishes, starting with guest, social-account and
 * phone-number login, then further account sources.
 */
package com.velritec.fgsdk.module.e;

/**
 * 联登类型
 */
public enum eLogin {

    GUEST,
    /**
     * QQ登录
     */
    QQ,
    /**
     * 微信登录
     */
    WX,
    /**
     * 手机号登录
     */
    PHONE,
    /**
     * 5G用户
     */
    VELRITEC,
    SAMSUNG,
    ANZHI,
    HAOYOU,
    WXSMALLPROJECT,
    OPPO,
    VIVO,
    MI,
    HUAWEI,
    MEIZU,
    ALIJIUYOU,
    BAIDU,
    QIHOO,
    TT,
    MM,
    LHH
}
