/*
 * Shared integer codes: ERROR and SUCCESS result values, distinct request codes from 1100 to 1105,
 * and three login callback codes (1 success, 2 cancel, 3 error).
 */
package com.velritec.fgsdk.comm;

public class RequestCode {
    public static final int ERROR = 0;
    public static final int SUCCESS = 1001;
    /**
     * 权限检查
     */
    public static final int PERMISSION_ACTIVITY_REQUEST_CODE = 1100;
    /**
     * 未知程序源Activity请求码
     */
    public static final int UNKNOWN_APP_ACTIVITY_REQUEST_CODE = 1101;

    /**
     * Uses 1105 rather than the next number in order, so it stays distinct from the other request
     * codes, which end at 1104.
     */
    public static final int UNKNOWN_APP_ACTIVITY_REQUEST_CODE2 = 1105;
    /**
     *  H5pay页面Activity请求码
     */
    public static final int H5PAY_ACTIVITY_REQUEST_CODE = 1102;

    /**
     * 网络 - 权限 检查
     */
    public static final int INTENT_NETWORK_REQUEST_CODE = 1103;

    /**
     * Login activity request code
     */
    public static final int FGSDK_LOGIN_REQUEST_CODE = 1104;

    /**
     * These three callback values start at 1, so none of them equals ERROR (0).
     */
    public static final int AUTH_LOGIN_SUCCESS_CALLBACK_CODE = 1;
    public static final int AUTH_LOGIN_CANCEL_CALLBACK_CODE = 2;
    public static final int AUTH_LOGIN_ERROR_CALLBACK_CODE = 3;
}
