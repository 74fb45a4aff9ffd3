/*
 * Message dialog built through a nested Builder. The Builder inflates fg_dialog_layout and
 * collects title, message or custom content, and button texts and listeners. One of three create
 * methods then chooses the button area: none, a single button or two buttons. Each then calls
 * create to fill the text and set cancel rules. Setters must come before the create call they
 * should affect. setDuration sends a delayed message to this dialog's Handler, which dismisses the
 * dialog if it is showing when the delay ends.
 */
package com.velritec.fgsdk.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;

/**
 * 提示弹框
 */
public class CustomMessageDialog extends Dialog {

    /**
     * Target of the timed dismiss. setDuration is the only caller of setDialog shown, and it sets
     * this to the dialog itself.
     */
    private CustomMessageDialog mDialog;

    //定义常量
    private final int CLOSE_ALERTDIALOG = 0;
    /**
     * Has a case in handleMessage that does nothing.
     */
    private final int CLOSE_SAMPLE_VIEW = 1;

    public CustomMessageDialog(Context context) {
        super(context);
    }

    public CustomMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setDialog(CustomMessageDialog dialog){
        mDialog=dialog;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_ALERTDIALOG:
                    // Checks isShowing so a delay that ends before show, or after the user closed
                    // the dialog, does nothing.
                    if (isShowing())
                        mDialog.dismiss();
                    break;
                case CLOSE_SAMPLE_VIEW:
                    break;
            }
        }

    };

    /**
     * 提示框构建器
     */
    public static class Builder {
        private CustomMessageDialog dialog;
        private View layout;
        private View.OnClickListener positiveButtonClickListener, negativeButtonClickListener, singleButtonClickListener;
        private String title, message, positiveButtonText, negativeButtonText, singleButtonText;

        public Builder(Context context) {
            // Created in the Builder constructor, so every setter and create method works on this
            // one instance.
            dialog = new CustomMessageDialog(context, R.style.fg_custom_dialog);
            // Inflated with no parent and added as content right away, so dialog.findViewById can
            // find its views before create runs.
            layout = ((LayoutInflater) context.getSystemService(  Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fg_dialog_layout, null);
            dialog.addContentView(layout,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * 图片框显示标志：usedImageFlag 为是否显示图片框，imageFlag 为成功或失败图片
         */
        private boolean imageFlag;
        /**
         * While false, showImage leaves both image views as the layout defines them.
         */
        private boolean usedImageFlag = false;

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        private View contentView;

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置指定个按钮的提示框
         */
        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSingleButton(String text, View.OnClickListener listener) {
            singleButtonText = text;
            singleButtonClickListener = listener;
            return this;
        }

        /**
         * Runs showImage before switching the button areas; only one of singleButtonLayout and
         * twoButtonLayout stays visible.
         */
        private void showSingleButton() {
            showImage();
            /**
             * 顺序注意点
             */
            layout.findViewById(R.id.singleButtonLayout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.twoButtonLayout).setVisibility(View.GONE);
        }

        private void showTwoButton() {
            showImage();
            layout.findViewById(R.id.singleButtonLayout).setVisibility(View.GONE);
            layout.findViewById(R.id.twoButtonLayout).setVisibility(View.VISIBLE);
        }

        public Builder setImage(boolean flag){
            this.imageFlag = flag;
            usedImageFlag = true;
            return this;
        }

        /**
         * A true imageFlag shows the success image and a false one shows the error image; in both
         * cases the content container's padding is set to zero.
         */
        private void showImage() {
            if(usedImageFlag){
                if(imageFlag){
                    dialog.findViewById(R.id.success_image).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
                }else{
                    dialog.findViewById(R.id.error_image).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
                }
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.content);
                linearLayout.getLayoutParams();
                //设置Padding
                linearLayout.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Also clears usedImageFlag, so a later create method will not show either image again.
         */
        public void hideImage(){
            usedImageFlag = false;
            dialog.findViewById(R.id.success_image).setVisibility(View.GONE);
            dialog.findViewById(R.id.error_image).setVisibility(View.GONE);
        }

        private void hideButton() {
            layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
        }

        private void create() {
            // A message takes priority over a custom content view. If both are null, the content
            // area stays as the layout defines it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView topTV = (TextView) layout.findViewById(R.id.top_tv);
            if(title != null){
                topTV.setVisibility(View.VISIBLE);
                topTV.setText(title);
            }else{
                topTV.setVisibility(View.GONE);
            }
            // Sets the same layout view that the constructor already added, after all text and
            // visibility changes above have been applied.
            dialog.setContentView(layout);
            // The back key can cancel the dialog, but touching outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Hides the whole button area, so this dialog closes only through cancel or setDuration.
         */
        public CustomMessageDialog createMessageDialog() {
            hideButton();
            showImage();
            create();
            return dialog;
        }

        /**
         * Listeners are attached even when null; a null listener just leaves the button without a
         * click handler.
         */
        public CustomMessageDialog createTwoButtonDialog() {
            showTwoButton();
            ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(positiveButtonClickListener);
            ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(negativeButtonClickListener);
            // The button texts fall back to "是" and "否" (yes and no) when none was set.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
            } else {
                ((Button) layout.findViewById(R.id.positiveButton)).setText("是");
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
            } else {
                ((Button) layout.findViewById(R.id.negativeButton)).setText("否");
            }
            create();
            return dialog;
        }

        public CustomMessageDialog createSingleButtonDialog() {
            showSingleButton();
            ((Button) layout.findViewById(R.id.singleButton)).setOnClickListener(singleButtonClickListener);
            // Falls back to "返回" when no text was set.
            if (singleButtonText != null) {
                ((Button) layout.findViewById(R.id.singleButton)).setText(singleButtonText);
            } else {
                ((Button) layout.findViewById(R.id.singleButton)).setText("返回");
            }
            create();
            return dialog;
        }

        /**
         * The delay starts at this call, not when the dialog is shown. For example,
         * setDuration(2000) followed by show 500 ms later dismisses the dialog about 1500 ms after
         * it appears. Each call sends another message.
         */
        public Builder setDuration(int millisecond) {
            dialog.setDialog(dialog);
            dialog.mHandler.sendEmptyMessageDelayed(dialog.CLOSE_ALERTDIALOG, millisecond);
            return this;
        }
    }
}
