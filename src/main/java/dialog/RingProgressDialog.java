/*
 * Shows a non-cancelable dialog with a ring progress view, a percentage label and a fixed caption.
 * It does not animate or close itself: the caller pushes each value through setProgress and must
 * dismiss it. show returns early when the dialog is null or the activity is gone, and dismiss
 * returns early when the activity is gone.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.dalveren.sz.sysalia.widget.SSZMediaRingProgressView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.ActivityUtils;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.res.ResourceUtils;

public class RingProgressDialog {
  public Context context;

  public Dialog dialog;

  public SSZMediaRingProgressView progressView;

  public RobotoTextView percentText;


  public RingProgressDialog(Context context) {
    this.context = context;
    this.dialog = this.createDialog(context);
  }

  public final Dialog createDialog(Context context) {
    Dialog result = new Dialog(context, ThemeRes.loadingDialog);
    result.setCanceledOnTouchOutside(false);
    result.setCancelable(false);
    result.setContentView(ResourceIds.ringProgressDialogLayout);
    progressView = result.findViewById(ViewIds.ringProgressView);
    percentText = result.findViewById(ViewIds.ringProgressPercent);
    RobotoTextView label = result.findViewById(ViewIds.ringProgressLabel);
    label.setText(ResourceUtils.getString(StringRes2.ringProgressDialogLabel));
    return result;
  }

  public void dismiss() {
    if (ActivityUtils.isActivityGone(this.context)) {
      return;
    }
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }

  /**
   * The same int goes to the ring and to the label as a whole percent, e.g. 45 shows "45%"; no
   * clamping is done here.
   */
  public void setProgress(int progress) {
    this.progressView.setProgress(progress);
    this.percentText.setText(progress + "%");
  }

  public void show() {
    if (this.dialog != null && !ActivityUtils.isActivityGone(this.context)) {
      try {
        this.dialog.show();
      } catch (Exception e) {
        MediaLog.logThrowable(e, "show SSZMediaProgressDialog error");
      }
    }
  }

  public boolean isShowing() {
    return this.dialog != null && this.dialog.isShowing();
  }

  public void setPercentVisible(boolean visible) {
    // GONE (8) removes the label from the layout instead of leaving a blank space; 0 is VISIBLE.
    this.percentText.setVisibility(visible ? 0 : 8);
  }
}
