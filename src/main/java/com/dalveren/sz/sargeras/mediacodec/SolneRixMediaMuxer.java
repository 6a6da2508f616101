/*
 * Guards one MediaMuxer with a lock so that several encoders can add tracks, start and write
 * samples from different threads. setup opens the muxer and must run first. After that, every call
 * runs under mLock and does nothing when the muxer is absent: addTrack returns -1, and start and
 * writeSampleData return at once. release stops and releases the muxer once.
 */
package com.dalveren.sz.sargeras.mediacodec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

@Keep
public class SolneRixMediaMuxer {
    private static final String TAG = "SolneRixMediaMuxer";

    private MediaMuxer mMediaMuxer;
    private final Object mLock = new Object();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int addTrack(@NonNull MediaFormat format) {
        synchronized (mLock) {
            if (mMediaMuxer == null) {
                // -1 before setup or after release.
                return -1;
            }
            return mMediaMuxer.addTrack(format);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        // The muxer is checked again inside the lock, so only one of several concurrent release
        // calls stops it. The finally block releases and clears it even when stop throws.
        if (mMediaMuxer != null) {
            synchronized (mLock) {
                if (mMediaMuxer != null) {
                    try {
                        mMediaMuxer.stop();
                    } catch (Exception je) {
                        Log.e("VideoEncodeService", "mMediaMuxer stop catch exception: ", je);
                    } finally {
                        mMediaMuxer.release();
                        mMediaMuxer = null;
                    }
                }
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int setup(@NonNull String outputPath, int outputFormat) {
        try {
            // The muxer is opened outside the lock. An IOException returns -1001 and leaves the
            // muxer null.
            mMediaMuxer = new MediaMuxer(outputPath, outputFormat);
        } catch (IOException e) {
            e.printStackTrace();
            return -1001;
        }
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void start() {
        synchronized (mLock) {
            if (mMediaMuxer == null) {
                return;
            }
            mMediaMuxer.start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        synchronized (mLock) {
            // Before setup, after release, or with a null buffer, the sample is silently dropped.
            if (mMediaMuxer == null || byteBuf == null) {
                return;
            }
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }
}
