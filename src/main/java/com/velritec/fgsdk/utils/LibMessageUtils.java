/*
 * Shows short messages to the user as toasts or as a MessageDialog, moving to the main thread
 * where needed because both are created there.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velritec.fgsdk.module.msg.MessageDialog;

public class LibMessageUtils {

    /**
     * A flag of true means the caller is already on the main thread, so the toast is shown at
     * once. False posts it to the main looper, so this can be called from worker threads.
     */
    private static void _doShowToast(final Context context, final String msg, final int length, boolean flag){
        if(flag){
            Toast.makeText(context, msg, length).show();
        }else{
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, length).show();
                }
            });
        }

    }
    private static void _showDialogMessage(final Activity context, final String alertText, final int duration){
        // runOnUiThread runs the code at once when already on the UI thread; otherwise it queues
        // the dialog creation there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MessageDialog.Builder(context).setMessage(alertText).setDuration(duration).createMessageDialog().show();
            }
        });

    }

    public static void showDialogMessage(final Activity context, final String alertText){

        // Passes 2000 as the default duration to the dialog builder.
        _showDialogMessage(context, alertText,2000);
    }

    public static void showDialogMessage(final Activity context, final String alertText, int duration){

        _showDialogMessage(context, alertText, duration);
    }

    public static void showToastMessageLong(Context context, String msg, boolean flag){
        _doShowToast(context, msg, Toast.LENGTH_LONG, flag);
    }

    public static void showToastMessageShort(Context context, String msg, boolean flag){
        _doShowToast(context, msg, Toast.LENGTH_SHORT, flag);
    }
}
