package com.velritec.fgsdk.module.openservice;

import org.json.JSONObject;

/**
 * 开服仪式回调：已开服或倒计时结束时进入游戏
 */
public interface OpenServiceListener {
    void entrySuccess(JSONObject data);
}
