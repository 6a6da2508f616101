/*
 * Safe-mode service contract: after init with a Context, checkSafeMode reports whether safe mode
 * applies. Pluggable ProcessCleaner and SafeModeListener callbacks are stored through setter and
 * getter pairs, and clearAllData and safeExit handle recovery.
 */
package com.dalveren.android.safemode;

import android.content.Context;

import com.dalveren.android.spear.SpearService;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface SafeModeService {

  void init(@NotNull Context context);

  boolean checkSafeMode();

  void setProcessCleaner(ProcessCleaner processCleaner);

  ProcessCleaner getProcessCleaner();

  public interface ProcessCleaner {
    void clean();
  }

  void setSafeModeListener(SafeModeListener safeModeListener);

  SafeModeListener getSafeModeListener();

  public interface SafeModeListener {
    void onSafeMode();
  }

  void clearAllData(@NotNull Context context);

  void safeExit();
}
