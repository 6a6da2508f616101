package com.dalveren.foody.camera.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The phone's camera as CameraX reads it on Robolectric: a back ("0") and a front ("1") camera2
 * camera with JPEG/YUV/PRIVATE outputs, the phone's H.264 encoder (Robolectric's cameras have no
 * recording profiles, so CameraX sizes its video qualities by the encoder) and the preview's frame
 * (Robolectric draws no TextureView: the preview texture is available, a frame a plain grey picture).
 */
public final class CameraXDevice {

    private CameraXDevice() {
    }

    /** Adds the two cameras to the device's CameraManager. */
    public static void install(Context context) {
        ShadowCameraManager manager = Shadow.extract(context.getSystemService(CameraManager.class));
        manager.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK));
        manager.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT));
        MediaCodecInfo.CodecCapabilities avc = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setIsEncoder(true)
                .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{profileLevel()})
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.avc.encoder").setIsEncoder(true).setCapabilities(avc).build());
    }

    private static MediaCodecInfo.CodecProfileLevel profileLevel() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        return level;
    }

    private static CameraCharacteristics characteristics(int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // The HAL's formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (PRIVATE), YUV_420_888.
        for (int format : new int[]{0x21, 0x22, ImageFormat.YUV_420_888}) {
            map.addOutputSize(format, new Size(1280, 720)).addOutputSize(format, new Size(640, 480))
                    .addOutputSize(format, new Size(320, 240));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        return characteristics;
    }

    /** The preview's texture: available, its frame a grey picture of the view's size. */
    @Implements(TextureView.class)
    public static class PreviewFrames extends ShadowTextureView {
        @Implementation
        protected boolean isAvailable() {
            return true;
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            bitmap.eraseColor(Color.GRAY);
            return bitmap;
        }
    }
}
