/*
 * Keeps a persistent record of upload outcomes keyed by domain, service id and storage API
 * version, stored as one JSON string in a preferences store. init must run first: it parses the
 * saved string into records, falling back to an empty set. Until init runs, isUploadable is false,
 * so adds are dropped and lookups return false. Each addUploadRecord updates the in-memory records
 * and rewrites the whole serialized set. Inputs are accepted only with a domain, a service id, a
 * storage API version for any service but wscloud, and positive retry, timeout and chunk settings.
 */
package uploader.record;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.uploadrecord.UploadRecords;
import com.dalveren.mms.mmsgenericuploader.model.uploadrecord.UploadRecordsDeserializer;
import com.dalveren.mms.mmsgenericuploader.model.uploadrecord.UploadRecordsSerializer;

import uploader.config.UploadConfig;

import logging.AppLogger;

public class UploadRecorder {
  public UploadRecords records;
  /**
   * Volatile so the double-checked lock in getInstance publishes a fully constructed object.
   */
  public volatile static UploadRecorder instance;
  public Context context;

  /**
   * Created once with double-checked locking; the instance still needs init before it records
   * anything.
   */
  public static UploadRecorder getInstance() {
    if (instance == null) {
      synchronized (UploadRecorder.class) {
        if (instance == null) {
          instance = new UploadRecorder();
        }
      }
    }
    return instance;
  }

  public void addUploadRecord(int result, String domain,
                              String serviceId, String storageApiVersion,
                              int errCode, UploadDef.MimeType type) {

    if(!isUploadable(domain, serviceId, storageApiVersion)){
      return;
    }

    AppLogger.getInstance().log("debug",
      "MMSGU_UploadResultRecorder", "UploadResultRecorder", "addUploadResultRecord",
      "domain:" + domain + ", serviceId:" + serviceId
      + ",storageApiVersion=" + storageApiVersion
      + ",errCode:" + errCode + ", mimeType;" + type,
      Thread.currentThread().getName());

    String key = buildRecordKey(domain, serviceId, storageApiVersion);
    // Merging of result, errCode and type under the key is left to UploadRecords.
    records.addUploadRecords(result, key, errCode, type);

    //Save records to sp
    String cacheStr = new GsonBuilder()
      .registerTypeAdapter(UploadRecords.class, new UploadRecordsSerializer())
      .create().toJson(records);

    AppLogger.getInstance().log("debug",
      "MMSGU_UploadResultRecorder", "UploadResultRecorder", "addUploadResultRecord"
      , "cacheStr:" + cacheStr, Thread.currentThread().getName());

    // Every add rewrites the entire serialized set under the same key that init reads back.
    SafelySpManager.getSafelySp("mms_upload_record", 0).edit()
      .putString("mms_upload_record_v1", cacheStr).apply();
  }

  /**
   * An empty or null version is left out: ("d", "s", "") gives "d-s", and ("d", "s", "2") gives
   * "d-s-2".
   */
  public final String buildRecordKey(String domain,
                            String serviceId,
                            String storageApiVersion) {
    String key;
    if (TextUtils.isEmpty(storageApiVersion)) {
      key = domain + "-" + serviceId;
    } else {
      key = domain + "-" + serviceId + "-" + storageApiVersion;
    }
    return key;
  }

  public void init(@NonNull Context context) {
    // Only the first call loads anything; the application context is kept so no Activity is
    // retained.
    if (this.context == null) {
      this.context = context.getApplicationContext();

      //parse local cache data to records
      String cacheStr = SafelySpManager.getSafelySp("mms_upload_record", 0)
        .getString("mms_upload_record_v1", "");
      AppLogger.getInstance().log("debug",
        "MMSGU_UploadResultRecorder", "UploadResultRecorder", "init", "cacheStr:" + cacheStr,
        Thread.currentThread().getName());

      if (!TextUtils.isEmpty(cacheStr)) {
        // A corrupt string is logged and replaced with an empty record set instead of throwing.
        try {
          records = new GsonBuilder()
            .registerTypeAdapter(UploadRecords.class,
              new UploadRecordsDeserializer())
            .create().fromJson(cacheStr, UploadRecords.class);
        } catch (Exception e) {
          records = new UploadRecords();
          AppLogger.getInstance().log("debug",
            "MMSGU_UploadResultRecorder", "UploadResultRecorder", "init", "parse e:" + e,
            Thread.currentThread().getName());
        }
      }

      // Covers both a missing string and a parse that yields null, so records is non-null after
      // init.
      if (null == records) {
        records = new UploadRecords();
      }

      AppLogger.getInstance().log("debug",
        "MMSGU_UploadResultRecorder", "UploadResultRecorder", "init",
        "mAllUploadRecords:" + records.toString(),
        Thread.currentThread().getName());
    }
  }

  public boolean hasUploadRecord(String domain,
                                 String serviceId,
                                 String storageApiVersion,
                                 UploadDef.MimeType mimeType) {

    if(!isUploadable(domain, serviceId, storageApiVersion)){
      return false;
    }

    String key = buildRecordKey(domain, serviceId, storageApiVersion);
    // Uses the same key rules as addUploadRecord, so only records added with the same three values
    // match.
    return records.isCloudServiceExistException(key, mimeType);
  }

  public final boolean isUploadable(String domain,
                              String serviceId,
                              String storageApiVersion){

    // A null records, meaning init has not run, rejects every request.
    if(null == records
      ||TextUtils.isEmpty(domain) || TextUtils.isEmpty(serviceId)){
      return false;
    }

    //serviceId=wscloud不需要storageApiVersion
    if( !TextUtils.isEmpty(serviceId)
      && !serviceId.equals("wscloud")
      && TextUtils.isEmpty(storageApiVersion)){
        return false;
    }

    // The upload configuration is read again on every check.
    int maxTry = UploadConfig.getMaxRetry();
    int timeout = UploadConfig.getTimeout();
    int chunk = UploadConfig.getChunkSize();

    //配置非法
    if(maxTry <= 0 || timeout <= 0 || chunk <=0){
      return false;
    }

    return true;
  }

}
