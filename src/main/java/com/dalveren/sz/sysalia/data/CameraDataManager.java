/*
 * Keeps the ordered list of recorded camera segments for one job and answers summary questions
 * about them (durations, beauty, magic, speed, timer and capture-mode use) by scanning that list
 * in order. Removing segments also deletes their files on a single background thread. Entries of
 * type StitchCameraData are never handed to file deletion. When removals empty the list, clear and
 * deleteAt send "event_camera_data_empty" for this job through MediaEventDispatcher and notify the
 * registered OnDataChangedCallback. The class also holds session flags and values that callers set
 * and read back, such as the magic id, timer use and preview and retry flags.
 */
package com.dalveren.sz.sysalia.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.log3.MediaLog;

import app.ids3.MediaPathUtil;

import app.media.events.MediaEventDispatcher;

@Keep
public class CameraDataManager {
    private static final String TAG = "CameraDataManager";

    private String jobId = "";
    private boolean useTimer = false;
    private int enableMode = 0; //0 开启，非0 关闭
    private String magicId;
    private SSZMediaMagicModel lastUsedMagicModel;

    private boolean mInitCamera = false;
    private boolean mFirstAdjust = true;
    private boolean mCanJumpToPreview = true;
    private boolean retryCameraFlag = true;
    private boolean previewVideoFlag = false;
    private long audioStartDuration;
    /**
     * Segments in recording order; the last element is the current segment, and every query below
     * iterates this list directly.
     */
    public ArrayList<CameraData> data = new ArrayList<>();
    /**
     * Paths of segments removed through deleteAt, kept so that clear(true) issues the delete again
     * for each of them.
     */
    public ArrayList<String> deleteFilesCache = new ArrayList<>();
    /**
     * Built once from the job's product directory and always ends with a separator, so callers can
     * append a file name directly.
     */
    private final String recPath;
    /**
     * A single worker runs deletions one at a time in submission order, off the caller's thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Both jobId and recPath come from config.getJobId(), so events and the recording directory
     * refer to the same job.
     */
    public CameraDataManager(Context context, SSZMediaGlobalConfig config) {
        jobId = config.getJobId();
        recPath = MediaPathUtil.getPrdDirPath(context, config.getJobId()) + File.separator;
    }

    /**
     * Deletes the files of all non-stitch segments plus every cached path; it does not touch the
     * list itself, which clear empties afterwards.
     */
    private void deleteAllFile() {
        MediaLog.logDebug(TAG, "Camera data: delete all file");
        for (CameraData item: data) {
            if (item instanceof StitchCameraData) continue;
            deleteFile(item.getFilePath());
        }
        for (String file: deleteFilesCache) {
            deleteFile(file);
        }
    }

    /**
     * Null or empty paths are ignored; a missing file is skipped without logging, and only an
     * existing file logs success or failure.
     */
    private void deleteFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) return;
        executor.execute(() -> {
            File file = new File(filePath);
            if (file.exists()) {
                boolean isDeleted = file.delete();
                if (isDeleted) {
                    MediaLog.logDebug(TAG, "File delete Success.");
                } else {
                    MediaLog.logDebug(TAG, "File delete Failed.");
                }
            }
        });
    }

    public interface OnDataChangedCallback {
        void onDataRemoved(CameraData cameraData);
        void onDataClear();
    }

    private OnDataChangedCallback onDataChangedCallback;

    public void setOnDataChangedCallback(OnDataChangedCallback callback) {
        this.onDataChangedCallback = callback;
    }

    /**
     * Files are queued for deletion before the list is cleared, and the event and the callback
     * fire only if the list held something, so clearing an empty manager is silent.
     */
    public void clear(boolean needDeleteFiles) {
        if (needDeleteFiles) {
            deleteAllFile();
        }
        boolean isDataEmpty = data.isEmpty();
        data.clear();
        if (!isDataEmpty) {
            MediaEventDispatcher.sendEvent(jobId, "event_camera_data_empty");
        }
        if (onDataChangedCallback != null && !isDataEmpty)
            onDataChangedCallback.onDataClear();
    }

    /**
     * Removes every non-stitch segment and queues its file for deletion, leaving stitch entries in
     * place; unlike deleteAt it sends no event and calls no callback.
     */
    public void deleteAndKeepStitch() {
        if (data != null && data.size() > 0) {
        	Iterator<CameraData> iterator = data.iterator();
            while (iterator.hasNext()) {
            	CameraData item = iterator.next();
                if (item instanceof StitchCameraData) continue;
                deleteFile(item.getFilePath());
                // Removing through the iterator is what allows removal during the loop; calling
                // data.remove here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Out-of-range indexes do nothing. For an in-range index the entry always leaves the list, but
     * a stitch entry returns early, so its file is kept, no empty event is sent and the callback
     * is not called.
     */
    public void deleteAt(int index) {
        MediaLog.logDebug(TAG, "Camera data: delete file index: "+index);
        if (index >=0 && index < data.size()) {
            CameraData item = data.remove(index);
            if (item instanceof StitchCameraData) return;
            deleteFilesCache.add(item.getFilePath());
            deleteFile(item.getFilePath());
            if (data.isEmpty()) {
                MediaEventDispatcher.sendEvent(jobId, "event_camera_data_empty");
            }
            if (onDataChangedCallback != null) {
                onDataChangedCallback.onDataRemoved(item);
            }
        }
    }

    /**
     * On an empty list the index is -1, which deleteAt rejects, so nothing happens.
     */
    public void deleteLastData() {
        MediaLog.logDebug(TAG, "Camera data: delete last data");
        deleteAt(data.size() - 1);
    }

    public long getAudioTotalDuration() {
        long time = 0;
        for (CameraData item: data) {
            time += item.getAudioDuration();
        }
        return time;
    }

    /**
     * Builds one BeautyInfo per segment, in list order, from that segment's beauty type and beauty
     * items.
     */
    public ArrayList<BeautyInfo> getBeauty() {
        ArrayList<BeautyInfo> beautyList = new ArrayList<>();
        for (CameraData item: this.getVideos()) {
            List<SSZMEBeautyInfoItem> beautyInfoItems = item.getBeautyPct();
            BeautyInfo beautyInfo = new BeautyInfo(item.getBeautyType(), beautyInfoItems);
            beautyList.add(beautyInfo);
        }
        return beautyList;
    }

    /**
     * True as soon as any item in any segment has intensity above 0; segments with a null item
     * list are skipped.
     */
    public boolean getBeautySettingUseState() {

        boolean state = false;

        for (CameraData item: this.getVideos()) {
            List<SSZMEBeautyInfoItem> beautyInfoItems = item.getBeautyPct();
            if(beautyInfoItems == null) continue;
            for (SSZMEBeautyInfoItem infoItem :beautyInfoItems) {
                if (infoItem.intensity > 0 ){
                    state = true;
                    break;
                }
            }
        }

        return state;
    }

    /**
     * Labels follow list position, so three segments give "video0", "video1" and "video2", stitch
     * entries included.
     */
    public List<BeautyInfo> getBeautySettingUsed() {

        List<BeautyInfo> list = new ArrayList<>();

        int i = 0;
        for (CameraData item: this.getVideos()) {
            BeautyInfo beautyInfo = new BeautyInfo("video"+i, item.getBeautyPct());
            list.add(beautyInfo);
            i++;
        }

        return list;
    }

    public CameraData getFirstData() {
        MediaLog.logDebug(TAG, "Camera data: get first data");
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    public CameraData getLastData() {
        MediaLog.logDebug(TAG, "Camera data: get last data");
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1);
        }
        return null;
    }

    /**
     * Scans forward and keeps overwriting, so the result is the magic entity of the latest segment
     * that has one, or null.
     */
    public SSZMediaMagicEffectEntity getLastUsedMagicEffectEntity() {
        SSZMediaMagicEffectEntity lastUsedMagic = null;
        for (CameraData item: getVideos()) {
            if (item.getMagicEntity() != null) {
                lastUsedMagic = item.getMagicEntity();
            }
        }
        return lastUsedMagic;
    }

    public SSZMediaMagicModel getLastUsedMagicModel() {
        return lastUsedMagicModel;
    }

    /**
     * Appends the current magicId after the used ids: used {"a","b"} with magicId "c" gives
     * {"a","b","c"}, and with no used ids the result has one element holding magicId, null if it
     * was never set.
     */
    public String[] getMagicIds() {
        String[] mgics = getMagicIdsUsed();
        String[] resMagics = new String[mgics.length+1];
        if (mgics.length > 0) {
            System.arraycopy(mgics, 0, resMagics, 0, mgics.length);
        }
        resMagics[resMagics.length - 1] = magicId;
        return resMagics;
    }

    /**
     * Empty or null ids are dropped, so the array can be shorter than the segment count.
     */
    public String[] getMagicIdsUsed() {

        ArrayList<String> list = new ArrayList<>();

        for (CameraData item: this.getVideos()) {
            String mId = item.getMagicId();
            if (!TextUtils.isEmpty(mId)) {
                list.add(mId);
            }
        }

        return list.toArray(new String[0]);
    }

    public String getMagicId() {
        return magicId;
    }

    public boolean getMaigcUsedState() {

        boolean state = false;

        for (CameraData item: this.getVideos()) {
            String magicId = item.getMagicId();
            if (!TextUtils.isEmpty(magicId)){
                state = true;
                break;
            }
        }

        return state;
    }

    /**
     * One entry per segment in list order; values are taken as they are, including null.
     */
    public String[] getSegmentsCaptureModeItems() {
        ArrayList<String> list = new ArrayList<>();

        for (CameraData item: this.getVideos()) {
            list.add(item.getCaptureMode());
        }

        return list.toArray(new String[0]);
    }

    /**
     * Null and stitch entries are skipped in both the counting pass and the filling pass, so the
     * array lines up with the real segments only: [0.5, stitch, 2.0] gives {0.5, 2.0}.
     */
    public float[] getSpeedUse() {

        int i = 0;
        int count = 0;
        float[] speeds;

        List<CameraData> cameraDataList = this.getVideos();
        
        for (CameraData item: cameraDataList) {
            if (item != null) {
                //跳过拼接数据
                if (!(item instanceof StitchCameraData))
                    count++;
            }
        }

        speeds = new float[count];
        
        for (CameraData item: cameraDataList) {
            if (item != null) {
                //跳过拼接数据
                if (!(item instanceof StitchCameraData)) {
                    if (i >= 0 && i < count)
                        speeds[i] = item.getSpeed();
                    i++;
                }
            }
        }

        return speeds;
    }

    /**
     * Any speed other than exactly 1 counts as used: speeds 1.0 and 2.0 give true, all 1.0 gives
     * false.
     */
    public boolean getSpeedUseState() {

        boolean state = false;

        List<CameraData> cameraDataList = this.getVideos();

        for (int i = 0; i < cameraDataList.size(); i++) {
            if (cameraDataList.get(i).getSpeed() > 1 || cameraDataList.get(i).getSpeed() < 1) {
                state = true;
                break;
            }
        }
        return state;
    }

    public boolean getTimerToPauseUsedState() {

        boolean state = false;

        for (CameraData item: this.getVideos()) {
            if (item.isTimerToPauseUsed()) {
                state = true;
                break;
            }
        }

        return state;
    }

    /**
     * One flag per segment in list order, boxed because a List cannot hold primitives.
     */
    public Boolean[] getTimerUsed() {
        ArrayList<Boolean> list = new ArrayList<>();

        for (CameraData item: this.getVideos()) {
            list.add(item.isTimerUsed());
        }

        return list.toArray(new Boolean[0]);
    }

    public boolean getTimerUsedState() {

        boolean state = false;

        for (CameraData item: this.getVideos()) {
            if (item.isTimerUsed()) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * Sums the durations of all segments, stitch entries included; an empty list gives 0.
     */
    public int getTotalDuration() {
        int total = 0;
        for (CameraData item: data) {
            total += item.getDuration();
        }
        return total;
    }

    public List<SSZMediaMagicModel> getUsedMagicModels() {
        List<SSZMediaMagicModel> modelList = new ArrayList<>();
        for (CameraData item: getVideos()) {
            SSZMediaMagicModel model = item.getMagicModel();
            if (model != null) {
                modelList.add(model);
            }
        }
        return modelList;
    }

    /**
     * Same sum as getTotalDuration but of each segment's micro-duration, accumulated as a long.
     */
    public long getVideoTrackTotalDuration() {
        long total = 0;
        for (CameraData item: data) {
            total += item.getVideoMicroDuration();
        }
        return total;
    }

    public boolean isExistHuman() {
        for (CameraData item: data) {
            if (item.isExistHuman()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checks, so the added item becomes the current and last segment.
     */
    public void addData(CameraData item) {
        data.add(item);
    }

    public boolean canJumpToPreview() {
        return mCanJumpToPreview;
    }

    public long getAudioStartDuration() {
        return audioStartDuration;
    }

    /**
     * Returns the same element as getLastData, without logging.
     */
    public CameraData getCurrent() {
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    public String getRecPath() {
        return recPath;
    }

    public int getSize() {
        return data.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change this
     * manager's state.
     */
    public ArrayList<CameraData> getVideos() {
        return data;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public boolean isEnableMode() {
        //0 开启，非0 关闭
        return enableMode == 0;
    }

    public boolean isFirstAdjust() {
        return mFirstAdjust;
    }

    public boolean isInitCamera() {
        return mInitCamera;
    }

    public boolean isUseTimer() {
        return useTimer;
    }

    public void markFirstAdjust(boolean hasAdjust) {
        mFirstAdjust = hasAdjust;
    }

    public void markJumpToPreview(boolean canJump) {
        mCanJumpToPreview = canJump;
    }

    public void markRetryCameraFlag(boolean reTry) {
        retryCameraFlag = reTry;
    }

    public void markShouldPreviewVideoFlag(boolean shouldPreview) {
        previewVideoFlag = shouldPreview;
    }

    public void setAudioStartDuration(long duration) {
        audioStartDuration = duration;
    }

    public void setEnableMode(int param) {
        enableMode = param;
    }

    public void setInitCamera(boolean initCamera) {
        mInitCamera = initCamera;
    }

    public void setLastUsedMagicModel(SSZMediaMagicModel magicModel) {
        lastUsedMagicModel = magicModel;
    }

    public void setMagicId(String magicId) {
        this.magicId = magicId;
    }

    public void setUseTimer(boolean param) {
        useTimer = param;
    }

    public boolean shouldPreviewVideo() {
        return previewVideoFlag;
    }

    public boolean shouldRetryCamera() {
        return retryCameraFlag;
    }
}
