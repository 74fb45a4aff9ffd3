/*
 * Callback pair for entering the game server: JSON data on success, a RetRecord on failure.
 */
package com.velritec.fgsdk.module.openservice;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONObject;

/**
 * 开服仪式回调：已开服或倒计时结束时进入游戏，检查失败时返回失败信息
 */
public interface OpenServiceListener {
    void entrySuccess(JSONObject data);

    void entryFailed(RetRecord record);
}
