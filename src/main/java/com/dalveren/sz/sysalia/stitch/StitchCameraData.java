/*
 * Holds one stitch job's data on top of CameraData: job id, stitched video path, trimmer
 * selection, audio and processing state. Clip start and end come from the trimmer's trim params
 * and read as 0 until a trimmer with params and a non-empty job id are both present.
 * setTrimmerEntity pushes the resulting play time into the duration. STATE_INIT means processing
 * is in progress, and at STATE_FINISH a processCode of 0 means success and any other code means
 * failure.
 */
package com.dalveren.sz.sysalia.stitch;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.data.CameraData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

@Keep
public class StitchCameraData extends CameraData {

    /**
     * processState starts at 0, so a new object reports isProcessIng true until it is set to
     * STATE_FINISH.
     */
    public final static int STATE_INIT = 0;
    public final static int STATE_FINISH = 1;

    private String stitchVideoPath;
    private SSZTrimmerEntity trimmerEntity;
    private String jobId;
    private String audioPath;
    private int processState;
    private int processCode;
    private boolean waitJumpPage;
    private SSZStitchAudioEntity stitchAudioEntity;

    public StitchCameraData(String jobId, String stitchVideoPath, String videoPath, long clipStartTimeMillis, long clipEndTimeMillis) {
        super(videoPath, clipStartTimeMillis, clipEndTimeMillis);
        this.stitchVideoPath = stitchVideoPath;
        this.jobId = jobId;
    }

    /**
     * True only with a trimmer, its trim params and a non-empty jobId, and both clip time getters
     * depend on it.
     */
    public boolean isVaild(){
        if(trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null
                && !TextUtils.isEmpty(jobId)){
            return true;
        }
        return false;
    }

    /**
     * Returns the trimmer's right choose time, or 0 when isVaild fails.
     */
    public long getClipEndTimeMillis(){
        if(isVaild()){
            return trimmerEntity.getTrimVideoParams().getChooseRightTime();
        }
        return 0;
    }


    public long getClipStartTimeMillis(){
        if(isVaild()){
            return trimmerEntity.getTrimVideoParams().getChooseLeftTime();
        }
        return 0;
    }

    /**
     * Created on first access, so this never returns null; after setStitchAudioEntity(null) the
     * next call makes a fresh one.
     */
    public SSZStitchAudioEntity getStitchAudioEntity() {
        if(stitchAudioEntity == null){
            stitchAudioEntity = new SSZStitchAudioEntity();
        }
        return stitchAudioEntity;
    }

    /**
     * Compares only the left and right choose times, and is false when either entity or its params
     * is null.
     */
    public boolean isSameTrimmer(SSZTrimmerEntity tempTrimmerEntity){
        boolean result = false;
        if(trimmerEntity != null && trimmerEntity.getTrimVideoParams() != null
                && tempTrimmerEntity != null && tempTrimmerEntity.getTrimVideoParams() != null){
            boolean isSameLeftTime = trimmerEntity.getTrimVideoParams().getChooseLeftTime() ==
                    tempTrimmerEntity.getTrimVideoParams().getChooseLeftTime();
            boolean isSameRightTime = trimmerEntity.getTrimVideoParams().getChooseRightTime() ==
                    tempTrimmerEntity.getTrimVideoParams().getChooseRightTime();
            if(isSameLeftTime && isSameRightTime){
                result = true;
            }
        }
        return result;
    }

    /**
     * Duration follows the new trimmer: left 2000 and right 7000 give 5000, while a null trimmer
     * or empty jobId gives 0.
     */
    public void setTrimmerEntity(SSZTrimmerEntity trimmerEntity) {
        this.trimmerEntity = trimmerEntity;
        long playTimeMillis = getPlayTimeMillis();
        setDuration(playTimeMillis);
    }

    public String getAudioPath() {
        return audioPath;
    }


    public String getJobId() {
        return jobId;
    }

    /**
     * End minus start, both of which are 0 when isVaild fails.
     */
    public long getPlayTimeMillis(){
        return getClipEndTimeMillis()-getClipStartTimeMillis();
    }

    public String getStitchVideoPath() {
        return stitchVideoPath;
    }

    /**
     * For a processState other than the two constants, this and the two checks below all return
     * false.
     */
    public boolean isProcessFail(){
        return (processState == STATE_FINISH) && (processCode != 0);
    }

    public boolean isProcessIng(){
        return (processState == STATE_INIT);
    }

    public boolean isProcessSuccess(){
        return (processState == STATE_FINISH) && (processCode == 0);
    }

    public boolean isWaitJumpPage() {
        return waitJumpPage;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setProcessCode(int processCode) {
        this.processCode = processCode;
    }

    public void setProcessState(int processState) {
        this.processState = processState;
    }

    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) {
        this.stitchAudioEntity = stitchAudioEntity;
    }

    public void setWaitJumpPage(boolean waitJumpPage) {
        this.waitJumpPage = waitJumpPage;
    }

    @Override
    public String toString() {
        return "StitchCameraData{" +
            "stitchVideoPath='" + stitchVideoPath + '\'' +
            ", trimmerEntity=" + trimmerEntity +
            ", jobId='" + jobId + '\'' +
            ", audioPath='" + audioPath + '\'' +
            ", processState=" + processState +
            ", processCode=" + processCode +
            ", waitJumpPage=" + waitJumpPage +
            ", stitchAudioEntity=" + stitchAudioEntity +
            '}';
    }
}
