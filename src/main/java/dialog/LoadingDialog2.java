/*
 * Shows a non-cancelable loading dialog built from a fixed layout, with no views to set up. show
 * does nothing when the dialog is already showing or the activity is gone, so repeated calls are
 * harmless, and it logs any exception instead of throwing it. dismiss likewise does nothing for a
 * gone activity or a dialog that is not showing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import app.files.ActivityUtils;
import app.ids.ResourceIds;
import app.ids.ThemeRes;
import app.log3.MediaLog;

public class LoadingDialog2 {
  public Context context;

  public Dialog dialog;

  public LoadingDialog2(Context context) {
    this.context = context;
    dialog = createDialog(context);
  }

  public void dismiss() {
    if (ActivityUtils.isActivityGone(context)) {
      return;
    }

    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public final Dialog createDialog(Context context) {
    Dialog result = new Dialog(context, ThemeRes.loadingDialog);
    result.setCanceledOnTouchOutside(false);
    result.setCancelable(false);
    result.setContentView(ResourceIds.loadingDialogLayout);

    return result;
  }

  public void show() {
    if (dialog != null && !ActivityUtils.isActivityGone(context) && !dialog.isShowing()) {
      try {
        dialog.show();
      } catch (Exception e) {
        MediaLog.logThrowable(e, "showLoadingDialog error");
      }
    }
  }
}
