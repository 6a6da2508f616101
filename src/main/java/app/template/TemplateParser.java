/*
 * Turns a list of timeline clips into effect tracks. buildAssetIdMap first maps the file-name keys
 * of type 1, 2, 3 and 8 clips to clip ids. parseTimeLineRanges then resolves each effect clip's
 * file name into one or two keys through that map, groups FaceSwapNode entries by the primary
 * asset id, and gathers the distinct secondary ids as extra inputs. createEffect picks the
 * processor for each asset type, and clip times are multiplied by 1000 into longs.
 */
package app.template;

import android.text.TextUtils;

import app.ids3.ResourcePathUtils;
import app.log3.MediaLog;
import app.processor.ChildProcessor;
import app.processor.FaceSwapNode;
import app.processor.FaceSwapProcessor;
import app.processor.FrameProcessor;
import app.processor.HeadProcessor;
import app.processor.HumanSegmentProcessor;
import app.processor.MorphProcessor;

import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class TemplateParser {

    // 按轨道分组生成特效节点，并收集输入索引
    public static TemplateResult parseTimeLineRanges(ArrayList<SSZMediaTimeLineRange> timelineClips, HashMap<String, Integer> assetIdMap, String path) {
        HashMap<Integer, ArrayList<FaceSwapNode>> tracks = new HashMap<>(); // 轨道<轨道索引, 节点数组>
        ArrayList<Integer> inputNodes = new ArrayList<>();
        for (int i = 0; i < timelineClips.size(); i++) {
            SSZMediaTimeLineRange clip = timelineClips.get(i);
            // Stays -1 for types that are neither single nor multi input, so those clips are
            // skipped at the check below.
            Integer assetIndex1 = -1;
            Integer assetIndex2 = FaceSwapNode.NO_INDEX;

            if (isSingleInputType(clip.getAssetType())) {
                // 单一输入源
                assetIndex1 = assetIdMap.get(getSingleKey(clip.getAssetPath()));
                assetIndex2 = FaceSwapNode.NO_INDEX;
            } else if (isMultiInputType(clip.getAssetType())) {
                // 多输入
                String[] keyArr = getPairKeys(clip.getAssetPath());
                if (keyArr != null) {
                    // In pair names the first key becomes the secondary input and the second key
                    // the owning track; e.g. "x_1_0" gives keys input1 and input0, so assetIndex2
                    // = map[input1] and assetIndex1 = map[input0].
                    assetIndex2 = assetIdMap.get(keyArr[0]);
                    if (assetIndex2 != null) {
                        assetIndex1 = assetIdMap.get(keyArr[1]);
                    }
                }
            }

            // The clip is kept only if every lookup succeeded and a primary id exists; comparing
            // with the int literal unboxes assetIndex1, which is safe only after its null check.
            if (assetIndex2 != null && assetIndex1 != null && assetIndex1 != -1) {
                // Secondary ids are recorded once each, in the order first seen, and -1 is never
                // recorded.
                if (assetIndex2 != -1 && !inputNodes.contains(assetIndex2)) {
                    inputNodes.add(assetIndex2);
                }

                // The track list is created before the effect check, so a track can exist with an
                // empty list, as for type 8 clips.
                ArrayList<FaceSwapNode> trackNodes = tracks.get(assetIndex1);
                if (trackNodes == null) {
                    trackNodes = new ArrayList<>();
                    tracks.put(assetIndex1, trackNodes);
                }

                FrameProcessor effectNode = createEffect(clip.getAssetType(), path);
                if (effectNode != null && clip.getAssetType() != 8) {
                    trackNodes.add(new FaceSwapNode(assetIndex2, toMillis(clip.getTimeLineBegin()), toMillis(clip.getTimeLineEnd()), effectNode));
                }
            }
        }
        return new TemplateResult(tracks, inputNodes);
    }

    /**
     * Accepts an optional leading minus followed only by digits; the anchors make find match the
     * whole string: "12" and "-3" pass, "a1" and "" fail.
     */
    public static boolean isNumeric(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        Pattern p = Pattern.compile("^-?[0-9]+$");
        Matcher m = p.matcher(input);
        return m.find();
    }

    public static HashMap<String, Integer> buildAssetIdMap(ArrayList<SSZMediaTimeLineRange> timelineClips) {
        HashMap<String, Integer> assetIdMap = new HashMap<>();
        for (int i = 0; i < timelineClips.size(); i++) {
            SSZMediaTimeLineRange clip = timelineClips.get(i);
            // Only these four types are registered; when two clips share a key, the later clip's
            // id replaces the earlier one.
            if (clip.getAssetType() == 1 || clip.getAssetType() == 2
                    || clip.getAssetType() == 3 || clip.getAssetType() == 8) {
                String key = getFileName(clip.getAssetPath());
                if (!TextUtils.isEmpty(key)) {
                    assetIdMap.put(key, clip.getId());
                }
            }
        }
        return assetIdMap;
    }

    @Nullable
    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/") + 1;
            int end = path.lastIndexOf(".");
            if (end < start) {
                end = path.length();
            }
            if (start > 0) {
                return path.substring(start, end);
            }
        }
        return null;
    }

    // assetID_1
    @Nullable
    public static String getSingleKey(String path) {
        String name = getFileName(path);
        if (!TextUtils.isEmpty(name)) {
            int end = name.lastIndexOf(".");
            if (end != -1) {
                name = name.substring(0, end);
            }
            String[] arr = name.split("_");
            if (arr.length == 2) {
                return toInputKey(arr[1]);
            }
        }
        return null;
    }

    // assetID1_1_0
    @Nullable
    public static String[] getPairKeys(String path) {
        String name = getFileName(path);
        if (!TextUtils.isEmpty(name)) {
            int end = name.lastIndexOf(".");
            if (end != -1) {
                name = name.substring(0, end);
            }
            String[] arr = name.split("_");
            if (arr.length == 3) {
                return new String[]{toInputKey(arr[1]), toInputKey(arr[2])};
            }
        }
        return null;
    }

    /**
     * Numeric parts get a prefix: "5" becomes "input5" and "-2" becomes "input-2", while "face"
     * stays unchanged.
     */
    public static String toInputKey(String input) {
        if (isNumeric(input)) {
            input = "input" + input;
        }
        return input;
    }

    public static boolean isMultiInputType(int assetType) {
        return assetType == 5
                || assetType == 7;
    }

    /**
     * Type 8 is also registered in buildAssetIdMap, so it can act both as a source asset and as a
     * single-input clip.
     */
    public static boolean isSingleInputType(int assetType) {
        return assetType == 4
                || assetType == 6
                || assetType == 8
                || assetType == 9;
    }

    /**
     * Truncates toward zero, e.g. 1.2345f becomes 1234.
     */
    public static long toMillis(float time) {
        return (long) (time * 1000);
    }

    /**
     * Gives null for any type without an effect, including 8, and those clips add no node. Type 7
     * finds its blend parameters from the template path.
     */
    public static FrameProcessor createEffect(int assetType, String path) {
        switch (assetType) {
            case 4: {
                MediaLog.logDebug("SSZMediaTemplateParser", "包含大头效果");
                return new HeadProcessor();
            }
            case 6: {
                MediaLog.logDebug("SSZMediaTemplateParser", "包含人体效果");
                return new HumanSegmentProcessor();
            }
            case 5: {
                MediaLog.logDebug("SSZMediaTemplateParser", "包含融合效果");
                String faceMorphPath = ResourcePathUtils.getFaceMorphPath();
                return new MorphProcessor(faceMorphPath);
            }
            case 7: {
                MediaLog.logDebug("SSZMediaTemplateParser", "包含换脸效果");
                String watermark = ResourcePathUtils.getFaceSwapPath();
                String param = ResourcePathUtils.getFaceBlendPath(path);
                return new FaceSwapProcessor(param, watermark);
            }
            case 9: {
                MediaLog.logDebug("SSZMediaTemplateParser", "包含变小孩效果");
                String param = ResourcePathUtils.getFaceChildPath();
                return new ChildProcessor(param);
            }
            default:
                return null;
        }
    }


}
