/*
 * Turns server JSON replies into RetRecord objects and packs the outcome of a synchronous request
 * into a JSON string.
 */
package com.velritec.fgsdk.utils;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据处理工具类
 */
public class LibDataUtils {

    public static RetRecord buildRetRecord(int errno, String message, int statusCode, JSONObject data) {
        return new RetRecord(errno, message, statusCode, data);
    }

    /**
     * 服务端 JSON：{"errno":1001,"errmsg":"...","statusCode":200,"data":{...}}，无法解析时返回 null
     */
    public static RetRecord JsonStr2RetRecord(String body) {
        // A null or empty body, as HttpConnection.post returns on failure, gives null without
        // parsing.
        if (LibSysUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(body);
            // errno is required, so a missing or non-numeric errno falls into the catch and
            // returns null. errmsg, statusCode and data default to an empty string, 0 and null.
            return buildRetRecord(obj.getInt("errno"), obj.optString("errmsg"), obj.optInt("statusCode"), obj.optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步请求结果：{"success":..,"message":..,"body":..,"request":..}
     */
    public static String formatData(boolean isSuccessful, String message, String body, String requestData) {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value, so a null message, body or request
            // is left out of the result.
            obj.put("success", isSuccessful);
            obj.put("message", message);
            obj.put("body", body);
            obj.put("request", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
