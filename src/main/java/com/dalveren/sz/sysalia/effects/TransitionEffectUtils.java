/*
 * Turns transition effects on a video timeline into renderer configuration and into a
 * comma-separated id list, and picks the asset folder whose aspect ratio best fits a video.
 * buildEffectConfig sizes the render group from the preview size and adds one looping template per
 * effect, with asset paths chosen by the raw video width and height. joinEffectIds runs
 * resolveOverlaps so later effects cut earlier ones, sorts the pieces with startTimeComparator,
 * then writes each surviving source effect once. findClosestScreenRatio reads the shared ratios
 * list.
 */
package com.dalveren.sz.sysalia.effects;

import android.text.TextUtils;
import android.util.Pair;

import app.media7.PreviewSizeCalculator;
import app.log3.MediaLog;
import media.mask.NamedInstanceCache;
import renderinfo.TemplateGroupRenderInfo;
import renderinfo.TemplateRenderInfo;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransitionEffectUtils {

    /**
     * Candidate aspect ratios as width divided by height, in the order 9x16, 1x1, 16x9; each
     * folderName is also the subdirectory name that findClosestScreenRatio looks for. The list is
     * public and mutable, so changes to it affect every later lookup.
     */
    public static List<ScreenRatio> ratios = new ArrayList<>();
    static {
        ratios.clear();
        ratios.add(new ScreenRatio("9x16", 9f / 16f));
        ratios.add(new ScreenRatio("1x1", 1f));
        ratios.add(new ScreenRatio("16x9", 1.778f));
    }

    public static TemplateGroupRenderInfo buildEffectConfig(List<SSZTransitionEffectData> data, MediaEditBottomBarEntity bottomBarEntity, NamedInstanceCache materialCache) {
        List<TemplateRenderInfo> templateRenderInfos = new ArrayList<>();
        TemplateGroupRenderInfo groupRenderInfo = new TemplateGroupRenderInfo(templateRenderInfos);
        Pair<Integer, Integer> previewSize = PreviewSizeCalculator.computePreviewSize(SysaLiaSupportLibrary.get().getApplicationContext(), bottomBarEntity.calculateAndGetVideoWidth(), bottomBarEntity.calculateAndGetVideoHeight());
        groupRenderInfo.setWidth(previewSize.first);
        groupRenderInfo.setHeight(previewSize.second);
        if (data != null && data.size() > 0) {
            for (SSZTransitionEffectData datum : data) {
                String jsonPath = datum.getEffectEntity().getEffectJsonPath(bottomBarEntity.calculateAndGetVideoWidth(), bottomBarEntity.calculateAndGetVideoHeight());
                String effectResPath = datum.getEffectEntity().getEffectResPath(bottomBarEntity.calculateAndGetVideoWidth(), bottomBarEntity.calculateAndGetVideoHeight());
                TemplateRenderInfo renderInfo = new TemplateRenderInfo(effectResPath, jsonPath, datum.getVideoStartMillTime(), datum.getVideoEndMillTime());
                // The offset is how far into the effect the video range begins, never negative:
                // start 1000 and video start 1500 give 500, while a video start before the effect
                // start gives 0.
                renderInfo.setOffsetMs(Math.max(0, datum.getVideoStartMillTime() - datum.getStartMillTime()));
                renderInfo.setLooping(true);
                renderInfo.setAudioSource(materialCache);
                templateRenderInfos.add(renderInfo);
                MediaLog.logDebug("SSZTransitionEffectUtils", "SSZTransitionEffectUtils jsonPath=" + jsonPath);
            }
        }
        return groupRenderInfo;
    }

    /**
     * Orders effects by video start time, ascending; comparing the longs directly avoids an
     * overflowing int cast of their difference. Equal starts return 0, so Collections.sort keeps
     * their input order.
     */
    public static final Comparator<SSZTransitionEffectData> startTimeComparator = new Comparator<SSZTransitionEffectData>() {
        @Override
        public int compare(SSZTransitionEffectData o1, SSZTransitionEffectData o2) {
            long startTime1 = o1.getVideoStartMillTime();
            long startTime2 = o2.getVideoStartMillTime();
            if (startTime1 < startTime2) {
                return -1;
            }
            if (startTime1 > startTime2) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Returns the entry of ratios nearest to width/height, or null for a non-positive size, an
     * empty list or an empty base path. When isFindByHead is false, entries with no matching
     * folder under baseDirPath are skipped, so null also comes back if no folder exists; when it
     * is true, folders are ignored.
     */
    public static ScreenRatio findClosestScreenRatio(int width, int height, String baseDirPath, boolean isFindByHead) {
        if (width <= 0 || height <= 0) return null;
        if (ratios.size() <= 0) return null;
        if (TextUtils.isEmpty(baseDirPath)) return null;
        float videoRatio = width / (float) height;
        float minRatio = Float.MAX_VALUE;
        ScreenRatio result = null;
        for (ScreenRatio r : ratios) {
            File file = new File(baseDirPath, r.folderName);
            if (!file.exists() && !isFindByHead) {
                continue;
            }

            float c = Math.abs(videoRatio - r.ratio);
            // Strict less-than keeps the earlier entry on a tie. Example: 1200x1000 gives 1.2,
            // which is 0.2 from 1x1 and about 0.578 from 16x9, so 1x1 wins.
            if (c < minRatio) {
                minRatio = c;
                result = r;
            }
        }
        return result;
    }

    public static class ScreenRatio {
        public String folderName;
        public float ratio;

        public ScreenRatio(String folderName, float ratio) {
            this.folderName = folderName;
            this.ratio = ratio;
        }

        @Override
        public String toString() {
            return "TransitionEffectScreenRatio{" +
                    "folderName='" + folderName + '\'' +
                    ", ratio=" + ratio +
                    '}';
        }
    }

    /**
     * Returns an empty string for a null or empty list, otherwise ids in video-start order. A
     * selected trim range (left before right) drops effects wholly outside it, and touching an
     * edge counts as outside. Pieces split from one effect share a source and are written once,
     * but two separate effects with the same id each add it.
     */
    public static String joinEffectIds(ArrayList<SSZTransitionEffectData> timelineEffects, TrimVideoParams trimVideoParams) {
        StringBuilder stringBuilder = new StringBuilder();
        if (timelineEffects != null && timelineEffects.size() > 0) {
            ArrayList<SSZTransitionEffectData> effectDatas = resolveOverlaps(timelineEffects);
            Collections.sort(effectDatas, startTimeComparator);
            Set<SSZTransitionEffectData> set = new HashSet<>();
            boolean start = true;
            boolean isRangeSelected = false;
            if (trimVideoParams != null && trimVideoParams.getChooseLeftTime() < trimVideoParams.getChooseRightTime()){
                isRangeSelected = true;
            }
            for (SSZTransitionEffectData d : effectDatas) {
                if (d != null && d.getEffectEntity() != null && d.getEffectEntity().getTransitionEffectModel() != null) {
                    if (!TextUtils.isEmpty(d.getEffectEntity().getTransitionEffectModel().getEffectId())) {
                        // An unsplit effect is its own source, so the trim test and the seen-set
                        // both work on whole original ranges rather than on trimmed pieces.
                        SSZTransitionEffectData source = d.getSourceEffectData() == null ? d : d.getSourceEffectData();
                        if (isRangeSelected && (source.getVideoStartMillTime() >= trimVideoParams.getChooseRightTime() || source.getVideoEndMillTime() <= trimVideoParams.getChooseLeftTime())){
                            continue;
                        }
                        if (set.contains(source)) {
                            continue;
                        }
                        if (!start) stringBuilder.append(',');
                        start = false;
                        stringBuilder.append(d.getEffectEntity().getTransitionEffectModel().getEffectId());
                        set.add(source);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Lays effects onto one timeline in input order, each later effect overriding the earlier
     * entries it overlaps, and returns copies; the input must not be null. Earlier entries' video
     * times are compared with the new effect's start and end times. Example: an entry with video
     * times 0–1000 and a new effect spanning 400–600 become a head 0–400 and a tail 600–1000
     * sharing one source, followed by a copy of the new effect.
     */
    public static ArrayList<SSZTransitionEffectData> resolveOverlaps(ArrayList<SSZTransitionEffectData> timelineEffects) {
        ArrayList<SSZTransitionEffectData> effectDatas = new ArrayList<>();
        if (timelineEffects.size() == 0) {
            return effectDatas;
        }

        for (int i = 0; i < timelineEffects.size(); i++) {
            SSZTransitionEffectData c = timelineEffects.get(i);
            long currStart = c.getStartMillTime();
            long currEnd = c.getEndMillTime();
            for (int j = 0; j < effectDatas.size(); j++) {
                SSZTransitionEffectData t = effectDatas.get(j);
                // Before an overlapping entry is first cut, it stores a copy of its untrimmed self
                // as source, so later id and trim checks see the full range.
                if (t.getSourceEffectData() == null && t.getVideoStartMillTime() < currEnd && t.getVideoEndMillTime() > currStart) {
                    t.setSourceEffectData(new SSZTransitionEffectData(t));
                }
                // An entry strictly containing the new effect is split; the head is appended to
                // the list this loop walks, and since it ends exactly at the new start, none of
                // the checks below change it.
                if (t.getVideoStartMillTime() < currStart && t.getVideoEndMillTime() > currEnd) {
                    SSZTransitionEffectData s = t.getSourceEffectData() == null ? t : t.getSourceEffectData();
                    SSZTransitionEffectData head = new SSZTransitionEffectData(t);
                    head.setVideoEndMillTime(currStart);
                    head.setSourceEffectData(s);
                    effectDatas.add(head);
                    t.setVideoStartMillTime(currEnd);
                    t.setSourceEffectData(s);
                }
                if (t.getVideoEndMillTime() > currStart && t.getVideoStartMillTime() < currStart) {
                    t.setVideoEndMillTime(currStart);
                } else if (t.getVideoEndMillTime() <= currEnd && t.getVideoStartMillTime() >= currStart) {
                    // A wholly covered entry is removed, and j steps back so the element shifted
                    // into this index is not skipped.
                    effectDatas.remove(j);
                    j = j - 1;
                } else if (t.getVideoEndMillTime() > currEnd && t.getVideoStartMillTime() < currEnd) {
                    t.setVideoStartMillTime(currEnd);
                }
            }
            effectDatas.add(new SSZTransitionEffectData(c));
        }
        return effectDatas;
    }
}
