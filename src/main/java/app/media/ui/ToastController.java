/*
 * Drives a camera toast view and several dialogs for one activity. show makes the toast visible,
 * optionally scales and fades it in over 300 ms with one shared AnimatorSet, and schedules
 * hideTask to make it invisible after 3 seconds; show and hide first drop any pending hideTask and
 * cancel a running animation, so overlapping calls do not fight. Confirm dialogs are built through
 * DialogHelper2, while the action sheet is kept in the dialog field so a new one replaces the old,
 * and its events go to the listeners given to setCallback and setDialogListener. stop and dismiss
 * show and hide a loading dialog.
 */
package app.media.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import app.ids.StringRes2;

import com.dalveren.sz.sysalia.ui.view.tool.CameraToastLayout;

import dialog.ActionSheetDialog2;
import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import dialog.LoadingDialog2;

import resources.ResourceUtils;

public class ToastController {
    public LoadingDialog2 toastHelper;
    public CameraToastLayout toastView;
    public final Activity activity;
    public AnimatorSet animatorSet = new AnimatorSet();
    public ActionSheetDialog2 dialog;
    public ConfirmDialog.Callback2 callback;
    public ActionSheetDialog2.Listener dialogListener;

    /**
     * One shared instance, so removeCallbacks can find and drop the exact runnable that was
     * posted.
     */
    public final Runnable hideTask = () -> hideView();

    /**
     * INVISIBLE keeps the toast's layout space, unlike hide, which uses GONE.
     */
    private void hideView() {
        if (toastView != null) {
            toastView.setVisibility(View.INVISIBLE);
        }
    }

    public ToastController(Activity activity, CameraToastLayout toastView) {
        this.activity = activity;
        this.toastView = toastView;
        this.toastHelper = new LoadingDialog2(activity);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss(activity);
        }
    }

    public void hide() {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // Unlike hideView, this dereferences toastView without a null check.
        toastView.removeCallbacks(hideTask);
        toastView.setVisibility(View.GONE);
    }

    public void cancelAnimation() {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void show(String tip, boolean showIcon, boolean animation) {
        toastView.removeCallbacks(hideTask);
        toastView.setVisibility(View.VISIBLE);
        toastView.setIconVisible(showIcon);
        toastView.setText(tip);
        // The same AnimatorSet is reused, so a running run is cancelled before new animators are
        // added.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (animation) {
            // Scale X, scale Y and alpha each go from 0 to 1 together over 300 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(toastView, View.SCALE_X, 0.0f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(toastView, View.SCALE_Y, 0.0f, 1.0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(toastView, View.ALPHA, 0.0f, 1.0f);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleY.setRepeatMode(ValueAnimator.RESTART);
            alpha.setRepeatMode(ValueAnimator.RESTART);
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.setDuration(300);
            animatorSet.start();
        } else {
            // Resets scale and alpha to full so a cancelled earlier animation cannot leave the
            // toast shrunk or faded.
            toastView.setScaleX(1);
            toastView.setScaleY(1);
            toastView.setAlpha(1);
        }
        // The 3000 ms hide is scheduled whether or not the toast animates.
        toastView.postDelayed(hideTask, 3000);
    }

    public void showWithoutAnimation(String tip, boolean showIcon) {
        show(tip, showIcon, false);
    }

    public void showDialog(String tip, String confirm, String cancel, ConfirmDialog.Callback2 callback) {
        DialogHelper2 dialogHelper1 = new DialogHelper2();
        DialogHelper2.Builder builder = new DialogHelper2.Builder()
                .setTitle(tip)
                .setNegativeText(confirm)
                .setPositiveText(cancel)
                .setCallback(callback);
        dialogHelper1.show(activity, builder);
    }

    public void showDefaultDialog() {
        DialogHelper2 dialogHelper1 = new DialogHelper2();
        // Each button reads the callback field when clicked, so a later setCallback still takes
        // effect; with no callback set, clicks do nothing here.
        DialogHelper2.Builder builder = new DialogHelper2.Builder()
                .setTitle(ResourceUtils.getString(StringRes2.default_dialog_title))
                .setNegativeText(ResourceUtils.getString(StringRes2.default_dialog_negative))
                .setPositiveText(ResourceUtils.getString(StringRes2.default_dialog_positive))
                .setCallback(new ConfirmDialog.Callback2() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        if (callback != null) {
                            callback.onPositive(dialog);
                        }
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        if (callback != null) {
                            callback.onNegative(dialog);
                        }
                    }
                });
        dialogHelper1.show(activity, builder);
    }

    public void showDialogWithListeners() {
        // Only one action sheet is kept: any current one is dismissed before a new one is created.
        if (dialog != null) {
            dialog.dismiss(activity);
        }
        dialog = new ActionSheetDialog2(activity);
        dialog.setListener(new ActionSheetDialog2.Listener() {

            @Override
            public void onAction(Dialog dialog, boolean isPositiveAction) {
                // Each event reads dialogListener at that moment, and a null listener ignores it.
                if (dialogListener != null) {
                    dialogListener.onAction(dialog, isPositiveAction);
                }
            }

            @Override
            public void onSecondary(Dialog dialog) {
                if (dialogListener != null) {
                    dialogListener.onSecondary(dialog);
                }
            }

            @Override
            public void onTertiary(Dialog dialog) {
                if (dialogListener != null) {
                    dialogListener.onTertiary(dialog);
                }
            }
        });
        dialog.show(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only when the dismissed dialog belongs to the current sheet, so
                // an older sheet closing cannot clear a newer one.
                if (ToastController.this.dialog != null && ToastController.this.dialog.getDialog() == dialog) {
                    ToastController.this.dialog = null;
                }
            }
        });
    }

    public void stop() {
        // stop shows the loading dialog, and dismiss hides it.
        toastHelper.show();
    }

    public void dismiss() {
        toastHelper.dismiss();
    }

    public void setCallback(ConfirmDialog.Callback2 callback) {
        this.callback = callback;
    }

    public void setDialogListener(ActionSheetDialog2.Listener listener) {
        this.dialogListener = listener;
    }
}
