/*
 * Decoder input buffer that also carries nullable colour metadata for a video sample; the constant
 * passed to super chooses the base class's buffer replacement mode.
 */
package com.dalveren.sz.mediaplayer.extension;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.video.ColorInfo;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class SSZMediaVideoDecoderInputBuffer extends DecoderInputBuffer {

    @Nullable
    public ColorInfo colorInfo;

    public SSZMediaVideoDecoderInputBuffer() {
        super(2);
    }
}
