/*
 * Holds camera toggles for preview, mirroring and beauty plus a pending counter that is read and
 * reset in one call, and flattens beauty intensities into an array.
 */
package camera.control;

import com.dalveren.sz.sysalia.data.CameraData;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;

import java.util.ArrayList;
import java.util.List;

public class BeautyIntensityState {
    public boolean mirrored;
    public boolean previewEnabled = true;
    public boolean beautyEnabled = true;
    public int pendingCount = 0;

    /**
     * Order is every clip's beauty list in turn, null lists skipped, then list2 if non-null; list
     * itself must not be null. Example: clips [30, 50] and null with list2 [70] give [30, 50, 70].
     */
    public static Integer[] collectBeautyIntensities(List<CameraData> list, List<SSZMEBeautyInfoItem> list2) {
        ArrayList arrayList = new ArrayList();
        for (CameraData cameraData : list) {
            List<SSZMEBeautyInfoItem> beautyPct = cameraData.getBeautyPct();
            if (beautyPct != null) {
                for (SSZMEBeautyInfoItem beautyInfo : beautyPct) {
                    arrayList.add(Integer.valueOf(beautyInfo.intensity));
                }
            }
        }
        if (list2 != null) {
            for (SSZMEBeautyInfoItem beautyInfo2 : list2) {
                arrayList.add(Integer.valueOf(beautyInfo2.intensity));
            }
        }
        return (Integer[]) arrayList.toArray(new Integer[0]);
    }

    /**
     * Read-and-reset: a count of 3 is returned once, and the next call returns 0 until
     * pendingCount is raised again.
     */
    public int takePendingCount() {
        int count = pendingCount;
        pendingCount = 0;
        return count;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }
}
