package resource;

import frame.FrameEventListener;

/**
 * What a beauty engine's resource helper answers: how beauty frames are rendered on this device and
 * the state of the effect resources' download (beauty.BeautyResourceHelper).
 */
public interface BeautyResourceSupplier {

    int getBeautyRenderType();

    boolean isEffectDownloading();

    boolean canDownloadEffect(FrameEventListener listener);

    void onEffectStateChanged(FrameEventListener listener);

    int getEffectDownloadState();
}
