package pop;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.google.gson.JsonObject;

import popup.PopupConfig;
import popup.PopupInfo;

/**
 * One pop request handed to the pop manager (IDorroVik): what it shows (its PopupConfig) and how
 * it shows and hides (a dialog or PopActivity, see the launchers). The manager listens through
 * the show and hide listeners; callers get the button results through the config's callbacks.
 */
public abstract class Pop {

  public interface ClickCallback {
    void onClick(Pop pop, int which, JsonObject data);
  }

  public interface DismissCallback {
    void onDismiss(Pop pop);
  }

  public interface CancelCallback {
    void onCancel(Pop pop);
  }

  public interface PopShowListener {
    void onShow(Pop pop);
  }

  public interface PopHideListener {
    void onHide(Pop pop);
  }

  private final PopupConfig config;
  private final PopupInfo info;
  private PopShowListener showListener;
  private PopHideListener hideListener;

  protected Pop(PopupConfig config) {
    this.config = config;
    String popId = config.getPopId();
    this.info = new PopupInfo(config.getPopName(), config.getData(), popId == null ? "" : popId, config.getCancelable());
  }

  public PopupConfig getConfig() {
    return config;
  }

  public PopupInfo popInfo() {
    return info;
  }

  /** "activity" or "dialog": where the pop is shown. */
  public abstract String getTarget();

  /** The activity the pop is shown in; null while it has none. */
  public abstract Activity activity();

  public boolean canShow() {
    return true;
  }

  @MainThread
  public abstract void show();

  @MainThread
  public abstract void hidePop();

  public void setOnShowListener(PopShowListener listener) {
    showListener = listener;
  }

  public void setOnHideListener(PopHideListener listener) {
    hideListener = listener;
  }

  protected void notifyShow() {
    if (showListener != null) {
      showListener.onShow(this);
    }
  }

  /** Tells the manager the pop is gone, then the caller's dismiss callback. */
  protected void notifyHide() {
    if (hideListener != null) {
      hideListener.onHide(this);
    }
    if (config.getDismissCallback() != null) {
      config.getDismissCallback().onDismiss(this);
    }
  }
}
