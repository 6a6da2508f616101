package app.login.routing;

import android.app.Activity;

import androidx.annotation.MainThread;

import app.login.LoginActionHandler;
import app.model.LoginBackupData;

import com.dalveren.foody.driver.login.ui.LoginActivity;
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton handler. Every override forwards to the interface's DefaultImpls with this instance as
 * receiver, so the behaviour lives in those default bodies and this class holds no state.
 */
public final class LoginRouter implements LoginActionHandler {

  @NotNull
  public static final LoginRouter INSTANCE = new LoginRouter();

  @Override
  public void attachViewModule(@NotNull LoginActivity activity,
      @NotNull LoginViewModule module) {
    LoginActionHandler.DefaultImpls.navigateToLogin(this, activity, module);
  }

  @Override
  public void bindActivity(@NotNull LoginActivity activity) {
    LoginActionHandler.DefaultImpls.onStart(this, activity);
  }

  @Override
  public void unbindActivity(@NotNull LoginActivity activity) {
    LoginActionHandler.DefaultImpls.copyDriverInfo(this, activity);
  }

  @Override
  @MainThread
  public void handleActivityResult(@NotNull Activity activity,
      @NotNull LoginBackupData backupData) {
    LoginActionHandler.DefaultImpls.onEvent(this, activity, backupData);
  }

}
