/*
 * Stand-in for the material-dialogs library's MaterialDialog (0.8 API: Builder + ButtonCallback),
 * whose published builds need the pre-androidx support libraries. Only the members the app calls:
 * a message dialog with a positive and a negative button and a cancel listener, on the platform
 * AlertDialog.
 */
package com.dalveren.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class MaterialDialog {

    private final AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable)
                .setOnCancelListener(builder.cancelListener);
        if (builder.positiveText != null) {
            b.setPositiveButton(builder.positiveText, (d, which) -> {
                if (builder.callback != null) builder.callback.onPositive(this);
            });
        }
        if (builder.negativeText != null) {
            b.setNegativeButton(builder.negativeText, (d, which) -> {
                if (builder.callback != null) builder.callback.onNegative(this);
            });
        }
        dialog = b.create();
        if (builder.contentColor != null) {
            dialog.setOnShowListener(d -> {
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null) message.setTextColor(builder.contentColor);
            });
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Button clicks; each does nothing unless overridden. */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {}

        public void onNegative(MaterialDialog dialog) {}
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Integer contentColor;
        private boolean cancelable = true;
        private ButtonCallback callback;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
