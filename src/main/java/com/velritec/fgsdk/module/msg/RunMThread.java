/*
 * Delivers a RetRecord result to one of six listener types on the UI thread of the Activity given
 * at construction. Java picks the overload from the static type of the callback argument, so an
 * untyped null literal would not compile. Each overload returns silently when the callback is
 * null. Otherwise it wraps the single listener call in a Runnable and passes it to
 * Activity.runOnUiThread. That Runnable runs at once when the caller is already on the UI thread
 * and is queued otherwise.
 */
package com.velritec.fgsdk.module.msg;

import android.app.Activity;
import android.os.Handler;

import com.velritec.fgsdk.module.openservice.OpenServiceListener;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.realName.impl.RealNameListener;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.QueryUserListener;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 文件描述：
 * 非UI线程转UI线程，在UI线程上执行回调
 */
public class RunMThread extends Handler {
    /**
     * The Activity whose UI thread runs every callback; it is dereferenced only when a non-null
     * callback is passed.
     */
    private Activity context;

    /**
     * Implicitly calls Handler's no-argument constructor, which requires a Looper on the
     * constructing thread.
     */
    public RunMThread(Activity context) {
        this.context = context;
    }

    /**
     * A payment result goes to onPay.
     */
    public void execute(final RetRecord r, final PayListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPay(r);
                }
            });
        }
    }

    /**
     * A verification result goes to onVerify.
     */
    public void execute(final RetRecord r, final RealNameListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onVerify(r);
                }
            });
        }
    }

    /**
     * A user-info query result goes to onUserInfo.
     */
    public void execute(final RetRecord r, final QueryUserListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onUserInfo(r);
                }
            });
        }
    }

    /**
     * A share result goes to onShare.
     */
    public void execute(final RetRecord r, final ShareListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onShare(r);
                }
            });
        }
    }

    /**
     * An auth result goes to afterAuth.
     */
    public void execute(final RetRecord r, final UserListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.afterAuth(r);
                }
            });
        }
    }

    /**
     * Only the failure path of OpenServiceListener goes through here, as entryFailed;
     * OpenServiceApi calls entrySuccess itself.
     */
    public void execute(final RetRecord r, final OpenServiceListener callback) {
        if (callback != null ) {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.entryFailed(r);
                }
            });
        }
    }
}
