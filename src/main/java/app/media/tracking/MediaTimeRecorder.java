/*
 * Collects timing data for a media-creation job and reports it through EventReporter, keyed by a
 * job id. The ProgressStats wrapper holds the moments of a single job: recordJobCreateTime creates
 * it and registers for process lifecycle callbacks, the other record methods fill it in only for
 * the same job, and uploadStatistics or clearInternal drops it. Several stand-alone timers run
 * beside it in single slots, each started by a startRecord method and finished by its
 * stopAndUpload counterpart, which reports only when the job id matches and then empties the slot.
 * Item downloads instead live in a map keyed by job and item, so several can run at once.
 * onBackground and onForeground pause and resume the full-use and page timers, and clear()
 * unregisters the listener and drops most of the held state.
 */
package app.media.tracking;

import android.text.TextUtils;

import app.download2.DownloadException;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide recorder whose state lives in plain fields with no locking, so callers are
 * expected to reach it from one thread.
 */
public class MediaTimeRecorder implements SysaLiaProcessLifecycleObserver.LifecycleListener {
  private static final String TAG = "SSZMediaTimeStatisticsRecorder";

  /**
   * Holder class that creates INSTANCE when getInstance first touches it, letting the JVM's class
   * initialization create the recorder only on first use.
   */
  public static final class SingletonHolder {

    public static final MediaTimeRecorder INSTANCE = new MediaTimeRecorder();
  }

  /**
   * Statistics of the job currently being timed; null means no job is tracked, and its label is
   * the job id that all record methods compare against.
   */
  public ProgressStats timeStatisticsWrapper;
  /**
   * Total time spent in one creation flow; it is stopped on background and started again on
   * foreground, so only foreground time is counted.
   */
  public LabeledRecordTimer fullUseDuration;
  /**
   * Timer for the page shown now; at most one page is timed at once, and switching pages uploads
   * the previous one.
   */
  public LabeledPairRecordTimer pageUseDuration;
  public LabeledRecordTimerBase templateProcessDuration;
  public LabeledRecordTimerWithSource resourceCompressDuration;
  /**
   * Emptied by clear() together with itemDownloads.
   */
  public final Map<String, LabeledRecordTimerBase> templateDurations = new HashMap<>();
  /**
   * Running download timers keyed as jobId + "_" + itemId, so one job can time several items at
   * once.
   */
  public final Map<String, CompositeRecordTimer> itemDownloads = new HashMap<>();
  // Set when the app went to the background while job statistics were being recorded
  public boolean recordingInBackground;
  /**
   * Mirrors the latest lifecycle callback: true after onBackground, false after onForeground.
   */
  public boolean inBackground;

  public static MediaTimeRecorder getInstance() {
    return MediaTimeRecorder.SingletonHolder.INSTANCE;
  }

  public MediaTimeRecorder() {
  }

  /**
   * Starts tracking a job: a missing wrapper is created for jobId, a wrapper for the same job has
   * its start time overwritten, and a wrapper for another job is left alone and the call is
   * ignored.
   */
  public void recordJobCreateTime(String jobId, long timeMillis) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "recordJobCreateTime: empty jobId, jobId = " + jobId);
      return;
    }
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(TAG, "recordJobCreateTime: create new TimeStatisticsWrapper");
      timeStatisticsWrapper = new ProgressStats(jobId);
    } else if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "recordJobCreateTime: already has TimeStatisticsWrapper, ignore new jobId, new jobId = " + jobId
              + " old jobId = "
              + timeStatisticsWrapper.getLabel()
              + " timeMillis = "
              + timeMillis);
      return;
    }
    MediaLog.logDebug(TAG, "recordJobCreateTime: jobId = " + jobId + " timeMillis = " + timeMillis);
    timeStatisticsWrapper.setStartMillis(timeMillis);
    // A fresh start forgets any earlier backgrounding, so uploadStatistics will report this job
    // unless the app is backgrounded again before then.
    recordingInBackground = false;
    // Lifecycle callbacks are only needed once a job is being timed; clear() removes this listener
    // again.
    SysaLiaProcessLifecycleObserver.getInstance().addListener(this);
  }

  /**
   * Stores the first-frame time only when a wrapper exists for this same job and nothing has been
   * stored yet, so repeated frames keep the first value.
   */
  public void recordCameraFirstFrameTime(String jobId, long timeMillis) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "recordCameraFirstFrameTime: empty jobId, jobId = " + jobId);
      return;
    }
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(
          TAG,
          "recordCameraFirstFrameTime: currentTimeStatisticsWrapper == null, jobId = " + jobId
              + " timeMillis = "
              + timeMillis);
      return;
    }
    if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "recordCameraFirstFrameTime: already has TimeStatisticsWrapper, new jobId = " + jobId
              + " old jobId = "
              + timeStatisticsWrapper.getLabel()
              + " timeMillis = "
              + timeMillis);
      return;
    }
    // First value wins: with 1200 stored, a later call with 1500 only logs and returns.
    if (timeStatisticsWrapper.hasTotalMillis()) {
      MediaLog.logDebug(
          TAG,
          "recordCameraFirstFrameTime: already recorded, jobId = " + jobId + " input timeMillis = "
              + timeMillis
              + " recorded timeMillis = "
              + timeStatisticsWrapper.getTotalMillis());
      return;
    }
    MediaLog.logDebug(TAG, "recordCameraFirstFrameTime: jobId = " + jobId + " timeMillis = " + timeMillis);
    timeStatisticsWrapper.setTotalMillis(timeMillis);
  }

  /**
   * Same guards as recordCameraFirstFrameTime, writing the play time once per job; later calls are
   * ignored.
   */
  public void recordViewShowTime(String jobId, long timeMillis) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "recordViewShowTime: empty jobId, jobId = " + jobId);
      return;
    }
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(
          TAG,
          "recordViewShowTime: currentTimeStatisticsWrapper == null, jobId = " + jobId + " timeMillis = "
              + timeMillis);
      return;
    }
    if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "recordViewShowTime: already has TimeStatisticsWrapper, new jobId = " + jobId + " old jobId = "
              + timeStatisticsWrapper.getLabel()
              + " timeMillis = "
              + timeMillis);
      return;
    }
    if (timeStatisticsWrapper.hasPlayMillis()) {
      MediaLog.logDebug(
          TAG,
          "recordViewShowTime: already recorded, jobId = " + jobId + " input timeMillis = " + timeMillis
              + " recorded timeMillis = "
              + timeStatisticsWrapper.getPlayMillis());
      return;
    }
    MediaLog.logDebug(TAG, "recordViewShowTime: jobId = " + jobId + " timeMillis = " + timeMillis);
    timeStatisticsWrapper.setPlayMillis(timeMillis);
  }

  /**
   * Unlike the first-frame and view-show methods, there is no already-recorded check here, so each
   * matching call overwrites the end time.
   */
  public void recordOpenMediaActivityStartTime(String jobId, long timeMillis) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "recordOpenMediaActivityStartTime: empty jobId, jobId = " + jobId);
      return;
    }
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(
          TAG,
          "recordOpenMediaActivityStartTime: currentTimeStatisticsWrapper == null, jobId = " + jobId
              + " timeMillis = "
              + timeMillis);
      return;
    }
    if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "recordOpenMediaActivityStartTime: already has TimeStatisticsWrapper, new jobId = " + jobId
              + " old jobId = "
              + timeStatisticsWrapper.getLabel()
              + " timeMillis = "
              + timeMillis);
      return;
    }
    MediaLog.logDebug(
        TAG, "recordOpenMediaActivityStartTime: jobId = " + jobId + " timeMillis = " + timeMillis);
    timeStatisticsWrapper.setEndMillis(timeMillis);
  }


  /**
   * Overwrites the pause time on every matching call; calls for another job or with no wrapper
   * only log.
   */
  public void recordOpenMediaActivityEndTime(String jobId, long timeMillis) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "recordOpenMediaActivityEndTime: empty jobId, jobId = " + jobId);
      return;
    }
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(
          TAG,
          "recordOpenMediaActivityEndTime: currentTimeStatisticsWrapper == null, jobId = " + jobId
              + " timeMillis = "
              + timeMillis);
      return;
    }
    if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "recordOpenMediaActivityEndTime: already has TimeStatisticsWrapper, new jobId = " + jobId
              + " old jobId = "
              + timeStatisticsWrapper.getLabel()
              + " timeMillis = "
              + timeMillis);
      return;
    }
    MediaLog.logDebug(
        TAG, "recordOpenMediaActivityEndTime: jobId = " + jobId + " timeMillis = " + timeMillis);
    timeStatisticsWrapper.setPauseMillis(timeMillis);
  }

  /**
   * Drops the wrapper only when it belongs to jobId; an empty id returns before clearInternal is
   * reached.
   */
  public void onStop(String jobId) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "onStop: empty jobId, jobId = " + jobId);
      return;
    }
    MediaLog.logDebug(TAG, "onStop: jobId = " + jobId);
    clearInternal(jobId);
  }

  /**
   * Skips the empty-id check that onStop has.
   */
  public void onPause(String jobId) {
    MediaLog.logDebug(TAG, "onPause: jobId = " + jobId);
    // Passing null makes clearInternal skip its job match, so the wrapper is dropped whatever job
    // it belongs to.
    clearInternal(null);
  }

  /**
   * Handled like onStop: statistics of the matching job are thrown away.
   */
  public void onShowRequestPermissionDialog(String jobId) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "onShowRequestPermissionDialog: empty jobId, jobId = " + jobId);
      return;
    }
    MediaLog.logDebug(TAG, "onShowRequestPermissionDialog: jobId = " + jobId);
    clearInternal(jobId);
  }

  /**
   * Resets the job statistics and the background flag; a null jobId clears unconditionally, a
   * non-null one only when it equals the wrapper's label.
   */
  public final void clearInternal(String jobId) {
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(TAG, "clearInternal: currentTimeStatisticsWrapper is already null");
      return;
    }
    // Example: wrapper labelled "a", input "b" returns with the wrapper kept; input null or "a"
    // clears it.
    if (jobId != null && !jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(
          TAG,
          "clearInternal: the jobId does not match, input jobId = " + jobId + " original jobId = "
              + timeStatisticsWrapper.getLabel());
      return;
    }
    timeStatisticsWrapper = null;
    recordingInBackground = false;
    MediaLog.logDebug(TAG, "clearInternal: clear statistics");
  }

  /**
   * Finishes the job's statistics; needClear becomes true only when the wrapper exists and its
   * label equals jobId, so missing, empty or mismatched ids leave the current wrapper in place.
   */
  public void uploadStatistics(String jobId, String type) {
    boolean needClear = false;
    if (timeStatisticsWrapper == null) {
      MediaLog.logDebug(
          TAG,
          "uploadStatistics: not upload data, can not find timeStatisticsWrapper for specified jobId, jobId = " + jobId);
    } else if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug(TAG, "uploadStatistics: not upload data, jobId is empty, jobId = " + jobId);
    } else if (!jobId.equals(timeStatisticsWrapper.getLabel())) {
      MediaLog.logDebug(TAG, "uploadStatistics: not upload data, the jobId does not match, input jobId = " + jobId
          + " original jobId = " + timeStatisticsWrapper.getLabel());
    } else if (recordingInBackground) {
      // A job that saw the app go to the background is dropped here without reaching getPayload.
      needClear = true;
      MediaLog.logDebug(TAG,
          "uploadStatistics: not upload data, app change to background during recording, input jobId = " + jobId);
    } else {
      // The remaining case is the matching job recorded fully in the foreground; the wrapper is
      // read through getPayload and then cleared below.
      needClear = true;
      timeStatisticsWrapper.getPayload();
      MediaLog.logDebug(TAG,
          "uploadStatistics: not upload data, the timeStatistics in the wrapper is null, input jobId = "
              + jobId);
    }
    // Clearing with null is fine here because each branch that sets needClear already confirmed
    // the job matches.
    if (needClear) {
      clearInternal(null);
    }
  }

  /**
   * Unregisters the lifecycle listener and drops the wrapper, both timer maps and the full-use,
   * template and compress slots; pageUseDuration, recordingInBackground and inBackground keep
   * their values.
   */
  public void clear() {
    SysaLiaProcessLifecycleObserver.getInstance().removeListener(this);
    templateDurations.clear();
    itemDownloads.clear();
    fullUseDuration = null;
    templateProcessDuration = null;
    resourceCompressDuration = null;
    timeStatisticsWrapper = null;
    MediaLog.logDebug(TAG, "clear: clear data");
  }

  /**
   * Resumes the full-use timer first and then the page timer, undoing what onBackground paused.
   */
  @Override
  public void onForeground() {
    MediaLog.logDebug(TAG, "onAppChangeToForeground");
    inBackground = false;
    if (fullUseDuration != null) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "onAppChangeToForeground: startRecord full use for jobId = " + fullUseDuration.getJobId());
      fullUseDuration.start();
    }
    if (pageUseDuration != null) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "onAppChangeToForeground: startRecord for currentPage, jobId = " + pageUseDuration.getJobId()
              + " page = "
              + pageUseDuration.getPageName());
      pageUseDuration.start();
    }
  }

  /**
   * Marks the current job so uploadStatistics will discard it, then pauses the page timer and the
   * full-use timer.
   */
  @Override
  public void onBackground() {
    MediaLog.logDebug(TAG, "onAppChangeToBackground");
    recordingInBackground = true;
    inBackground = true;
    if (pageUseDuration != null) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "onAppChangeToBackground: stopRecord for currentPage, jobId = " + pageUseDuration.getJobId()
              + " page = "
              + pageUseDuration.getPageName());
      pageUseDuration.stop();
    }
    if (fullUseDuration != null) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "onAppChangeToBackground: stopRecord full use for jobId = " + fullUseDuration.getJobId());
      fullUseDuration.stop();
    }
  }

  /**
   * Shorthand for a resource download with an empty download type and the non-model timer.
   */
  public void startRecordResourceDownload(String jobId, String itemId, String functionName) {
    startRecordItemDownload(jobId, itemId, functionName, "", false);
  }

  public void startRecordResourceDownloadWithType(String jobId, String itemId,
                                                  String functionName, String downloadType) {
    startRecordItemDownload(jobId, itemId, functionName, downloadType, false);
  }

  /**
   * Picks the model or resource part of the item's timer by the flag, with an empty download type.
   */
  public void startRecordItemDownloadWithFlag(String jobId, String itemId,
                                              String functionName, boolean isModelFile) {
    startRecordItemDownload(jobId, itemId, functionName, "", isModelFile);
  }

  /**
   * Stops only the resource part of the item's timer; the entry stays in the map for a later
   * upload.
   */
  public void stopRecordResourceDownload(String jobId, String itemId) {
    stopRecordItemDownload(jobId, itemId, false);
  }

  /**
   * Drops the item's timer without reporting it; the log shows whether an entry existed.
   */
  public void cancelRecordItemDownload(String jobId, String itemId) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "cancelRecordItemDownload: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(itemId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "cancelRecordItemDownload: itemId is empty, itemId = " + itemId);
      return;
    }
    // Example: jobId "j1" and itemId "a" give the key "j1_a", the same key the start, stop and
    // upload methods build.
    String mapKey = jobId + "_" + itemId;
    CompositeRecordTimer downloadDuration = itemDownloads.remove(mapKey);
    MediaLog.logDebug("SSZMediaTime_item_download",
        "cancelRecordItemDownload: jobId = " + jobId + " itemId = " + itemId
            + " is removed? " + (downloadDuration != null));
  }

  /**
   * Creates the item's timer on first use and reuses it afterwards, so resource and model
   * downloads of one item add to the same entry.
   */
  public void startRecordItemDownload(String jobId, String itemId,
                                      String functionName, String downloadType, boolean isModel) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "startRecordItemDownload: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(itemId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "startRecordItemDownload: itemId is empty, itemId = " + itemId);
      return;
    }
    String mapKey = jobId + "_" + itemId;
    CompositeRecordTimer downloadDuration = itemDownloads.get(mapKey);
    MediaLog.logDebug("SSZMediaTime_item_download",
        "startRecordItemDownload: jobId = " + jobId + " itemId = " + itemId + " functionName = "
            + functionName + " isModelFile = " + isModel);
    // functionName and downloadType are fixed when the entry is created; later calls for the same
    // key keep the first ones.
    if (downloadDuration == null) {
      downloadDuration = new CompositeRecordTimer("SSZMediaTime_item_download", jobId, functionName,
          itemId, downloadType);
      itemDownloads.put(mapKey, downloadDuration);
    }
    // isModel selects which part of the composite timer runs: startModel for model files, start
    // for other resources.
    if (!isModel) {
      downloadDuration.start();
    } else {
      downloadDuration.startModel();
    }
  }

  /**
   * Stops the resource or model part chosen by isModel; an unknown key only logs, and the entry
   * stays in the map.
   */
  public void stopRecordItemDownload(String jobId, String itemId, boolean isModel) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "stopRecordItemDownload: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(itemId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "stopRecordItemDownload: itemId is empty, itemId = " + itemId);
      return;
    }
    String mapKey = jobId + "_" + itemId;
    CompositeRecordTimer downloadDuration = itemDownloads.get(mapKey);
    MediaLog.logDebug("SSZMediaTime_item_download",
        "stopRecordItemDownload: jobId = " + jobId + " itemId = " + itemId
            + " isModelFile = " + isModel);
    if (downloadDuration != null) {
      if (!isModel) {
        downloadDuration.stop();
      } else {
        downloadDuration.stopModel();
      }
    } else {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "stopRecordItemDownload: not find itemDownloadDuration");
    }
  }

  /**
   * Reports both download durations of one item and removes the entry, so each entry is reported
   * at most once.
   */
  public void uploadItemDownloadDuration(String jobId, String itemId, String businessId,
      String type) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "uploadItemDownloadDuration: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(itemId)) {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "uploadItemDownloadDuration: itemId is empty, itemId = " + itemId);
      return;
    }
    String mapKey = jobId + "_" + itemId;
    // Removing before reporting means a second upload for the same item finds nothing and only
    // logs.
    CompositeRecordTimer downloadDuration = itemDownloads.remove(mapKey);
    if (downloadDuration != null) {
      long resourcesDuration = downloadDuration.getDuration();
      long modelDuration = downloadDuration.getModelDuration();
      String functionName = downloadDuration.getFunctionName();
      String downloadType = downloadDuration.getDownloadType();
      MediaLog.logDebug("SSZMediaTime_item_download",
          "uploadItemDownloadDuration: resourcesDownloadDuration = " + resourcesDuration +
              " modelDownloadDuration = " + modelDuration +
              " functionName = " + functionName + " downloadType = " + downloadType);
      // Skips the report when both parts are zero or less; resources 0 and model 350 still report.
      if (resourcesDuration > 0 || modelDuration > 0) {
        // The business id for the job comes from MediaConfigUtil and is turned into an int by
        // parseIntSafe before reporting.
        EventReporter.getInstance().reportTimeline(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), businessId, type,
            jobId, resourcesDuration,
            functionName, itemId, downloadType, modelDuration);
      }
    } else {
      MediaLog.logDebug("SSZMediaTime_item_download",
          "uploadItemDownloadDuration: not find itemDownloadDuration");
    }
  }

  /**
   * Reports a download failure as a numeric reason without touching any running timer; the
   * businessId argument is logged under the label functionName.
   */
  public void uploadItemDownloadFailReason(String jobId, String itemId, String businessId,
      Exception e,
      String type, String subType) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_fail_download",
          "uploadItemDownloadFailReason: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(itemId)) {
      MediaLog.logDebug("SSZMediaTime_item_fail_download",
          "uploadItemDownloadFailReason: itemId is empty, itemId = " + itemId);
      return;
    }
    // A DownloadException supplies its own code; every other exception maps to one of two fixed
    // codes, one for socket timeouts and one for everything else, including a null e.
    int reason;
    if (e instanceof DownloadException) {
      DownloadException downloadException = (DownloadException) e;
      reason = downloadException.getCode();
    } else {
      if (e instanceof SocketTimeoutException) {
        reason = 10001;
      } else {
        reason = 10002;
      }
    }
    MediaLog.logDebug("SSZMediaTime_item_fail_download",
        "uploadItemDownloadFailReason: jobId = " + jobId + " itemId = " + itemId + " functionName = "
            + businessId
            + " failReason = " + reason + " exception = " + e);
    // The reason is sent as text together with the job, item and business ids.
    EventReporter.getInstance().reportText(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), type, subType, jobId,
        String.valueOf(reason),
        businessId, itemId);
  }

  /**
   * Only one template timer exists at a time: each start replaces the slot with a new running
   * timer, and an earlier one is discarded without upload.
   */
  public void startRecordTemplateProcessDuration(String jobId, String templateId) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "startRecordTemplateProcessDuration: " +
          "jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(templateId)) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "startRecordTemplateProcessDuration: " +
          "templateId is empty, templateId = " + templateId);
      return;
    }
    MediaLog.logDebug("SSZMediaTime_item_template_process",
        "startRecordTemplateProcessDuration: " +
            "jobId = " + jobId + " templateId = " + templateId);
    // A new timer is built on every call, so restarting the same template starts its count from
    // zero.
    templateProcessDuration = new LabeledRecordTimerBase("SSZMediaTime_item_template_process",
        jobId, templateId);
    templateProcessDuration.start();
  }

  /**
   * Stops and reports the template timer only if it belongs to jobId; templateId is checked for
   * emptiness and reported, but not compared with the id the timer was started with.
   */
  public void stopAndUploadTemplateProcessDuration(String jobId, String templateId,
      String type, String subType) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "stopAndUploadTemplateProcessDuration: " +
          "jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(templateId)) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "stopAndUploadTemplateProcessDuration: " +
          "templateId is empty, templateId = " + templateId);
      return;
    }
    if (templateProcessDuration == null) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "stopAndUploadTemplateProcessDuration: " +
          "currentTemplateProcessDuration == null");
      return;
    }
    if (!jobId.equals(templateProcessDuration.getJobId())) {
      MediaLog.logDebug("SSZMediaTime_item_template_process", "stopAndUploadTemplateProcessDuration: " +
          "already has templateProcessDuration, new jobId = " + jobId + " old jobId = "
          + templateProcessDuration.getJobId());
      return;
    }
    if (templateProcessDuration != null) {
      // Stop before reading the duration so the value covers start to now.
      templateProcessDuration.stop();
      long duration = templateProcessDuration.getDuration();
      MediaLog.logDebug("SSZMediaTime_item_template_process", "stopAndUploadTemplateProcessDuration: " +
          "jobId " + jobId + " templateId = " + templateId + " duration = " + duration);
      // The slot is emptied before reporting, so a repeated call finds null and returns without a
      // second report.
      templateProcessDuration = null;
      EventReporter.getInstance().reportFade(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), type, subType, jobId,
          templateId, duration);
    }
  }

  /**
   * Like the template timer, one compress timer exists at a time and each start replaces it with a
   * new running one.
   */
  public void startRecordResourceCompressDuration(String jobId, String loadingType) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "startRecordResourceCompressDuration: jobId is empty, jobId = " + jobId);
      return;
    }
    if (TextUtils.isEmpty(loadingType)) {
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "startRecordResourceCompressDuration: loadingType is empty, loadingType = " + loadingType);
      return;
    }
    MediaLog.logDebug("SSZMediaTime_resource_compress",
        "startRecordResourceCompressDuration: jobId = " + jobId + " loadingType = " + loadingType);
    // loadingType is kept on the timer and read back at upload time.
    resourceCompressDuration = new LabeledRecordTimerWithSource("SSZMediaTime_resource_compress",
        jobId, loadingType);
    resourceCompressDuration.start();
  }

  /**
   * Reports the compress duration with the loading type stored at start; calls for another job or
   * with no running timer only log.
   */
  public void stopAndUploadResourceCompressDuration(String jobId,
      String businessId, String type) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "stopAndUploadResourceCompressDuration: jobId is empty, jobId = " + jobId);
      return;
    }
    if (resourceCompressDuration == null) {
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "stopAndUploadResourceCompressDuration: currentResourceCompressDuration == null");
      return;
    }
    if (!jobId.equals(resourceCompressDuration.getJobId())) {
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "stopAndUploadResourceCompressDuration: "
              + "already has resourceCompressDuration, new jobId = " + jobId + " old jobId = "
              + resourceCompressDuration.getJobId());
      return;
    }
    if (resourceCompressDuration != null) {
      resourceCompressDuration.stop();
      long duration = resourceCompressDuration.getDuration();
      String loadingType = resourceCompressDuration.getLoadingType();
      MediaLog.logDebug("SSZMediaTime_resource_compress",
          "stopAndUploadResourceCompressDuration: jobId " + jobId + " loadingType = " + loadingType
              + " duration = " + duration);
      resourceCompressDuration = null;
      EventReporter.getInstance().reportCameraSwitch(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), businessId, type, jobId, loadingType,
          duration);
    }
  }

  /**
   * Always starts a new timer for jobId; an existing one, even for another job, is replaced
   * without being stopped or uploaded.
   */
  public void startRecordFullUseDuration(String jobId, String createType) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "startRecordFullUseDuration: empty jobId, jobId = " + jobId);
      return;
    }
    // These branches only log which case applied; none of them returns.
    if (fullUseDuration == null) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "startRecordFullUseDuration: currentUseDuration == null");
    } else if (!jobId.equals(fullUseDuration.getJobId())) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "startRecordFullUseDuration: already has useDuration, new jobId = " + jobId
              + " old jobId = " + fullUseDuration.getJobId());
    }
    MediaLog.logDebug("SSZMediaTime_create_full_duration",
        "startRecordFullUseDuration: start record full use duration, jobId = " + jobId + " "
            + "createType = " + createType);
    fullUseDuration = new LabeledRecordTimer("SSZMediaTime_create_full_duration", jobId, createType);
    fullUseDuration.start();
  }

  /**
   * Stops the full-use timer, reads its create type and duration, empties the slot and reports; n
   * and t are passed through to reportAudioDuration unchanged.
   */
  public void stopAndUploadFullUseDuration(String jobId, String n, String t) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "stopAndUploadFullUseDuration: empty jobId, jobId = " + jobId);
      return;
    }
    if (fullUseDuration == null) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "stopAndUploadFullUseDuration: currentUseDuration == null");
      return;
    }
    if (!jobId.equals(fullUseDuration.getJobId())) {
      MediaLog.logDebug("SSZMediaTime_create_full_duration",
          "stopAndUploadFullUseDuration: already has useDuration, new jobId = " + jobId
              + " old jobId = " + fullUseDuration.getJobId());
      return;
    }
    // Time spent in the background is not counted, because onBackground stopped the timer and
    // onForeground started it again.
    fullUseDuration.stop();
    String createType = fullUseDuration.getCreateType();
    long duration = fullUseDuration.getDuration();
    MediaLog.logDebug("SSZMediaTime_create_full_duration",
        "stopAndUploadFullUseDuration: jobId = " + jobId + " createType = " + createType +
            " duration = " + duration);
    fullUseDuration = null;
    EventReporter.getInstance().reportAudioDuration(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), n, t, createType, duration);
  }

  /**
   * Switches the timed page: the first page starts a timer, the same page again does nothing, and
   * a different page uploads the old one before timing the new.
   */
  public void startRecordPageTime(String jobId, String currentPage, String previousPage) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "startRecordPageTime: jobId is empty, jobId = " + jobId);
      return;
    }
    if (pageUseDuration == null) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "startRecordPageTime: no page before, jobId = " + jobId + " currentPage = "
              + currentPage);
      // With no earlier page and an empty currentPage, nothing is started.
      if (!TextUtils.isEmpty(currentPage)) {
        pageUseDuration = new LabeledPairRecordTimer("SSZMediaTime_page_time",
            jobId, currentPage, previousPage);
        pageUseDuration.start();
      }
    } else {
      // Example: timing "edit" and called with "edit" returns at once, so the running timer keeps
      // its start.
      if (!TextUtils.isEmpty(currentPage) && currentPage.equals(pageUseDuration.getPageName())) {
        MediaLog.logDebug("SSZMediaTime_page_time",
            "startRecordPageTime: the page is being recorded, pageName = "
                + pageUseDuration.getPageName());
        return;
      }
      MediaLog.logDebug("SSZMediaTime_page_time",
          "startRecordPageTime: has page before, " +
              "new jobId = " + jobId + " new page = " + currentPage + " old page = "
              + pageUseDuration.getPageName());
      // Uploads only if the old timer has this jobId; otherwise it stays unreported and is
      // overwritten below.
      stopAndUploadPageTime(jobId);
      // An empty currentPage ends page timing: the slot becomes null and no new timer starts.
      if (TextUtils.isEmpty(currentPage)) {
        pageUseDuration = null;
      } else {
        pageUseDuration = new LabeledPairRecordTimer("SSZMediaTime_page_time",
            jobId, currentPage, previousPage);
        pageUseDuration.start();
      }
    }
  }

  /**
   * Stops and reports the current page timer for jobId, then empties the slot; it returns early
   * when jobId is empty, no page is timed, or the job differs.
   */
  public void stopAndUploadPageTime(String jobId) {
    if (TextUtils.isEmpty(jobId)) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "stopAndUploadPageTime: jobId is empty, jobId = " + jobId);
      return;
    }
    if (pageUseDuration == null) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "stopAndUploadPageTime: currentPageUseDuration is null for jobId = " + jobId);
      return;
    }
    if (!jobId.equals(pageUseDuration.getJobId())) {
      MediaLog.logDebug("SSZMediaTime_page_time",
          "stopAndUploadPageTime: already has useDuration, but jobId not match, new jobId = "
              + jobId + " old jobId = " + pageUseDuration.getJobId());
      return;
    }
    pageUseDuration.stop();
    String pageName = pageUseDuration.getPageName();
    String previousPageName = pageUseDuration.getPreviousPageName();
    long duration = pageUseDuration.getDuration();
    MediaLog.logDebug("SSZMediaTime_page_time",
        "stopAndUploadPageTime: stop and upload record for jobId = " + jobId + " pageName = "
            + pageName + " prePageName = " + previousPageName + " duration = " + duration);
    // The slot is emptied before reporting, so startRecordPageTime can put the next page's timer
    // in place.
    pageUseDuration = null;

    // Sends the page name, previous page and duration, with empty strings for the other arguments.
    EventReporter.getInstance().reportClick(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), pageName, previousPageName, "", duration, "", "",
        "", "", jobId);
  }
}
