/*
 * Bridge object for WebView JavaScript: its annotated pay and showLogin methods pass the option
 * string to the hosting FGMainActivity and return an empty string.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.FGMainActivity;

public class JsInteration {

    private FGMainActivity context;

    public JsInteration(Context context) {
        super();
        // Throws ClassCastException unless the context is an FGMainActivity.
        this.context = (FGMainActivity)context;
    }


    @JavascriptInterface
    public String pay(String option) {
        context.pay(option);
        return "";
    }


    @JavascriptInterface
    public String showLogin(String option) {
        context.showLogin(option);
        return "";
    }
}
