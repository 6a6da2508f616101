/*
 * Supplies fixed answers about beauty and effect resources: effects are never reported as
 * downloading, may always be downloaded and report download state 3, and the render type is 1
 * unless beauty is available.
 */
package beauty;

import app.context.ContextHolder;
import app.files.DeviceInfo;
import app.log3.MediaLog;
import frame.FrameEventListener;
import resource.BeautyResourceSupplier;

public class BeautyResourceHelper implements BeautyResourceSupplier {
    @Override
    public int getBeautyRenderType() {
        int type = 1;
        // isBeautyAvailable returns false here, so this branch is skipped and 1 is returned;
        // otherwise a device score above 350 selects 3 and any lower score selects 2.
        if (isBeautyAvailable()) {
            if (DeviceInfo.getDeviceScore(ContextHolder.getContext()) > 350) {
                type = 3;
            } else {
                type = 2;
            }
        }
        MediaLog.logDebug("SSZMmsResourceHelper", " st getEngineBeautyRenderType ret = " + type);
        return type;
    }

    @Override
    public boolean isEffectDownloading() {
        return false;
    }

    @Override
    public boolean canDownloadEffect(FrameEventListener listener) {
        return true;
    }

    @Override
    public void onEffectStateChanged(FrameEventListener listener) {
    }

    @Override
    public int getEffectDownloadState() {
        MediaLog.logDebug("SSZMmsResourceHelper", " st getEngineEffectResDownloadState ret = " + 3);
        return 3;
    }

    public boolean isBeautyAvailable() {
        return false;
    }
}
