/*
 * Builds a bottom-anchored dialog with a title and three buttons, and passes each button press to
 * a DialogActionListener. The constructor builds the dialog at once through createDialog.
 * createDialog takes the layout, title and confirm text from overridable getters and then calls
 * the onDialogCreated hook. showDialog and dismissDialog both check that the activity is not gone
 * before touching the dialog.
 */
package com.dalveren.sz.sysalia.draftbox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mediares.LayoutIds;
import mediares.StringIds;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.files.ActivityUtils;

import mediaui.ResourceUtils;

public class DraftLoadingDialog implements View.OnClickListener {
    /**
     * Created once in the constructor and never replaced, so show and dismiss always act on the
     * same dialog.
     */
    public final Dialog dialog;
    /**
     * Read when a button is clicked rather than when it is wired, so a listener set after
     * construction still gets events; while it is null, clicks do nothing.
     */
    public DialogActionListener listener;

    public DraftLoadingDialog(Context context) {
        this.dialog = createDialog(context);
    }

    public void dismissDialog(Context context) {
        if (ActivityUtils.isActivityGone(context)) {
            return;
        }
        // The isShowing check skips a dialog that was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs from the constructor, so subclass overrides of getLayoutId, getTitleTextId,
     * getConfirmTextId and onDialogCreated execute before the subclass's own fields are
     * initialized and must not depend on them.
     */
    public final Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context, ThemeRes.bottomDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(getLayoutId());

        // The window may be null; width, gravity and animation are then left as the theme sets
        // them.
        final Window win = dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ResourceUtils.getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
            win.setWindowAnimations(ThemeRes.bottomDialogAnimation);
        }
        // Called after the window is sized but before the views are bound, so a subclass can
        // adjust the window or content first.
        onDialogCreated(dialog);

        TextView titleTxt = (TextView) dialog.findViewById(ViewIds.titleView);
        titleTxt.setText(ResourceUtils.getString(getTitleTextId()));

        TextView acceptBtn = dialog.findViewById(ViewIds.leftButton);
        acceptBtn.setText(ResourceUtils.getString(getConfirmTextId()));
        // The buttons never dismiss the dialog themselves; the listener decides, and it receives
        // the dialog so it can close it.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(dialog);
                }
            }
        });

        TextView rightBtn = dialog.findViewById(ViewIds.rightButton);
        rightBtn.setText(ResourceUtils.getString(StringIds.dialogRightAction));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(dialog);
                }
            }
        });

        TextView actionBtn = dialog.findViewById(ViewIds.actionButton);
        actionBtn.setText(ResourceUtils.getString(StringIds.dialogAction));
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The action button always reports false for isDoubleClick.
                    listener.onActionClick(dialog, false);
                }
            }
        });

        return dialog;
    }

    public void showDialog(Context context) {
        if (dialog == null || ActivityUtils.isActivityGone(context)) {
            return;
        }
        // Any exception from show is logged and swallowed, so the caller is not interrupted.
        try {
            dialog.show();
        } catch (Exception e) {
            MediaLog.logThrowable(e, "showLoadingDialog error");
        }
    }

    public int getLayoutId() {
        return LayoutIds.draftBoxDialog;
    }

    public int getTitleTextId() {
        return StringIds.dialogTitle;
    }

    public int getConfirmTextId() {
        return StringIds.dialogConfirm;
    }

    public void onDialogCreated(Dialog dialog) {
    }

    @Override
    public void onClick(View v) {
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;

    }

    /**
     * Callbacks for the three buttons; each receives the dialog so the handler can dismiss it or
     * read its views.
     */
    public interface DialogActionListener {
        void onLeftClick(Dialog dialog);

        void onRightClick(Dialog dialog);

        void onActionClick(Dialog dialog, boolean isDoubleClick);
    }
}
