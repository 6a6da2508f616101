package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * Receives the engine's log lines that pass the callback level set in SolneRixLogger.registerLogCallback.
 */
@Keep
public interface SolneRixLogCallbackListener {
  void onLog(int level, String message, Object opaque);
}
