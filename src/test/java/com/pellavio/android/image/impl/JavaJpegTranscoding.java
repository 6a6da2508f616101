package com.pellavio.android.image.impl;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderFactory;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the image pipeline's native JPEG transcoder (its libnative-imagetranscoder is built for devices
 * only): the native factory offers no transcoder, so the pipeline resizes and rotates JPEGs with its own Java
 * transcoder, as it does other formats.
 */
@Implements(NativeJpegTranscoderFactory.class)
public class JavaJpegTranscoding {

    @Implementation
    protected ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return null;
    }
}
