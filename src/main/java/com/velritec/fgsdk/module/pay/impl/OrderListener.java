/*
 * Callback receiving the result of order creation as a RetRecord.
 */
package com.velritec.fgsdk.module.pay.impl;

import com.velritec.fgsdk.module.user.bean.RetRecord;

public interface OrderListener {
    void onCreate(RetRecord record);
}
