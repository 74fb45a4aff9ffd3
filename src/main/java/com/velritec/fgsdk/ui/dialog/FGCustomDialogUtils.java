/*
 * Shows and closes the SDK's message, loading and button dialogs on an activity's UI thread. There
 * are two paths. The nested CustomDialog keeps one static dialog, one static listener and a
 * main-looper handler, so timed and loading dialogs from any instance replace each other and the
 * latest one is closed after its duration. The instance's builder-made dialogs are held in mDialog
 * and closed by closeMessageDialog. Every show and close method posts its work with runOnUiThread,
 * so callers may be on any thread. The builder is also created inside a UI-thread runnable, and a
 * later show call from the same thread is queued after it.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.CloseDialogListener;
import com.velritec.fgsdk.module.CustomMessageDialog;

public class FGCustomDialogUtils {
    /**
     * Activity whose UI thread creates the builder and runs the button-dialog and
     * closeMessageDialog work.
     */
    private Activity activity;
    /**
     * Last builder-made dialog; replaced by each showTwoButtonDialog or showSimpleButtonDialog
     * call, and the one closeMessageDialog dismisses.
     */
    private CustomMessageDialog mDialog;
    /**
     * Assigned inside a UI-thread runnable, so it can still be null right after the constructor
     * returns on another thread; the show methods read it only from runnables queued after that
     * one.
     */
    private CustomMessageDialog.Builder customMessageDialogBuilder;

    public FGCustomDialogUtils(Activity act){
        activity = act;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customMessageDialogBuilder = new CustomMessageDialog.Builder(activity);
            }
        });
    }

    /**
     * Closes the static CustomDialog dialog, not mDialog. The null check runs on the caller's
     * thread and act only chooses the thread, so a call through any activity closes the shared
     * dialog.
     */
    public void closeDialog(Activity act){
        if(act != null && CustomDialog.getDialog()!=null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the static field again when the runnable runs, so it dismisses
                    // whichever dialog is current at that moment.
                    CustomDialog.getDialog().dismiss();
                }
            });
        }
    }


    public void closeMessageDialog(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mDialog!=null) {
                    mDialog.dismiss();
                }
            }
        });
    }


    /**
     * Shows an avatar message dialog that the static handler closes after duration milliseconds,
     * replacing any CustomDialog dialog already shown; a null act does nothing.
     */
    public void showRunMThreadDialog(final Activity act, final String msg, final int duration) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Creating a dialog replaces the one static dialog and dismisses the one
                    // shown earlier through CustomDialog. It must be created before
                    // showDurationDialog, which shows whatever dialog is stored.
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, msg);
                    CustomDialog.showDurationDialog(duration);
                }
            });
        }
    }


    /**
     * Same as the three-argument form, but the timed close also calls listener.onClose. Setting
     * the listener after showDurationDialog is enough, because the delayed message cannot run on
     * the main looper before this runnable finishes.
     */
    public void showRunMThreadDialog(final Activity act, final String msg, final int duration,final CloseDialogListener listener) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, msg);
                    CustomDialog.showDurationDialog(duration);
                    // The listener is kept in a static field until the next dialog is created.
                    CustomDialog.setListener(listener);
                }
            });
        }
    }


    /**
     * Shows the animated loading dialog (icon 0 in _createDialog) and closes it after duration
     * milliseconds.
     */
    public void showRunMThreadLoadingDialog(final Activity act, final String msg, final int duration) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createLoadingDialog(act, msg);
                    CustomDialog.showDurationDialog(duration);
                }
            });
        }
    }

    /**
     * Shows the loading dialog with no timed close, so it stays until closeDialog runs or the next
     * CustomDialog dialog replaces it; Back cannot cancel it.
     */
    public void showRunMThreadLoadingMessageDialog(final Activity act, final String msg) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createLoadingMessage(act, msg).show();
                }
            });
        }
    }

    /**
     * Shows the avatar message dialog with no timed close and stores listener in the static field.
     */
    public void showRunMThreadMessageDialog(final Activity act, final String msg,final CloseDialogListener listener) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createMessageDialog(act, R.drawable.fg_avatar, msg).show();
                    CustomDialog.setListener(listener);
                }
            });
        }
    }

    /**
     * Shows the dialog that has a close button; clicking it posts a dismiss of the current static
     * dialog.
     */
    public void showRunMThreadMessageDialogIncludeClose(final Activity act, final String msg) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialog.createMessageDialogIncludeClose(act, msg).show();
                }
            });
        }
    }


    /**
     * Builds a two-button dialog from the shared builder, stores it in mDialog so
     * closeMessageDialog and getDialog can reach it, then shows it.
     */
    public void showTwoButtonDialog(final String alertText,final String confirmText,final String cancelText,
                          final View.OnClickListener confirmListener,final View.OnClickListener cancelListener)
    {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = customMessageDialogBuilder.
                        setMessage(alertText).setPositiveButton(confirmText,confirmListener).
                        setNegativeButton(cancelText, cancelListener).
                        createTwoButtonDialog();
                mDialog.show();
            }
        });
    }

    /**
     * Builds a one-button dialog from the shared builder, stores it in mDialog and shows it.
     */
    public void showSimpleButtonDialog(final String alertText, final String buttonText, final View.OnClickListener listener) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialog = customMessageDialogBuilder.setMessage(alertText).setSingleButton(buttonText, listener).createSingleButtonDialog();
                mDialog.show();
            }
        });
    }

    /**
     * The dialog last shown by showTwoButtonDialog or showSimpleButtonDialog, or null.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Static holder for one dialog at a time, shared by all FGCustomDialogUtils instances. Each
     * create method stores its result here through _createDialog, which first dismisses the old
     * dialog and cancels its timer and listener.
     */
    private static class CustomDialog{
        /**
         * The dialog created last; it stays set after dismissal, so getDialog returns non-null
         * once any dialog has been created.
         */
        private static Dialog dialog;
        /**
         * Message code for the delayed close, used as msg.what; it is not a time.
         */
        private static final int DELAY_CLOSE_DIALOG = 1000;
        private static final int IMMEDIATELY_CLOSE_DIALOG = 1001;
        /**
         * Called by the delayed close; every create clears it, so a listener belongs to one
         * dialog.
         */
        private static  CloseDialogListener mlistener;


        public static Dialog getDialog() {
            return dialog;
        }

        public static void setDuration(int duration) {
        }

        public static void setListener(CloseDialogListener listener){
            mlistener = listener;
        }


        /**
         * One of the create methods must have run first, or dialog is null. Creating the next
         * dialog removes the delayed message, so it closes only the dialog it was sent for.
         */
        public static void showDurationDialog(int time) {
            dialog.show();
            // time is the delay in milliseconds; for example, 3000 keeps the dialog up for three
            // seconds before handleMessage dismisses it.
            mhandler.sendEmptyMessageDelayed(DELAY_CLOSE_DIALOG, time);
        }


        private static void showDialog(int duration){
            if(dialog != null){
                dialog.dismiss();
            }
        }



        /**
         * 创建对话框
         *
         * @param context               上下文环境
         * @param layoutView            显示的布局
         * @param contentViewId         背景Id
         * @param progressId            图标控件Id
         * @param msgId                 文本控件Id
         * @param msg                   文本内容
         * @param icon                  图标id，为0时显示加载动画
         * @param closeId               关闭按钮Id
         * @return
         */
        private static Dialog _createDialog(Context context, int layoutView, int contentViewId, int progressId, int msgId, String msg, int icon,int closeId) {
            // The dialog shown before is closed with its pending close and its listener.
            if (getDialog() != null) {
                getDialog().dismiss();
            }
            mhandler.removeMessages(DELAY_CLOSE_DIALOG);
            mlistener = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent; the dialog later gets the inner LinearLayout found by
            // contentViewId as its content view, not the root v.
            View v = inflater.inflate(layoutView, null);

            LinearLayout layout = (LinearLayout) v.findViewById(contentViewId);
            ImageView progress = (ImageView) v.findViewById(progressId);
            TextView tv = (TextView) v.findViewById(msgId);

            // Only the close-button layout has a closeId view; the other create methods pass 0 and
            // skip this lookup.
            if(layoutView == R.layout.fg_loading_message_inclue_close){
                ImageView closeImg = (ImageView)v.findViewById(closeId);
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post runs the dismiss on the UI thread after the click handler
                        // returns.
                        tv.post(new Runnable() {
                            @Override
                            public void run() {
                               // getDialog() returns the current static dialog; an earlier
                               // one was dismissed when it was replaced.
                               getDialog().dismiss();
                            }
                        });
                    }
                });
            }

            // An icon of 0 selects the spinning animation on the image view; any other value is
            // taken as a drawable id, such as fg_avatar from the message dialogs.
            if (icon == 0) {
                // 加载动画
                Animation aniAnimation = AnimationUtils.loadAnimation(context, R.anim.fg_load_animation);
                progress.startAnimation(aniAnimation);
            } else {
                //加载头像
                progress.setImageResource(icon);
            }

            tv.setText(msg); // 设置加载信息
            // A new Dialog is built on every call; the create methods store it into the static
            // field.
            Dialog dialog = new Dialog(context, R.style.fg_loading_dialog); // 创建自定义样式dialog
            dialog.setCancelable(false); // 不可以用“返回键”取消
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT)); // 设置布局

            return dialog;
        }

        /**
         * 得到自定义的LoadingDialog
         *
         * @param context
         * @param msg
         * @return
         * 带加载动画
         */
        public static Dialog createLoadingDialog(Context context, String msg) {
            // Same arguments as createLoadingMessage, so both produce the animated loading view.
            return dialog =_createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, 0,0);
        }

        /**
         * 得到自定义的LoadingDialog
         *
         * @param context
         * @param msg
         * @return
         */
        public static Dialog createLoadingMessage(Context context, String msg) {
            return dialog = _createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, 0, 0);
        }

        /**
         * 得到自定义的Dialog
         *
         * @param context
         * @param imgRes
         * @param msg
         * @return
         */
        public static Dialog createMessageDialog(Context context, int imgRes, String msg) {
            // imgRes becomes the icon, so a nonzero id shows that image instead of the animation.
            return dialog = _createDialog(context, R.layout.fg_loading_message, R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img, R.id.fg_loading_message_text, msg, imgRes, 0);
        }

        /**
         * 得到自定义的LoadingDialog
         * 带关闭按钮
         * @param context
         * @param msg
         * @return
         */
        public static Dialog createMessageDialogIncludeClose(Context context, String msg){
            // Uses the close-button layout and passes the close image id; it is the only create
            // method that does.
            return dialog = _createDialog(context,R.layout.fg_loading_message_inclue_close,R.id.fg_loading_message_view,
                    R.id.fg_loading_message_img,R.id.fg_loading_message_text,msg,0,R.id.fg_close_image_btn);
        }

        /**
         * The handler is built during class initialization and bound to the main Looper, whatever
         * thread first uses CustomDialog.
         */
        private static Handler mhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch(msg.what){
                    case DELAY_CLOSE_DIALOG:
                        // dialog is whichever one is current when the message fires. _createDialog
                        // removes pending messages, so that is the dialog the message was sent
                        // for, and the listener is called only after it is dismissed.
                        if(dialog!=null) {
                            dialog.dismiss();
                            if(mlistener!=null) {
                                mlistener.onClose();
                            }
                        }
                        break;
                    case IMMEDIATELY_CLOSE_DIALOG:

                        break;
                }
            }
        };
    }
}
