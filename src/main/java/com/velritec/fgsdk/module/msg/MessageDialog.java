/*
 * A themed message dialog, built by a nested Builder, that shows one inflated layout with optional
 * message text and can dismiss itself after a delay. The Builder's constructor creates the dialog
 * and attaches the layout. The setters only store values, except setDuration, which posts the
 * delayed close message at once. createMessageDialog then runs showImage and create in that order
 * and hands back the Builder's single dialog instance. The close message reaches the Handler,
 * which dismisses mDialog only if the dialog is still showing.
 */
package com.velritec.fgsdk.module.msg;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritec.fgsdk.R;

public class MessageDialog extends Dialog {

    /**
     * The dialog the delayed close message dismisses; Builder.setDuration points it at this same
     * instance before posting, so it is set whenever that message can arrive.
     */
    private MessageDialog mDialog;

    /**
     * The message code that setDuration posts and handleMessage matches to dismiss the dialog.
     */
    private final int CLOSE_ALERTDIALOG = 0;
    private final int CLOSE_SAMPLE_VIEW = 1;
    /**
     * With no Looper argument, Handler binds to the looper of the thread that constructs the
     * dialog, so that thread must have one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_ALERTDIALOG:
                    // Dismisses only while the dialog is on screen, so a timer that fires after
                    // the dialog was already closed does nothing.
                    if(isShowing()){
                        mDialog.dismiss();
                    }
                    break;
            }
        }

    };

    public void setDialog(MessageDialog dialog) {
        this.mDialog = dialog;
    }

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each Builder owns exactly one dialog, created in its constructor, so every
     * createMessageDialog call on the same Builder returns that same instance.
     */
    public static class Builder {
        private boolean imageFlag;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String singleButtonText;
        private View contentView;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;
        private View.OnClickListener singleButtonClickListener;
        private MessageDialog dialog;
        private View layout;
        private boolean usedImageFlag = false;

        public Builder(Context context) {
            dialog = new MessageDialog(context,R.style.fg_Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the size comes from the LayoutParams given to
            // addContentView below: full width, height wrapped to the content.
            layout = inflater.inflate(R.layout.fg_dialog_message, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void hideImage(){
            usedImageFlag = false;
        }

        /**
         * Only usedImageFlag decides whether showImage strips the message padding, and hideImage
         * clears that marker again.
         */
        public Builder setImage(boolean flag){
            this.imageFlag = flag;
            usedImageFlag = true;
            return this;
        }

        /**
         * The delay, in milliseconds, starts when this is called, not when the dialog is shown.
         * For example, calling setDuration(3000) and then showing the dialog 1000 ms later leaves
         * it visible for about 2000 ms.
         */
        public Builder setDuration(int mseconds){
            dialog.setDialog(dialog);
            dialog.mHandler.sendEmptyMessageDelayed(dialog.CLOSE_ALERTDIALOG, mseconds);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         View.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         View.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSingleButton(String singleButtonText,
                                       View.OnClickListener listener) {
            this.singleButtonText = singleButtonText;
            this.singleButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        private void hideButton() {
        }

        private void showSingleButton(){
            showImage();
        }

        private void showTwoButton(){
            showImage();
        }

        /**
         * In image mode, removes all padding from the message text view. It is found through the
         * dialog because the constructor already attached the layout with addContentView.
         */
        private void showImage(){
            if(usedImageFlag)
            {
                View messagelayout = dialog.findViewById(R.id.fg_message_text);
                messagelayout.getLayoutParams();
                messagelayout.setPadding(0,0,0,0);
            }
        }

        /**
         * Sets the message text only when it is non-null, so the layout's default text remains
         * otherwise. Afterwards the dialog can be cancelled with Back but not by touching outside
         * it.
         */
        @SuppressWarnings("deprecation")
        private void create() {
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.fg_message_text)).setText(message);
            }
            // Replaces the content attached in the constructor with the same layout, so the layout
            // is not added twice.
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * showImage must run while the layout is already attached, which the constructor
         * guarantees; create then fills in the text and the cancel rules.
         */
        public MessageDialog createMessageDialog() {
            hideButton();
            showImage();
            create();
            return dialog;
        }
    }
}
