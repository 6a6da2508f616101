/*
 * Stand-in for the YouMe voice engine's native loader. Nothing native is loaded: Init succeeds
 * and the in-memory engine in `api` serves the calls.
 */
package com.rtc.voiceengine.mgr;

import android.content.Context;

import com.rtc.voiceengine.api;

public final class RTCManager {
  private RTCManager() {}

  public static boolean Init(Context context) {
    return context != null;
  }

  public static void Uninit() {
    api.unInit();
  }
}
