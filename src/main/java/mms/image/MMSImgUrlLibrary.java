/*
 * Process-wide setup: init stores the application context, hands it to IxdeViaConfigStore and
 * starts IxdeViaConfigManager's asynchronous loading; clearImage forwards its argument to
 * setRegion.
 */
package mms.image;

import android.annotation.SuppressLint;
import android.content.Context;

import app.ixdevia.IxdeViaConfigManager;
import app.garbenor.IxdeViaConfigStore;
import app.garbenor.IxdeViaLogger;

public class MMSImgUrlLibrary {
  @SuppressLint("StaticFieldLeak")
  public static Context appContext;

  /**
   * Synchronized so concurrent callers run init one at a time; failures are only logged.
   */
  public static synchronized void init(Context context) {
    try {
      appContext = context.getApplicationContext();
      IxdeViaConfigStore.setAppContext(appContext);
      IxdeViaConfigManager.startLoadingAsync();
    } catch (Throwable e) {
      IxdeViaLogger.logDebug("MMSImgUrlLibrary", "initWith error");
    }
  }

  public static void clearImage(String from) {
    IxdeViaConfigManager.setRegion(from);
  }
}
