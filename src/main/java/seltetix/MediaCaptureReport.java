package seltetix;

import com.dalveren.sz.sysalia.data.BeautyInfo;

import java.util.ArrayList;

import app.beauty.BeautyEntity;

/**
 * One captured media's action_media_captured report: the capture's mode, durations, segments and the
 * magic, beauty, timer, music, algorithm and speed settings used. Boxed fields are optional (left out
 * of the v2 event when null).
 */
public class MediaCaptureReport {
    public ReportEventBase eventBase = new ReportEventBase();
    public String mode;
    public String captureMode;
    public Integer videoCaptureDuration;
    public Integer videoMaxDuration;
    public int numSegments;
    public String[] magicUsed;
    public String[] segmentsCaptureMode;
    public String aspectRatio;
    public String musicId;
    public String musicName;
    public Integer musicDuration;
    public ArrayList<BeautyInfo> beautyUsed;
    public int indexNumber;
    public Boolean[] timerUsed;
    public ArrayList<BeautyEntity> beautyUsedV2;
    public Boolean itemAlgoUsed;
    public String[] itemAlgoResults;
    public float[] speedSettingUsed;
}
