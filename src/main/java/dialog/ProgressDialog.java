/*
 * Shows a non-cancelable dialog with a linear ProgressWheel and a percentage label, and sets a
 * target on the wheel so it animates on its own. The wheel reports each step to ProgressListener,
 * which writes the percent text and, at 100%, dismisses the dialog and calls completeListener if
 * one is set. show animates from 0 to 0.98 and stops short of completion, so finish, which targets
 * 1.0, is what ends a plain show.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import app.files.ActivityUtils;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.res.ResourceUtils;

import java.lang.ref.WeakReference;

public class ProgressDialog {
  public final Context context;

  public Dialog dialog;

  public TextView percentText;

  public ProgressWheel progressWheel;

  public CompleteListener completeListener;

  public ProgressDialog(Context context) {
    this.context = context;
    this.dialog = this.createDialog(context);
  }

  public final Dialog createDialog(Context context) {
    Dialog result = new Dialog(context, ThemeRes.loadingDialog);
    result.setCanceledOnTouchOutside(false);
    result.setCancelable(false);
    result.setContentView(ResourceIds.progressDialogLayout);
    this.progressWheel = result.findViewById(ViewIds.progressWheel);
    this.progressWheel.setLinearProgress(true);
    this.percentText = result.findViewById(ViewIds.progressPercent);
    TextView label = result.findViewById(ViewIds.progressLabel);
    label.setText(String.format("%s...", ResourceUtils.getString(StringRes2.progressDialogLabel)));
    // The callback holds this dialog only through a WeakReference, so the wheel does not keep a
    // discarded ProgressDialog alive.
    this.progressWheel.setCallback(new ProgressDialog.ProgressListener(this));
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

  public boolean isShowing() {
    return this.dialog != null && this.dialog.isShowing();
  }

  /**
   * x and y are window offsets that Android applies relative to the window's gravity.
   */
  public void setPosition(int windowLeft, int windowTop) {
    Window window = this.dialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.x = windowLeft;
    attributes.y = windowTop;
    window.setAttributes(attributes);
  }

  public void show() {
    if (this.dialog != null && !ActivityUtils.isActivityGone(this.context)) {
      try {
        this.dialog.show();
        // Resets to 0 without animating, then animates up to 0.98, so the label stops at 98% and
        // the dialog stays open until finish is called.
        this.progressWheel.setInstantProgress(0.0F);
        this.progressWheel.setProgress(0.98F);
      } catch (Exception e) {
        MediaLog.logThrowable(e, "show ProgressDialog error");
      }
    }

  }

  /**
   * Progress values are fractions of 1, so an endProgress of 1.0 lets the wheel reach 100% and
   * dismiss itself without finish; here the values are set before the dialog is shown.
   */
  public void showWithProgress(float startProgress, float endProgress, float toProcessTime) {
    if (this.dialog != null && !ActivityUtils.isActivityGone(this.context)) {
      try {
        this.progressWheel.setInstantProgress(startProgress);
        this.progressWheel.setProgress(endProgress);
        this.progressWheel.setSpinSpeed(toProcessTime);
        this.dialog.show();
      } catch (Exception e) {
        MediaLog.logThrowable(e, "show ProgressDialog error");
      }
    }

  }

  public void finish() {
    this.progressWheel.setProgress(1.0F);
  }

  public interface CompleteListener {
    void onComplete();
  }

  // Shows the percentage and dismisses the dialog once progress reaches 100%.
  public static class ProgressListener implements ProgressWheel.ProgressCallback {
    public WeakReference<ProgressDialog> ownerRef;

    public ProgressListener(ProgressDialog dialog) {
      this.ownerRef = new WeakReference(dialog);
    }

    public void onProgressUpdate(float progress) {
      if (this.ownerRef.get() != null) {
        // Fractions are rounded to whole percents, e.g. 0.98 gives 98 and 0.996 gives 100, so
        // dismissal can fire just before the wheel reaches exactly 1.0.
        int percent = Math.round(progress * 100.0F);
        String text = percent + "%";
        ProgressDialog.getPercentText(this.ownerRef.get()).setText(text);
        if (percent == 100) {
          this.ownerRef.get().dismiss();
          if (ProgressDialog.getCompleteListener(this.ownerRef.get()) != null) {
            ProgressDialog.getCompleteListener((this.ownerRef.get())).onComplete();
          }
        }

      }
    }
  }

  public static TextView getPercentText(ProgressDialog progressDialog) {
    return progressDialog.percentText;
  }

  public static ProgressDialog.CompleteListener getCompleteListener(ProgressDialog progressDialog) {
    return progressDialog.completeListener;
  }
}
