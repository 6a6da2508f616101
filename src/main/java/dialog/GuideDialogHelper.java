/*
 * Writes a fixed cancel line to the debug log; neither argument is read.
 */
package dialog;

import android.app.Dialog;

import app.log3.MediaLog;

public final class GuideDialogHelper {
  public static void logCancel(GuideDialog.Callback2 callback, Dialog dialog) {
    MediaLog.logDebug("SSZMediaGuideDialog", "action cancel");
  }
}
