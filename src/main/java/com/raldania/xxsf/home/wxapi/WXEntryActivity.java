/*
 * Subclass of the SDK's FGSDKWXEntryActivity in the wxapi package; both of its hooks, after create
 * and after a new intent, are empty.
 */
package com.raldania.xxsf.home.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.velritec.fgsdk.tencent.FGSDKWXEntryActivity;

public class WXEntryActivity extends FGSDKWXEntryActivity {
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void afterOnNewIntent(Intent intent) {
    }
}
