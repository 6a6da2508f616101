/*
 * Shows a full-width guide dialog, not cancelable by default, that pairs text (content,
 * description, confirm button) with either a Lottie animation fetched from a URL or a fallback
 * image. All five views start GONE and each setter reveals its own view, so only the parts that
 * were set appear. loadAnimation fetches the JSON asynchronously, parses it and plays the result
 * in a loop; a null result, a network error or a parse failure each show the given fallback image
 * instead. Confirm taps and cancellation go to the Callback2 listener, and the held context is
 * cleared on dismiss.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.dalveren.sz.sysalia.mediautils.network.SSZNetWorkResult;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.ActivityUtils;
import app.ids.ResourceIds;
import app.ids.ThemeRes;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.network3.NetworkRequest;
import app.network3.ResultCallback;
import app.res.ResourceUtils;

public class GuideDialog {
  public Context context;

  public Dialog dialog;

  public LottieAnimationView animationView;

  public AppCompatImageView failImageView;

  public RobotoTextView contentView;

  public RobotoTextView descriptionView;

  public RobotoTextView confirmButton;

  public GuideDialog.Callback2 listener;

  public GuideDialog(Context context) {
    this.context = context;
    this.dialog = this.createDialog(context);
  }

  public void dismiss() {
    // When the activity is already gone, the context is dropped without touching the window;
    // otherwise it is cleared only when a showing dialog is actually dismissed, so calling this on
    // a hidden dialog keeps the context.
    if (ActivityUtils.isActivityGone(context)) {
      MediaLog.logDebug("SSZMediaGuideDialog", "activity destory");
      context = null;
      return;
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      context = null;
      MediaLog.logDebug("SSZMediaGuideDialog", "dismiss dialog");
    }
  }

  public final Dialog createDialog(Context context) {
    final Dialog result = new Dialog(context, ThemeRes.dialog);
    // Starts non-cancelable, so back presses and outside taps do nothing until setCancelable or
    // setCanceledOnTouchOutside relaxes this; only then can the cancel listener below fire.
    result.setCanceledOnTouchOutside(false);
    result.setCancelable(false);
    result.setContentView(ResourceIds.guideDialogLayout);
    Window window = result.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.width = ResourceUtils.getScreenWidth();
      window.setAttributes(attributes);
    }

    this.animationView = result.findViewById(ViewIds.animationView);
    this.animationView.setVisibility(8);
    this.failImageView = result.findViewById(ViewIds.failImage);
    this.failImageView.setVisibility(8);
    this.contentView = result.findViewById(ViewIds.titleText);
    this.contentView.setVisibility(8);
    this.descriptionView = result.findViewById(ViewIds.messageText);
    this.descriptionView.setVisibility(8);
    this.confirmButton = result.findViewById(ViewIds.confirmButton);
    this.confirmButton.setVisibility(8);
    this.confirmButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          MediaLog.logDebug("SSZMediaGuideDialog", "click guide dialog confirm btn");
          listener.onConfirm(result);
        }

      }
    });
    // Cancellation is reported as onCancel2, kept apart from onConfirm.
    result.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialogInterface) {
        if (listener != null) {
          MediaLog.logDebug("SSZMediaGuideDialog", "click guide dialog confirm btn");
          listener.onCancel2((Dialog) dialogInterface);
        }

      }
    });
    return result;
  }

  public void setCancelable(boolean cancelable) {
    if (this.dialog != null) {
      this.dialog.setCancelable(cancelable);
    }

  }

  public void setCanceledOnTouchOutside(boolean cancelable) {
    if (this.dialog != null) {
      this.dialog.setCanceledOnTouchOutside(cancelable);
    }

  }

  public void setConfirmText(String text) {
    MediaLog.logDebug("SSZMediaGuideDialog", "text = " + text);
    this.confirmButton.setText(text);
    this.confirmButton.setVisibility(0);
  }

  public void setDescription(String description) {
    MediaLog.logDebug("SSZMediaGuideDialog", "content = " + description);
    this.descriptionView.setText(description);
    this.descriptionView.setVisibility(0);
  }

  /**
   * Takes a drawable resource id and hides the animation view, so the animation and the fallback
   * image never show together.
   */
  public void setFailImage(int failImage) {
    MediaLog.logDebug("SSZMediaGuideDialog", "set failImage = " + failImage);
    if (this.animationView != null) {
      this.animationView.setVisibility(8);
    }

    this.failImageView.setImageResource(failImage);
    this.failImageView.setVisibility(0);
  }

  public final void showFailImage(int failImage) {
    MediaLog.logDebug("SSZMediaGuideDialog", "set failImage = " + failImage);
    if (this.animationView != null) {
      this.animationView.setVisibility(8);
    }

    this.failImageView.setImageResource(failImage);
    this.failImageView.setVisibility(0);
  }

  public void loadAnimation(String jsonUrl, final int loadFailImage) {
    MediaLog.logDebug("SSZMediaGuideDialog", "jsonUrl = " + jsonUrl);
    MediaLog.logDebug("SSZMediaGuideDialog", "loadFailImage = " + loadFailImage);
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    // An asynchronous GET with a retry count of 3; the result arrives through the callback below
    // after this method has returned.
    builder.url(jsonUrl).get().retryCount(3);
    builder.async();
    builder.callback(new ResultCallback<SSZNetWorkResult>() {
      public boolean onResult(SSZNetWorkResult result, String message) {
        MediaLog.logDebug("SSZMediaGuideDialog", "get json file success");
        // A null result counts as a failure and returns false; a non-null result returns true as
        // soon as parsing starts, before the JSON is known to be valid.
        if (result == null) {
          MediaLog.logDebug("SSZMediaGuideDialog", "result is null");
          GuideDialog.showFailImageFallback(GuideDialog.this, loadFailImage);
          return false;
        } else {
          // Lottie parses the response string and runs one of the two listeners: success hides the
          // fallback image and shows the animation, and failure shows the fallback image.
          LottieCompositionFactory.fromJsonString(result.getResponseString(), (String) null).addListener(new LottieListener<LottieComposition>() {
            public void onResult(LottieComposition composition) {
              GuideDialog.getFailImageView(GuideDialog.this).setVisibility(8);
              GuideDialog.getAnimationView(GuideDialog.this).setVisibility(0);
              GuideDialog.getAnimationView(GuideDialog.this).setComposition(composition);
              // -1 is LottieDrawable.INFINITE and mode 1 is RESTART, so the animation replays from
              // its start without end.
              GuideDialog.getAnimationView(GuideDialog.this).setRepeatCount(-1);
              GuideDialog.getAnimationView(GuideDialog.this).setRepeatMode(1);
              GuideDialog.getAnimationView(GuideDialog.this).playAnimation();
            }
          }).addFailureListener(new LottieListener<Throwable>() {
            public void onResult(Throwable throwable) {
              MediaLog.logDebug("SSZMediaGuideDialog", "parse json file error");
              GuideDialog.showFailImageFallback(GuideDialog.this, loadFailImage);
            }
          });
          return true;
        }
      }

      // A network failure falls back to the same image as a null result or unparsable JSON.
      public void onError(int errorCode, String message) {
        MediaLog.logDebug("SSZMediaGuideDialog", "get json file error");
        GuideDialog.showFailImageFallback(GuideDialog.this, loadFailImage);
      }
    });
    builder.build().execute();
  }

  public void setContent(String content) {
    MediaLog.logDebug("SSZMediaGuideDialog", "content = " + content);
    this.contentView.setText(content);
    this.contentView.setVisibility(0);
  }

  public void show() {
    if (this.dialog != null) {
      try {
        this.dialog.show();
      } catch (Exception e) {
        MediaLog.logThrowable(e, "show guideDialog error");
      }
    }

  }

  public void setListener(GuideDialog.Callback2 listener) {
    this.listener = listener;
  }

  public interface Callback2 {
    void onConfirm(Dialog dialog);

    void onCancel2(Dialog dialog);
  }

  public static GuideDialog.Callback2 getListener(GuideDialog guideDialog) {
    return guideDialog.listener;
  }

  /**
   * Static bridge that the anonymous callbacks use to reach showFailImage.
   */
  public static void showFailImageFallback(GuideDialog guideDialog, int failImage) {
    guideDialog.showFailImage(failImage);
  }

  public static AppCompatImageView getFailImageView(GuideDialog guideDialog) {
    return guideDialog.failImageView;
  }

  public static LottieAnimationView getAnimationView(GuideDialog guideDialog) {
    return guideDialog.animationView;
  }
}
