/*
 * Base for dialogs whose subclass builds the Dialog in createDialog. The Activity constructor runs
 * that on the UI thread, marks the object new and ready, and creates the timer handler. Show, hide
 * and dismiss are each posted to the UI thread and keep currentShow in step. showDialog(int) also
 * sends a delayed message that dismisses the dialog later.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 自定义弹窗基础模块
 *
 */
public abstract class FGDialog{

    private Activity context;
    private Dialog fgDialog;
    private UserListener userListener;
    /**
     * True from a show until the next dismiss, hide or timed close.
     */
    private boolean currentShow = false;
    private boolean isNew = false;
    private boolean isInitComplete = false;
    private static final int DELAY_CLOSE_DIALOG_CODE = 0;
    /**
     * Created on the UI thread in the constructor runnable; the no-argument Handler constructor
     * binds it to that thread's looper.
     */
    private Handler mhandler;

    /**
     * Sets no activity, dialog or handler, so hideDialog and showDialog, which call
     * context.runOnUiThread, need the Activity constructor.
     */
    protected FGDialog(){

    }

    public FGDialog(final Activity act){
        this.context = act;
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fgDialog = createDialog(context);
                isNew = true;
                isInitComplete = true;
                initHandler();
            }
        });
    }

    private Dialog getDialog(){
        return fgDialog;
    }

    /**
     * Runs on the UI thread; the guard makes a second call keep the first handler.
     */
    private void initHandler(){
        if (mhandler == null) {
            mhandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what == DELAY_CLOSE_DIALOG_CODE) {
                        // The handler already runs on the UI thread, so runOnUiThread runs this at
                        // once.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentShow = false;
                                fgDialog.dismiss();
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * 判断弹框状态
     * @return
     */
    private boolean isAllowShowing(){
        if(!currentShow){
            currentShow = true;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Called once per object, on the UI thread, from the Activity constructor; every show, hide
     * and dismiss call acts on the dialog it returns.
     */
    protected abstract Dialog createDialog(final Activity act);


    public void dismissDialog(){
        if(fgDialog != null){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentShow = false;
                    fgDialog.dismiss();
                }
            });
        }
    }

    /**
     * hide keeps the dialog so a later showDialog shows it again, while dismissDialog removes it.
     */
    public void hideDialog(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fgDialog != null) {
                    currentShow = false;
                    fgDialog.hide();
                }
            }
        });

    }

    public boolean isNew(){
        return isNew;
    }

    /**
     * Sends no timer, so a delayed close still queued from showDialog(int) also closes this
     * showing.
     */
    public void showDialog(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fgDialog != null){
                    currentShow = true;
                    fgDialog.show();
                }
            }
        });
    }

    /**
     * timeOut is in milliseconds. An earlier delayed close is removed, so an older timeout cannot
     * dismiss a later showing.
     */
    public void showDialog(final int timeOut){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fgDialog != null){
                    currentShow = true;
                    fgDialog.show();
                    mhandler.removeMessages(DELAY_CLOSE_DIALOG_CODE);
                    mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG_CODE, timeOut);
                }
            }
        });

    }
}
