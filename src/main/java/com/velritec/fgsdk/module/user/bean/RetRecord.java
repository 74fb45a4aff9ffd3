/*
 * Immutable result handed to the SDK callbacks. The constructor sets errno, message, statusCode
 * and data once and checks none of them.
 */
package com.velritec.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * 通用返回记录：errno 1001 成功，0 失败；statusCode 为业务状态码（200 正常，302 失败）
 */
public class RetRecord {

    private final int errno;
    private final String message;
    private final int statusCode;
    /**
     * JsonStr2RetRecord stores null here when the reply has no object under data.
     */
    private final JSONObject data;

    public RetRecord(int errno, String message, int statusCode, JSONObject data) {
        this.errno = errno;
        this.message = message;
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getErrno() {
        return errno;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getData() {
        return data;
    }
}
