/*
 * Callback receiving the real-name verification result as a RetRecord.
 */
package com.velritec.fgsdk.module.realName.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface RealNameListener {
    void onVerify(RetRecord record);
}
