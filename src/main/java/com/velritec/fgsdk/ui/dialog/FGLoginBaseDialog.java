/*
 * Base for login dialogs that keep one Dialog per subclass across openings. On the activity's UI
 * thread, the constructor looks up its runtime class name in FGDialogManagerUtils. If it is found,
 * the constructor reuses that instance's Dialog, hands it the new userListener, calls
 * repeatInitParam and marks itself not new. Otherwise it calls createDialog and registers itself.
 * Show, hide and dismiss post to the UI thread and keep currentShow in step, and showDialog(int)
 * schedules a timed close through the handler.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.velritec.fgsdk.module.user.impl.UserListener;

import java.util.LinkedList;

/**
 * 自定义弹窗基础模块
 *
 */
public abstract class FGLoginBaseDialog {

    private Activity context;
    private Dialog fgDialog;
    /**
     * Listener of the opening that built this object; when a later opening reuses the registered
     * instance, that instance's field is overwritten with the newer listener.
     */
    private UserListener userListener;
    private boolean currentShow = false;
    private boolean isNew = false;
    private boolean isInitComplete = false;
    private static final int DELAY_CLOSE_DIALOG_CODE = 0;
    private Handler mhandler;

    private interface InitListener{
        void onInit(boolean isSuccess);
    }

    LinkedList waitQueue = new LinkedList();



    public FGLoginBaseDialog(final Activity act,final UserListener userListener) {
        this.context = act;
        this.userListener = userListener;
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is the runtime subclass name, so each concrete dialog class has its own
                // entry.
                if (FGDialogManagerUtils.getDialog(FGLoginBaseDialog.this.getClass().getName()) != null) {
                    // The Dialog is shared with the registered instance, so showing or dismissing
                    // through either object acts on the same window, while each object keeps its
                    // own currentShow and handler.
                    fgDialog = FGDialogManagerUtils.getDialog(FGLoginBaseDialog.this.getClass().getName()).getDialog();
                    // The registered instance's buttons report to the listener of this opening.
                    FGDialogManagerUtils.getDialog(FGLoginBaseDialog.this.getClass().getName()).userListener = userListener;
                    // Runs on this new object with the reused Dialog already in fgDialog;
                    // createDialog is not called on this path.
                    repeatInitParam(context);
                    isNew = false;
                } else {
                    fgDialog = createDialog(context);
                    // Only the first object of a subclass is registered; later ones find it above
                    // and are not stored.
                    FGDialogManagerUtils.putDialog(FGLoginBaseDialog.this.getClass().getName(),FGLoginBaseDialog.this);
                    isNew = true;
                }
                isInitComplete = true;
                // Runs on both paths, so every object gets its own handler on the UI thread.
                initHandler();
            }
        });
    }

    private Dialog getDialog(){
        return fgDialog;
    }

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
     * Called only when no object of the subclass is registered, on the UI thread.
     */
    protected abstract Dialog createDialog(final Activity act);

    /**
     * 重复对参数初始化方法
     * @param act
     */
    public abstract void repeatInitParam(Activity act);


    /**
     * Dismissing leaves the object registered, so its Dialog is reused by the next opening.
     */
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
     * For the registered instance, this is the listener of the latest opening, not the first.
     */
    public UserListener getUserListener() {
        return userListener;
    }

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

    public void showDialog(final int timeOut){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fgDialog != null){
                    currentShow = true;
                    fgDialog.show();
                    // timeOut is in milliseconds. A delayed close from an earlier call is
                    // removed, so it cannot dismiss this showing.
                    mhandler.removeMessages(DELAY_CLOSE_DIALOG_CODE);
                    mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG_CODE, timeOut);
                }
            }
        });

    }
}
