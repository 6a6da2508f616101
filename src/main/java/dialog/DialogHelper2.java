/*
 * Builds and shows a ConfirmDialog from the values held in a Builder, and offers four presets
 * (confirm, notice, alert, detailed) that differ only in their string resources and in which
 * buttons get text. Each show call creates a fresh ConfirmDialog and stores it in confirmDialog,
 * replacing the earlier reference without dismissing that dialog. The wrapped listener dismisses
 * the dialog first and then forwards the event to the Builder's callback, so callers do not need
 * to dismiss it themselves.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import app.ids.StringRes2;
import app.res.ResourceUtils;

public class DialogHelper2 {
  public ConfirmDialog confirmDialog;

  public DialogHelper2() {
  }

  /**
   * The listener looks up confirmDialog through getDialog at tap time, so it always dismisses the
   * most recently shown dialog of this helper.
   */
  public void show(final Context context, final DialogHelper2.Builder builder) {
    this.confirmDialog = new ConfirmDialog(context);
    this.confirmDialog.setTitle(DialogHelper2.Builder.getTitle(builder));
    this.confirmDialog.setMessage(DialogHelper2.Builder.getMessage(builder));
    this.confirmDialog.setMaxLines(DialogHelper2.Builder.getMaxLines(builder));
    this.confirmDialog.setNegativeText(DialogHelper2.Builder.getPositiveText(builder));
    this.confirmDialog.setPositiveText(DialogHelper2.Builder.getNegativeText(builder));
    this.confirmDialog.setCancelable(DialogHelper2.Builder.isCancelable(builder));
    this.confirmDialog.setListener(new ConfirmDialog.Callback2() {
      public void onPositive(Dialog dialog) {
        // Dismissal happens before the callback runs, so a callback that shows another dialog
        // through this helper does not have that new dialog closed by this step.
        DialogHelper2.getDialog(DialogHelper2.this).dismiss(context);
        if (DialogHelper2.Builder.getCallback(builder) != null) {
          DialogHelper2.Builder.getCallback(builder).onPositive(dialog);
        }

      }

      public void onNegative(Dialog dialog) {
        DialogHelper2.getDialog(DialogHelper2.this).dismiss(context);
        if (DialogHelper2.Builder.getCallback(builder) != null) {
          DialogHelper2.Builder.getCallback(builder).onNegative(dialog);
        }

      }
    });
    this.confirmDialog.show(context);
  }

  public void showConfirm(Context context, ConfirmDialog.Callback2 callback) {
    this.show(context, (new DialogHelper2.Builder()).setTitle(ResourceUtils.getString(StringRes2.confirmDialogTitle)).setPositiveText(ResourceUtils.getString(StringRes2.negativeButtonText)).setNegativeText(ResourceUtils.getString(StringRes2.positiveButtonText)).setCallback(callback));
  }

  /**
   * Only one button receives text here, so the other stays GONE in ConfirmDialog and the dialog
   * shows a single button.
   */
  public void showNotice(Context context, ConfirmDialog.Callback2 callback) {
    this.show(context, (new DialogHelper2.Builder()).setTitle(ResourceUtils.getString(StringRes2.noticeDialogTitle)).setNegativeText(ResourceUtils.getString(StringRes2.positiveButtonText)).setCallback(callback));
  }

  public void showAlert(Context context, ConfirmDialog.Callback2 callback) {
    this.show(context, (new DialogHelper2.Builder()).setTitle(ResourceUtils.getString(StringRes2.alertDialogTitle)).setPositiveText(ResourceUtils.getString(StringRes2.negativeButtonText)).setNegativeText(ResourceUtils.getString(StringRes2.positiveButtonText)).setCallback(callback));
  }

  /**
   * The only preset with a message; maxLines stays 0, so the message keeps the layout's line
   * limit.
   */
  public void showDetailed(Context context, ConfirmDialog.Callback2 callback) {
    this.show(context, (new DialogHelper2.Builder()).setTitle(ResourceUtils.getString(StringRes2.detailedDialogTitle)).setMessage(ResourceUtils.getString(StringRes2.detailedDialogMessage)).setNegativeText(ResourceUtils.getString(StringRes2.detailedPositiveButtonText)).setPositiveText(ResourceUtils.getString(StringRes2.negativeButtonText)).setCallback(callback));
  }

  public static ConfirmDialog getDialog(DialogHelper2 helper) {
    return helper.confirmDialog;
  }

  /**
   * Holds the values that show reads through the static getters. cancelable starts true and has no
   * fluent setter, so a cancel from the back key or an outside touch is possible and reaches the
   * callback as onNegative.
   */
  public static class Builder {
    public boolean cancelable = true;

    public String title;

    public String positiveText;

    public String negativeText;

    public int maxLines;

    public String message;

    public ConfirmDialog.Callback2 callback;

    public Builder() {
    }

    public DialogHelper2.Builder setCallback(ConfirmDialog.Callback2 callback) {
      this.callback = callback;
      return this;
    }

    public DialogHelper2.Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public DialogHelper2.Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public DialogHelper2.Builder setPositiveText(String text) {
      this.positiveText = text;
      return this;
    }

    public DialogHelper2.Builder setNegativeText(String text) {
      this.negativeText = text;
      return this;
    }

    public DialogHelper2.Builder setMaxLines(int maxLines) {
      this.maxLines = maxLines;
      return this;
    }

    public static ConfirmDialog.Callback2 getCallback(DialogHelper2.Builder builder) {
      return builder.callback;
    }

    public static boolean isCancelable(DialogHelper2.Builder builder) {
      return builder.cancelable;
    }

    public static String getNegativeText(DialogHelper2.Builder builder) {
      return builder.negativeText;
    }

    public static String getPositiveText(DialogHelper2.Builder builder) {
      return builder.positiveText;
    }

    public static int getMaxLines(DialogHelper2.Builder builder) {
      return builder.maxLines;
    }

    public static String getMessage(DialogHelper2.Builder builder) {
      return builder.message;
    }

    public static String getTitle(DialogHelper2.Builder builder) {
      return builder.title;
    }
  }
}
