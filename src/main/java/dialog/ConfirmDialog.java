/*
 * Wraps a full-width dialog whose title, message and two buttons all start hidden and become
 * visible only when a setter receives non-empty text, so callers set up only the parts they need.
 * Both buttons and a cancel by back key or outside touch go through the Callback2 listener: the
 * negative button and cancellation both call onNegative, and the positive button calls onPositive.
 * Setters must run after construction, because createDialog is what assigns the view fields. No
 * tap closes the dialog here; the callback decides.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.ActivityUtils;
import app.files.StringUtils;
import app.ids.ResourceIds;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import com.google.gson.JsonObject;
import app.log3.MediaLog;
import app.res.ResourceUtils;

public class ConfirmDialog {
  public JsonObject lock = new JsonObject();

  public Dialog dialog;

  public ConfirmDialog.Callback2 listener;

  public RobotoTextView negativeButton;

  public RobotoTextView positiveButton;

  public RobotoTextView titleView;

  public RobotoTextView messageView;

  public ConfirmDialog(Context context) {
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
   * Runs from the constructor; the findViewById calls below fill the public view fields that every
   * setter later writes to.
   */
  public final Dialog createDialog(Context context) {
    final Dialog result = new Dialog(context, ThemeRes.dialog);
    result.setCanceledOnTouchOutside(true);
    result.setCancelable(true);
    result.setContentView(ResourceIds.confirmDialogLayout);
    Window window = result.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = ResourceUtils.getScreenWidth();
      window.setAttributes(attributes);
    }

    this.negativeButton = result.findViewById(ViewIds.negativeButton);
    this.negativeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (ConfirmDialog.getListener(ConfirmDialog.this) != null) {
          ConfirmDialog.getListener(ConfirmDialog.this).onNegative(result);
        }

      }
    });
    // Back presses and outside touches cancel the dialog, and this routes that case to onNegative
    // so callers handle declining on one path.
    result.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialogInterface) {
        if (ConfirmDialog.getListener(ConfirmDialog.this) != null) {
          ConfirmDialog.getListener(ConfirmDialog.this).onNegative(result);
        }

      }
    });
    // 8 is View.GONE; each button, the title and the message stay hidden until their setter gets
    // text.
    this.negativeButton.setVisibility(8);
    this.positiveButton = result.findViewById(ViewIds.positiveButton);
    this.positiveButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (ConfirmDialog.getListener(ConfirmDialog.this) != null) {
          ConfirmDialog.getListener(ConfirmDialog.this).onPositive(result);
        }

      }
    });
    this.positiveButton.setVisibility(8);
    this.titleView = result.findViewById(ViewIds.titleText);
    this.titleView.setVisibility(8);
    this.messageView = result.findViewById(ViewIds.messageText);
    this.messageView.setVisibility(8);
    return result;
  }

  public void setCancelable(boolean cancelable) {
    this.dialog.setCancelable(cancelable);
  }

  public void setListener(ConfirmDialog.Callback2 listener) {
    this.listener = listener;
  }

  public void setMaxLines(int maxLines) {
    // Zero or a negative value keeps the layout's own line limit; DialogHelper2.Builder leaves
    // maxLines at 0 unless set, so an unset value changes nothing.
    if (maxLines <= 0) {
      return;
    }
    this.messageView.setMaxLines(maxLines);
  }

  public void setNegativeText(String text) {
    // Null or empty text leaves the button hidden, which is how a one-button dialog comes about; 0
    // is View.VISIBLE.
    if (!StringUtils.isEmpty(text)) {
      this.negativeButton.setText(text);
      this.negativeButton.setVisibility(0);
    }
  }

  public void setPositiveText(String text) {
    if (!StringUtils.isEmpty(text)) {
      this.positiveButton.setText(text);
      this.positiveButton.setVisibility(0);
    }
  }

  public void setMessage(String text) {
    if (!StringUtils.isEmpty(text)) {
      this.messageView.setText(text);
      this.messageView.setVisibility(0);
    }
  }

  public void setTitle(String message) {
    if (!StringUtils.isEmpty(message)) {
      this.titleView.setText(message);
      this.titleView.setVisibility(0);
    }
  }

  public void show(Context context) {
    if (this.dialog == null) {
      return;
    }

    try {
      this.dialog.show();
    } catch (Exception e) {
      MediaLog.logThrowable(e, "showLoadingDialog error");
    }
  }

  public interface Callback2 {
    void onPositive(Dialog dialog);

    void onNegative(Dialog dialog);
  }

  public static ConfirmDialog.Callback2 getListener(ConfirmDialog confirmDialog) {
    return confirmDialog.listener;
  }
}
