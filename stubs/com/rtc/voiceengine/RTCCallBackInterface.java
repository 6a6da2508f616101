/*
 * Stand-in for the YouMe voice engine's callback interface (the engine itself is native and not
 * served). The stand-in engine in `api` calls it with the engine's event codes.
 */
package com.rtc.voiceengine;

public interface RTCCallBackInterface {
  void onEvent(int eventType, int errorCode, String channelId, Object param);

  void onRequestRestAPI(int requestId, int iErrorCode, String query, String data);

  void onMemberChange(String channelId, MemberChange[] changeList, boolean bUpdate);

  void onDetectNetWorkComplete(boolean networkOk, String strResult);

  void onUploadLog(int level, String log);

  void onAVStatisticNew(int type, String userId, int value, String param);

  void onStatic(int type, int value, String param);

  void onBroadcast(int type, String channelId, String param1, String param2, String content);
}
