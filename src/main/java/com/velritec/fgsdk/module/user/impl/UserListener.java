/*
 * ThirdPartyLoginDialog calls doAuth when the player presses the game's own login button.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

/**
 * 登陆回调：beforeAuth 在第三方授权之前，doAuth 由游戏自行登陆，afterAuth 返回登陆结果
 */
public interface UserListener {
    void beforeAuth();

    void doAuth();

    void afterAuth(RetRecord record);
}
