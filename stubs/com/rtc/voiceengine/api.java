/*
 * Stand-in for the YouMe voice engine (com.rtc.voiceengine), whose native engine is not served.
 * It keeps the engine's state in memory and answers with the engine's event codes on the callback:
 * 0/1 init, 2/3 join, 5 leave, 29/30 microphone on/off, 31/32 speaker on/off, 75 output changed.
 * No audio is sent or played. memberJoined/memberLeft let a call's other side enter the channel.
 */
package com.rtc.voiceengine;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class api {
  public static final int EVENT_INIT_OK = 0;
  public static final int EVENT_JOIN_OK = 2;
  public static final int EVENT_JOIN_FAILED = 3;
  public static final int EVENT_LEAVED_ALL = 5;
  public static final int EVENT_LOCAL_MIC_ON = 29;
  public static final int EVENT_LOCAL_MIC_OFF = 30;
  public static final int EVENT_LOCAL_SPEAKER_ON = 31;
  public static final int EVENT_LOCAL_SPEAKER_OFF = 32;
  public static final int EVENT_AUDIO_ROUTE_CHANGE = 75;

  private static RTCCallBackInterface callback;
  private static boolean initialized;
  private static String token;
  private static String channel;
  private static String userId;
  private static boolean microphoneMute;
  private static boolean speakerMute;
  private static boolean outputToSpeaker;
  private static int volume = 100;
  private static final Set<String> members = new LinkedHashSet<>();

  private api() {}

  private static void post(final Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  private static void event(final int type, final int error, final String channelId) {
    final RTCCallBackInterface cb = callback;
    if (cb != null) {
      post(() -> cb.onEvent(type, error, channelId, null));
    }
  }

  public static synchronized void SetCallback(RTCCallBackInterface cb) {
    callback = cb;
  }

  public static int setConfig(String sdkValidDomain, String qosReportDomain, String apiDomain, String backupIp) {
    return 0;
  }

  public static synchronized int init(String appKey, String appSecret, int regionId, String extRegionName,
      boolean release, String[] extra, int flags, boolean debug) {
    boolean ok = appKey != null && !appKey.isEmpty();
    initialized = ok;
    event(ok ? EVENT_INIT_OK : 1, ok ? 0 : -1, "");
    return ok ? 0 : -1;
  }

  public static synchronized void unInit() {
    initialized = false;
    channel = null;
    members.clear();
  }

  public static void setUseMobileNetworkEnabled(boolean enabled) {}

  public static void setInitNetworkTimeoutSecond(int seconds) {}

  public static int setExitCommModeWhenHeadsetPlugin(boolean exit) {
    return 0;
  }

  public static synchronized void setTokenV3(String newToken, long timestamp) {
    token = newToken;
  }

  public static synchronized int joinChannelSingleMode(String user, String channelId, int role) {
    boolean ok = initialized && token != null && !token.isEmpty() && channelId != null;
    if (ok) {
      userId = user;
      channel = channelId;
      members.add(user);
    }
    event(ok ? EVENT_JOIN_OK : EVENT_JOIN_FAILED, ok ? 0 : -1, channelId);
    return ok ? 0 : -1;
  }

  public static synchronized boolean isInChannel(String channelId) {
    return channel != null && channel.equals(channelId);
  }

  public static synchronized boolean isJoined() {
    return channel != null;
  }

  public static synchronized int leaveChannelAll() {
    String left = channel;
    channel = null;
    members.clear();
    event(EVENT_LEAVED_ALL, 0, left);
    return 0;
  }

  public static synchronized void getChannelUserList(final String channelId, int max, boolean notifyChange) {
    final RTCCallBackInterface cb = callback;
    if (cb == null || !isInChannel(channelId)) {
      return;
    }
    final MemberChange[] list = new MemberChange[members.size()];
    int i = 0;
    for (String m : members) {
      list[i++] = new MemberChange(m, true);
    }
    post(() -> cb.onMemberChange(channelId, list, false));
  }

  /** The other side of a call enters the channel. */
  public static synchronized void memberJoined(final String channelId, String user) {
    changeMember(channelId, user, true);
  }

  /** The other side of a call leaves the channel. */
  public static synchronized void memberLeft(final String channelId, String user) {
    changeMember(channelId, user, false);
  }

  private static void changeMember(final String channelId, String user, boolean join) {
    if (!isInChannel(channelId)) {
      return;
    }
    if (join) {
      members.add(user);
    } else {
      members.remove(user);
    }
    final RTCCallBackInterface cb = callback;
    final MemberChange[] change = {new MemberChange(user, join)};
    if (cb != null) {
      post(() -> cb.onMemberChange(channelId, change, true));
    }
  }

  public static synchronized void setMicrophoneMute(boolean mute) {
    microphoneMute = mute;
    event(mute ? EVENT_LOCAL_MIC_OFF : EVENT_LOCAL_MIC_ON, 0, channel);
  }

  public static synchronized boolean getMicrophoneMute() {
    return microphoneMute;
  }

  public static synchronized void setSpeakerMute(boolean mute) {
    speakerMute = mute;
    event(mute ? EVENT_LOCAL_SPEAKER_OFF : EVENT_LOCAL_SPEAKER_ON, 0, channel);
  }

  public static synchronized void setOutputToSpeaker(boolean toSpeaker) {
    outputToSpeaker = toSpeaker;
    event(EVENT_AUDIO_ROUTE_CHANGE, 0, channel);
  }

  public static synchronized boolean getOutputToSpeaker() {
    return outputToSpeaker;
  }

  public static synchronized void setVolume(int newVolume) {
    volume = newVolume;
  }

  public static synchronized int detectNetworkQuality(int duration, int overTime, int interval, int packSize) {
    final RTCCallBackInterface cb = callback;
    if (cb == null) {
      return -1;
    }
    post(() -> cb.onDetectNetWorkComplete(true, "ok"));
    return 0;
  }

  public static void stopDetectNetworkQuality() {}
}
