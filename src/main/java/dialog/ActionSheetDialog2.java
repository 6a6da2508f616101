/*
 * Builds a full-width sheet pinned to the bottom of the screen with two option rows and a cancel
 * row, and sends each tap to one Listener that can be set or replaced after construction. The
 * Dialog is created once in the constructor, so every later show and dismiss reuses the same
 * window and views. Taps are only reported: the sheet stays open until the listener or a caller
 * dismisses it. show and dismiss both return early when the owning activity is gone.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.files.ActivityUtils;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.res.ResourceUtils;

public class ActionSheetDialog2 implements View.OnClickListener {
  public final Dialog dialog;

  public Listener listener;

  public ActionSheetDialog2(Context context) {
    this.dialog = this.createDialog(context);
  }

  public void dismiss(Context context) {
    if (ActivityUtils.isActivityGone(context)) {
      return;
    }
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }

  /**
   * Runs from the constructor before any listener can exist, so each click handler reads the
   * listener field at tap time instead of capturing it; a listener set later is still reached, and
   * a null one makes taps do nothing.
   */
  public final Dialog createDialog(Context context) {
    final Dialog result = new Dialog(context, ThemeRes.bottomDialog);
    result.setCanceledOnTouchOutside(true);
    result.setCancelable(true);
    result.setContentView(ResourceIds.actionSheetDialogLayout);
    Window window = result.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = ResourceUtils.getScreenWidth();
      // 80 is Gravity.BOTTOM, which together with the full screen width and the bottom animation
      // anchors the sheet to the lower edge.
      attributes.gravity = 80;
      window.setAttributes(attributes);
      window.setWindowAnimations(ThemeRes.bottomDialogAnimation);
    }

    TextView firstOption = result.findViewById(ViewIds.firstOptionButton);
    firstOption.setText(ResourceUtils.getString(StringRes2.actionSheetFirstOption));
    firstOption.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onTertiary(result);
        }

      }
    });
    TextView secondOption = result.findViewById(ViewIds.positiveButton);
    secondOption.setText(ResourceUtils.getString(StringRes2.actionSheetSecondOption));
    secondOption.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onSecondary(result);
        }

      }
    });
    // The cancel row passes false as the flag and does not close the dialog itself; closing is
    // left to the listener.
    TextView cancelOption = result.findViewById(ViewIds.negativeButton);
    cancelOption.setText(ResourceUtils.getString(StringRes2.negativeButtonText));
    cancelOption.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onAction(result, false);
        }

      }
    });
    return result;
  }

  public Dialog getDialog() {
    return this.dialog;
  }

  public void onClick(View view) {
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    this.dialog.setOnDismissListener(listener);
  }

  public void show(Context context) {
    // Showing a window for a finished activity would fail, so the call returns early; any other
    // exception from show is logged, not rethrown.
    if (this.dialog == null || ActivityUtils.isActivityGone(context)) {
      return;
    }

    try {
      this.dialog.show();
    } catch (Exception e) {
      MediaLog.logThrowable(e, "showLoadingDialog error");
    }
  }

  public interface Listener {
    void onAction(Dialog dialog, boolean flag);

    void onSecondary(Dialog dialog);

    void onTertiary(Dialog dialog);
  }

  /**
   * Static accessor that returns the listener field as it stands, which may be null.
   */
  public static Listener getListener(ActionSheetDialog2 actionSheetDialog) {
    return actionSheetDialog.listener;
  }
}
