/*
 * A title-less dialog built from the dialog_update layout. It can only be created through
 * Builder.show, because the constructor is private. The Builder setters store the texts, the
 * listeners and the cancelable flag, and return the builder for chaining. show inflates the
 * layout, fills the four texts, and wraps each button click so the stored listener receives the
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; it then shows the dialog.
 */
package com.ralsarex.volunteer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsarex.volunteer.R;

/**
 * 版本更新提示框：标题、更新说明和两个按钮。
 */
public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so unless changed, the back key cancels the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 创建并显示对话框
         */
        public UpdateDialog show() {
            // Each call builds a new dialog from the builder's current values, so one builder can
            // show several dialogs.
            final UpdateDialog dialog = new UpdateDialog(context);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update);
            ((TextView) dialog.findViewById(R.id.update_title_text)).setText(title);
            ((TextView) dialog.findViewById(R.id.update_message_text)).setText(message);
            TextView positive = (TextView) dialog.findViewById(R.id.update_positive_text);
            TextView negative = (TextView) dialog.findViewById(R.id.update_negative_text);
            // Text that was never set is null, which a TextView shows as empty.
            positive.setText(positiveText);
            negative.setText(negativeText);
            // Neither click handler dismisses the dialog; it stays open unless the listener closes
            // it.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            // The flag is applied before show, so it is in effect from the moment the dialog
            // appears.
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
