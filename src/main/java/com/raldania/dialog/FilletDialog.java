/*
 * Builds a rounded dialog from a caller-supplied layout. The Builder inflates the layout and
 * stores texts, button backgrounds and click listeners through chained setters. create() writes
 * these into the inflated views and attaches them to the single dialog instance made in the
 * Builder's constructor. The dialog also holds a Handler that dismisses it when it receives a
 * message whose what is 0. The layout must contain views with the ids positiveButton,
 * negativeButton, message and top_tv, because bindViews looks up each one and casts it.
 */
package com.raldania.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FilletDialog extends Dialog {
    /**
     * A compile-time constant, which is what lets it serve as a case label in the handler's
     * switch.
     */
    private final int dismissWhat = 0;
    // Dismisses the current dialog when the dismiss message arrives.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case dismissWhat:
                    // Dismissing only while showing means a message that arrives after the dialog
                    // has already closed has no effect.
                    if (FilletDialog.this.isShowing()) {
                        FilletDialog.this.dismiss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    private final int showWhat = 1;

    public static class Builder {
        /**
         * Created once in the constructor, so every create() call on the same Builder rebinds the
         * views and returns this same dialog.
         */
        private final FilletDialog instance;
        /**
         * These two flags are applied in create(), so by default the dialog can be cancelled with
         * Back but not by touching outside it.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private View contentView;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveBackgroundRes;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String title;

        public Builder(Context context, int layoutId) {
            instance = new FilletDialog(context, R.style.fillet_dialog_style);
            // Inflating with a null parent drops the root's own layout params, so create()
            // supplies MATCH_PARENT width and WRAP_CONTENT height instead.
            this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        }

        private void bindViews() {
            this.contentView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Builder.this.positiveListener != null) {
                        // Both buttons pass 0 as the which argument, so a listener cannot tell
                        // them apart by it. Nothing here dismisses the dialog, so the listener
                        // must do that if it is wanted.
                        Builder.this.positiveListener.onClick(instance, 0);
                    }
                }
            });
            this.contentView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Builder.this.negativeListener != null) {
                        Builder.this.negativeListener.onClick(instance, 0);
                    }
                }
            });
            // A blank message, including the text "null", leaves whatever text the layout already
            // has.
            if (!StringUtils.isBlank(this.message)) {
                ((TextView) this.contentView.findViewById(R.id.message)).setText(this.message);
            }
            Button positiveButton = (Button) this.contentView.findViewById(R.id.positiveButton);
            String text = this.positiveText;
            // Null button text becomes an empty label rather than keeping the layout's text.
            if (text == null) {
                text = "";
            }
            positiveButton.setText(text);
            // A background of 0 means no resource was given, so the layout's own background stays.
            if (this.positiveBackgroundRes != 0) {
                positiveButton.setBackgroundResource(this.positiveBackgroundRes);
            }
            Button negativeButton = (Button) this.contentView.findViewById(R.id.negativeButton);
            text = this.negativeText;
            if (text == null) {
                text = "";
            }
            negativeButton.setText(text);
            if (this.negativeBackgroundRes != 0) {
                negativeButton.setBackgroundResource(this.negativeBackgroundRes);
            }
            // Without a title, the title view is set to GONE so that it takes no space.
            if (StringUtils.isBlank(this.title)) {
                this.contentView.findViewById(R.id.top_tv).setVisibility(View.GONE);
            } else {
                ((TextView) this.contentView.findViewById(R.id.top_tv)).setText(this.title);
            }
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Passing 0 as the background keeps the layout's background, and a null listener makes the
         * button do nothing on click.
         */
        public Builder setPositiveButton(String text, int backgroundRes, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveBackgroundRes = backgroundRes;
            this.positiveListener = listener;
            return this;
        }

        public FilletDialog create() {
            // The views are bound before they are attached so that the dialog shows the final
            // texts, and the cancel flags are then copied from the builder.
            bindViews();
            instance.addContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            instance.setContentView(this.contentView);
            instance.setCancelable(this.cancelable);
            instance.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            return instance;
        }

        public Builder setNegativeButton(String text, int backgroundRes, DialogInterface.OnClickListener onClickListener) {
            this.negativeText = text;
            this.negativeBackgroundRes = backgroundRes;
            this.negativeListener = onClickListener;
            return this;
        }

        /**
         * Set only through setNegativeButton, and 0 keeps the layout's background.
         */
        private int negativeBackgroundRes;
    }

    public FilletDialog(Context context, int style) {
        super(context, style);
    }
}
