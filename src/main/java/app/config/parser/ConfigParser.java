/*
 * Turns a configuration-center JSON response into model objects and pushes them to a
 * ConfigCallback. onResponse maps the whole string to SSZConfigureCenterModel, then for the push,
 * convert and play sections parses each section's nested jsonInfo string with the matching parse*
 * helper and attaches the result as its extend model. It then reports each section, the common
 * section and the whole data object through onConfigUpdate with numeric type codes. The helpers
 * read org.json objects with opt* lookups, so absent keys fall back to 0, "", false or null. The
 * callback field must be set through setCallback before a response arrives, because onResponse
 * reads it directly.
 */
package app.config.parser;

import android.text.TextUtils;
import android.util.Log;

import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;
import com.dalveren.szconfigurationcenter.network.CommonNetworkCallback;
import com.dalveren.szconfigurationcenter.network.SSZCommonSwitchModel;
import com.dalveren.szconfigurationcenter.network.SSZDeviceModel;
import com.dalveren.szconfigurationcenter.network.SSZVideoUploadModel;
import com.dalveren.szconfigurationcenter.network.model.MMCPlayerNetProtocolTypeModel;
import com.dalveren.szconfigurationcenter.network.model.MMCPlayerSdkPercentageModel;
import com.dalveren.szconfigurationcenter.network.model.MMSPlayerSdkPercentageModel;
import com.dalveren.szconfigurationcenter.network.model.MMSTransportSdkUserPercentageModel;
import com.dalveren.szconfigurationcenter.network.model.SSZCommonModel;
import com.dalveren.szconfigurationcenter.network.model.SSZConfigureCenterModel;
import com.dalveren.szconfigurationcenter.network.model.SSZConfigureData;
import com.dalveren.szconfigurationcenter.network.model.SSZConvertSdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZConvertSdkModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPlaySdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPlaySdkModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPushSdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPushSdkModel;

import configcenter.ConfigCallback;
import configcenter.JsonParser;
import logutil.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser implements CommonNetworkCallback {
  public ConfigCallback callback;

  @Override
  public void onResponse(String s, boolean save) {
    try {
      SSZConfigureCenterModel configureCenterModel = JsonParser.INSTANCE.fromJson(s,SSZConfigureCenterModel.class);
      SSZConfigureData data = configureCenterModel.getData();
      // When data is null no section callbacks fire, but the response code is still checked and
      // the string may still be saved.
      if (data != null) {
        // 更新 ssz push sdk config
        if (data.getPushSdk() != null && data.getPushSdk().getJsonInfo() != null) {
          SSZPushSdkModel pushSdkModel = data.getPushSdk();
          if (pushSdkModel != null) {
            String jsonInfo = pushSdkModel.getJsonInfo();
            // jsonInfo is a JSON string embedded in the response; new JSONObject throws
            // JSONException on malformed text, which lands in the outer catch and skips the
            // convert, play, common and save steps.
            SSZPushSdkExtendModel pushExtendModel = parsePushSdk(new JSONObject(jsonInfo), callback);
            pushSdkModel.setExtendModel(pushExtendModel);
            data.setPushSdk(pushSdkModel);
            // parsePushSdk returns null only after it has already reported onError, so a failed
            // push section sends no type-1 update.
            if (pushExtendModel != null) {
              callback.onConfigUpdate(pushSdkModel, 1);
            }
          }
        }

        // 更新 ssz convert sdk config
        if (data.getConvertSdk() != null) {
          SSZConvertSdkModel convertSdkModel = data.getConvertSdk();
          if (convertSdkModel != null) {
            String jsonInfo = convertSdkModel.getJsonInfo();
            SSZConvertSdkExtendModel convertSdkExtendModel = parseConvertSdk(new JSONObject(jsonInfo), callback);
            convertSdkModel.setExtendModel(convertSdkExtendModel);
            data.setConvertSdk(convertSdkModel);
            // Unlike the push section, this update is sent even when parseConvertSdk failed and
            // attached a null extend model.
            callback.onConfigUpdate(convertSdkModel, 2);
          }
        }

        // 更新 ssz play sdk config
        if (data.getPlaySdk() != null) {
          SSZPlaySdkModel playSdkModel = data.getPlaySdk();
          if (playSdkModel != null) {
            String jsonInfo = playSdkModel.getJsonInfo();
            SSZPlaySdkExtendModel playSdkExtendModel = parsePlaySdk(new JSONObject(jsonInfo), callback);
            playSdkModel.setExtendModel(playSdkExtendModel);
            data.setPlaySdk(playSdkModel);
            // Sent even when parsePlaySdk returned null, so listeners for type 3 can receive a
            // model without an extend model.
            callback.onConfigUpdate(playSdkModel, 3);
          }
        }

        // 回调 common config
        if (data.getCommon() != null) {
          SSZCommonModel commonModel = data.getCommon();
          if (commonModel != null) {
            callback.onConfigUpdate(commonModel, 12);
          }
        }

        // Sent after the sections, so the data object already carries every extend model attached
        // above.
        callback.onConfigUpdate(data, 11);
      }
      // Code 0 only gates saving; all onConfigUpdate calls above have already run whatever the
      // code is.
      if (configureCenterModel.getCode() == 0) {


        if (save) {
          // The raw response string is saved, not the parsed models, and only when the caller
          // asked for it with save.
          callback.saveConfig(s);
        }
      } else {
        Log.e("SSZVideoConfigParser", "ConfigureCenterModel is null or code is not 0 ");
      }
    } catch (Exception e) {
      Log.e("SSZVideoConfigParser", "onResponse exception:" + Log.getStackTraceString(e));
    }
  }

  /**
   * Each top-level key is a version string whose value is an object with http and httpNative ints.
   * For {"1.2":{"http":30,"httpNative":70}} one version model is added under "1.2" with http 30
   * and httpNative 70. Keys whose value is not an object are skipped, and null is returned when
   * getModelCount reports no entries.
   */
  public final MMCPlayerNetProtocolTypeModel parseNetProtocolType(JSONObject jsonObject) {
    if(jsonObject != null){
      MMCPlayerNetProtocolTypeModel  percentageModel = new MMCPlayerNetProtocolTypeModel();
      String key = null;
      for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
        key = keys.next();
        if (TextUtils.isEmpty(key)) {
          continue;
        }
        JSONObject json = jsonObject.optJSONObject(key);
        if (null != json) {
          MMCPlayerNetProtocolTypeModel.PercentageVersionModel versionModel = new MMCPlayerNetProtocolTypeModel.PercentageVersionModel();

          versionModel.setHttp(json.optInt("http", 0));
          versionModel.setHttpNative(json.optInt("httpNative",0));
          versionModel.setVersion(key);
          percentageModel.addVersionModel(key,versionModel);
        }
      }
      if(percentageModel.getModelCount() > 0){
        return percentageModel;
      }
    }
    return null;
  }

  /**
   * Each version key may hold either an object or an array; a value is never both, so at most one
   * branch runs per key. The object form is stored under biz 0 with tx, sp and mmc. The array form
   * stores each element under its own biz and reads only sp and mmc, so tx stays unset there.
   */
  public final MMCPlayerSdkPercentageModel parseMmcPlayerSdkPercentage(JSONObject jsonObject) {
    if(jsonObject != null){
      MMCPlayerSdkPercentageModel percentageModel = new MMCPlayerSdkPercentageModel();
      String key = null;
      for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
        key = keys.next();
        if (TextUtils.isEmpty(key)) {
          continue;
        }
        JSONObject json = jsonObject.optJSONObject(key);
        if (null != json) {
          MMCPlayerSdkPercentageModel.SDKPercentageModel sdkPercentageModel = new MMCPlayerSdkPercentageModel.SDKPercentageModel();
          sdkPercentageModel.setTx(json.optInt("tx", 0));
          sdkPercentageModel.setSp(json.optInt("sp", 0));
          sdkPercentageModel.setMmc(json.optInt("mmc", 0));
          sdkPercentageModel.setVersion(key);
          percentageModel.addSdkPercentageModel(key, 0, sdkPercentageModel);
        }
        // For "2.0":[{"biz":5,"sp":10,"mmc":90}] one entry is added under key "2.0", biz 5. An
        // element without biz goes to biz 0, the same slot the object form uses.
        JSONArray array = jsonObject.optJSONArray(key);
        if (array != null && array.length() != 0) {
          for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (null != item) {
              MMCPlayerSdkPercentageModel.SDKPercentageModel sdkPercentageModel = new MMCPlayerSdkPercentageModel.SDKPercentageModel();
              int biz = item.optInt("biz", 0);
              sdkPercentageModel.setBiz(biz);
              sdkPercentageModel.setSp(item.optInt("sp", 0));
              sdkPercentageModel.setMmc(item.optInt("mmc", 0));
              sdkPercentageModel.setVersion(key);
              percentageModel.addSdkPercentageModel(key, biz, sdkPercentageModel);
            }
          }
        }
      }
      Log.d("SSZVideoConfigParser", "getMMCPlayerSdkPercentageModel: "+percentageModel.toString());
      if(percentageModel.size() > 0){
        return percentageModel;
      }
    }
    return null;
  }
  /**
   * Only array values count; each element becomes a version model keyed by its biz in a
   * per-version map. Null input and input with no usable arrays both return null.
   */
  public final MMSPlayerSdkPercentageModel parseMmsPlayerSdkPercentage(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }
    MMSPlayerSdkPercentageModel percentageModel = new MMSPlayerSdkPercentageModel();
    String key = null;
    for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
      key = keys.next();
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      JSONArray array = jsonObject.optJSONArray(key);
      if (array != null && array.length() > 0) {
        HashMap<Integer, MMSPlayerSdkPercentageModel.PercentageVersionModel> versionMap = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
          try {
            // getJSONObject throws for an element that is not an object; the catch below skips
            // just that element and the loop goes on.
            JSONObject jsonObj = array.getJSONObject(i);
            if (jsonObj != null) {
              MMSPlayerSdkPercentageModel.PercentageVersionModel versionModel = new MMSPlayerSdkPercentageModel.PercentageVersionModel();
              versionModel.setTx(jsonObj.optInt("tx", 0));
              versionModel.setSp(jsonObj.optInt("sp", 0));
              versionModel.setMmc(jsonObj.optInt("mmc", 0));
              versionModel.setMms(jsonObj.optInt("mms", 0));
              versionModel.setVersion(key);
              // Elements without biz share key -1, and a later element with the same biz replaces
              // the earlier one in the HashMap.
              versionMap.put(jsonObj.optInt("biz", -1), versionModel);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            Logger.d("SSZVideoConfigParser", "parse mms player config error");
          }
        }
        // Added for every non-empty array, even when every element failed and versionMap is empty.
        percentageModel.addVersionModel(key, versionMap);
      }
    }
    if (percentageModel.size() > 0) {
      return percentageModel;
    }
    return null;
  }

  /**
   * Copies every key into useInfoMap as an int, with optInt giving 0 for values that are not
   * numbers. Unlike the percentage parsers, an empty object still returns a model; only null input
   * returns null.
   */
  public final SSZCommonSwitchModel parseCommonSwitch(JSONObject json) {
    if (null != json) {
      SSZCommonSwitchModel sszCommonSwitchModel = new SSZCommonSwitchModel();
      Iterator<String> iterator = json.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        int status = json.optInt(key);
        sszCommonSwitchModel.useInfoMap.put(key, status);
      }
      return sszCommonSwitchModel;
    }
    return null;
  }

  /** 解析 transport sdk 用户比例配置 */
  public final MMSTransportSdkUserPercentageModel parseTransportSdkUserPercentage(JSONObject json){
    if(null != json){
      MMSTransportSdkUserPercentageModel mmsTransportSdkUserPercentageModel = new MMSTransportSdkUserPercentageModel();
      // JSON keys differ from field names: "httpToP2PCacheTime" fills httpTop2pCacheTime and
      // "Slice" fills domainArray, which stays null when the key is absent or not an array.
      mmsTransportSdkUserPercentageModel.Transport = json.optInt("Transport",0);
      mmsTransportSdkUserPercentageModel.P2P = json.optInt("P2P",0);
      mmsTransportSdkUserPercentageModel.httpTop2pCacheTime = json.optInt("httpToP2PCacheTime",0);
      mmsTransportSdkUserPercentageModel.p2pDANGERTime = json.optInt("p2pDANGERTime",0);
      mmsTransportSdkUserPercentageModel.p2pQuickOffset = json.optInt("p2pQuickOffset",0);
      mmsTransportSdkUserPercentageModel.stunServer = json.optString("stunServer","");
      mmsTransportSdkUserPercentageModel.domainArray = json.optJSONArray("Slice");
      mmsTransportSdkUserPercentageModel.mmcPlayer = json.optInt("mmcPlayer");
      return mmsTransportSdkUserPercentageModel;
    }
    return null;
  }


  /**
   * json must be non-null because it is read at once with no check. UseInfo entries go into the
   * switch map the upload model already holds. CodeInfo and UserId array elements are added in
   * order, and elements that are not numbers become 0.
   */
  public final SSZVideoUploadModel parseVideoUpload(JSONObject json) {
    SSZVideoUploadModel videoUploadModel = new SSZVideoUploadModel();
    JSONObject jsonObject = json.optJSONObject("UseInfo");
    if (null != jsonObject) {
      SSZCommonSwitchModel sszCommonSwitchModel = videoUploadModel.sszCommonSwitchModel;
      Iterator<String> iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        int status = jsonObject.optInt(key);
        sszCommonSwitchModel.useInfoMap.put(key, status);
      }
    }
    JSONArray array = json.optJSONArray("CodeInfo");
    if (null != array) {
      for (int i = 0; i < array.length(); i++) {
        videoUploadModel.codeList.add(array.optInt(i));
      }
    }

    JSONArray userIdArray = json.optJSONArray("UserId");
    if(null != userIdArray){
      for (int i = 0; i < userIdArray.length(); i++) {
        videoUploadModel.userIdList.add(userIdArray.optLong(i));
      }
    }
    // Missing scalar keys leave 0 for the sizes and false for isNeadWifi.
    videoUploadModel.fsizeMax = json.optInt("fsizeMax");
    videoUploadModel.isNeadWifi = json.optBoolean("isNeadWifi");
    videoUploadModel.failFileSize = json.optInt("failFileSize");
    return videoUploadModel;
  }

  /**
   * Each array element is read as an object with man and model strings; a missing string becomes
   * "". An empty array still yields a model with an empty list, while null input yields null.
   */
  public final CommonBlackListModel parseBlackList(JSONArray json) {
    if (json != null) {
      CommonBlackListModel commonBlackListModel = new CommonBlackListModel();
      List<SSZDeviceModel> deviceModels = new ArrayList<>();
      if (json.length() > 0) {
        for (int i = 0; i < json.length(); i++) {
          SSZDeviceModel deviceModel = new SSZDeviceModel();
          deviceModel.setMan(json.optJSONObject(i).optString("man"));
          deviceModel.setModel(json.optJSONObject(i).optString("model"));
          deviceModels.add(deviceModel);
        }
      }
      commonBlackListModel.setBlacklist(deviceModels);
      return commonBlackListModel;
    }
    return null;
  }

  /**
   * Each section is parsed only when its key is present, so absent keys leave the extend model's
   * defaults untouched. Any exception reports onError(-1, ...) to the callback passed in, which
   * can differ from the field, and returns null, throwing away sections already parsed.
   */
  public final SSZConvertSdkExtendModel parseConvertSdk(JSONObject dataJson, ConfigCallback callback) {
    SSZConvertSdkExtendModel sszConvertSdkExtendModel = new SSZConvertSdkExtendModel();
    try {
      if (dataJson.has("blacklist")) {
        JSONArray blacklistArray = dataJson.optJSONArray("blacklist");
        sszConvertSdkExtendModel.setBlacklist(parseBlackList(blacklistArray));
      }

      if (dataJson.has("OpenH264UseInfo")) {
        JSONObject useJson = dataJson.optJSONObject("OpenH264UseInfo");
        sszConvertSdkExtendModel.setOpenH264UseInfo(parseCommonSwitch(useJson));
      }
      if (dataJson.has("s264Percentage")) {
        int s264Percentage = dataJson.optInt("s264Percentage");
        sszConvertSdkExtendModel.setS264Percentage(s264Percentage);
      }
      if (dataJson.has("UploadVideoInfo")) {
        JSONObject useJson = dataJson.optJSONObject("UploadVideoInfo");
        // The model passed to parseVideoUpload is the optJSONObject result, which is null when
        // UploadVideoInfo is present but not an object.
        sszConvertSdkExtendModel.setUploadVideoInfo(parseVideoUpload(useJson));
      }
    } catch (Exception e) {
      callback.onError(-1, "parseConvertSdk info failed");
      Log.e("SSZVideoConfigParser", Log.getStackTraceString(e));
      return null;
    }
    return sszConvertSdkExtendModel;
  }

  /**
   * Follows the same present-key pattern as parseConvertSdk: one failing section makes the whole
   * play config null after onError(-1, "").
   */
  public final SSZPlaySdkExtendModel parsePlaySdk(JSONObject dataJson, ConfigCallback callback) {
    SSZPlaySdkExtendModel playSdkExtendModel = new SSZPlaySdkExtendModel();
    try {
      if (dataJson.has("blacklist")) {
        JSONArray blacklistArray = dataJson.optJSONArray("blacklist");
        playSdkExtendModel.setBlacklist(parseBlackList(blacklistArray));
      }
      if (dataJson.has("TransportSdkUserPercentage")) {
        JSONObject useJson = dataJson.optJSONObject("TransportSdkUserPercentage");
        playSdkExtendModel.setTransportSdkUserPercentage(parseTransportSdkUserPercentage(useJson));
      }

      if (dataJson.has("cronetSdkUserPercentage")) {
        int cronetSdkUserPercentage = dataJson.optInt("cronetSdkUserPercentage");

        playSdkExtendModel.setCronetSdkUserPercentage(cronetSdkUserPercentage);
      }
      if (dataJson.has("MMCPlayerSdkPercentage")) {
        JSONObject useJson = dataJson.optJSONObject("MMCPlayerSdkPercentage");
        playSdkExtendModel.setMmcPlayerSdkPercentage(parseMmcPlayerSdkPercentage(useJson));
      }

      if (dataJson.has("MMCPlayerHttpNativePercentage")) {
        JSONObject percentage = dataJson.optJSONObject("MMCPlayerHttpNativePercentage");
        playSdkExtendModel.setMmcPlayerHttpNativePercentage(parseNetProtocolType(percentage));
      }

      if (dataJson.has("MMSPlayerSdkPercentage")) {
        JSONObject useJson = dataJson.optJSONObject("MMSPlayerSdkPercentage");
        playSdkExtendModel.setMmsPlayerSdkPercentage(parseMmsPlayerSdkPercentage(useJson));
      }
      if (dataJson.has("ConfigHWCodecPercentage")) {
        int percentage = dataJson.optInt("ConfigHWCodecPercentage");
        playSdkExtendModel.setConfigHwCodecPercentage(percentage);
      }

      if (dataJson.has("videoBlockThreshold")) {
        playSdkExtendModel.setVideoBlockThreshold(dataJson.optInt("videoBlockThreshold"));
      }

      if (dataJson.has("MMSPlayerCacheSize")) {
        JSONObject percentage = dataJson.optJSONObject("MMSPlayerCacheSize");
        if (null != percentage) {
          // getInt, not optInt: a MMSPlayerCacheSize object missing cacheSize or fragmentSize
          // throws, so the entire play section fails rather than defaulting to 0.
          int cacheSize = percentage.getInt("cacheSize");
          int fragmentSize = percentage.getInt("fragmentSize");

          playSdkExtendModel.setMmsPlayerCacheSize(cacheSize);
          playSdkExtendModel.setMmsPlayerFragmentSize(fragmentSize);
        }
      }

      if (dataJson.has("MMSPlayerPlayNonBlockOnCache")) {
        playSdkExtendModel.setMmsPlayerPlayNonBlockOnCache(dataJson.optInt("MMSPlayerPlayNonBlockOnCache"));
      }
    } catch (Exception e) {
      callback.onError(-1, "");
      Log.e("SSZVideoConfigParser", Log.getStackTraceString(e));
      return null;
    }
    return playSdkExtendModel;
  }

  /**
   * Same present-key pattern; the AGC blacklist sits one level down, under agcdata.blacklist, and
   * is stored apart from the top-level blacklist.
   */
  public final SSZPushSdkExtendModel parsePushSdk(JSONObject dataJson, ConfigCallback callback) {
    SSZPushSdkExtendModel pushSdkExtendModel = new SSZPushSdkExtendModel();
    try {
      if (dataJson.has("blacklist")) {
        JSONArray blacklistArray = dataJson.optJSONArray("blacklist");
        pushSdkExtendModel.setBlacklist(parseBlackList(blacklistArray));
      }

      if (dataJson.has("agcdata")) {
        JSONObject agcdataObj = dataJson.optJSONObject("agcdata");
        // agcdata must be an object when the key is present; any other value makes this lookup
        // throw, and the push config returns null.
        JSONArray agcBlacklistArray = agcdataObj.optJSONArray("blacklist");
        pushSdkExtendModel.setAgcBlacklist(parseBlackList(agcBlacklistArray));
      }

      if (dataJson.has("OpenH264UseInfo")) {
        JSONObject useJson = dataJson.optJSONObject("OpenH264UseInfo");
        pushSdkExtendModel.setOpenH264UseInfo(parseCommonSwitch(useJson));
      }

      if (dataJson.has("dropFrameStrategy")) {
        pushSdkExtendModel.setDropFrameStrategy(dataJson.optInt("dropFrameStrategy"));
      }

      if (dataJson.has("s264Percentage")) {
        int s264Percentage = dataJson.optInt("s264Percentage");
        pushSdkExtendModel.setS264Percentage(s264Percentage);
      }
      if(dataJson.has("rtlLevel")) {
        int rtlLevel = dataJson.optInt("rtlLevel", 0);
        pushSdkExtendModel.setRtlLevel(rtlLevel);
      }
    } catch (Exception e) {
      callback.onError(-1, "");
      Log.e("SSZVideoConfigParser", Log.getStackTraceString(e));
      return null;
    }

    return pushSdkExtendModel;
  }

  /**
   * Must be called before onResponse, which reads the field without a null check; the section
   * parsers are given this same callback.
   */
  public void setCallback(ConfigCallback callback) {
    this.callback = callback;
  }
}
