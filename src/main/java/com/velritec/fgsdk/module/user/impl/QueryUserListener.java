/*
 * Callback receiving user information as a RetRecord.
 */
package com.velritec.fgsdk.module.user.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface QueryUserListener {
    void onUserInfo(RetRecord record);
}
