/*
 * Writes AAC encoder output to a file as an ADTS stream: a seven-byte header for each frame,
 * followed by that frame's payload. Callers set a path and call start, which opens the file and a
 * dedicated handler thread. Each onOutputBuffer call then posts a WriteTask that runs writeFrame
 * on that thread, so file writes happen off the caller's thread and in post order. The format
 * saved by addTrack supplies the profile, sample rate and channel count for every header.
 * stopAsync ends with the file kept and stop ends with it deleted; both block until the close has
 * run on the write thread.
 */
package recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.codec.VideoEncoder;

import app.log3.MediaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.CountDownLatch;

import aac.AudioTrackSelector;

import concurrent.ThreadUtils;

public class AudioFileChannel implements VideoEncoder {
    public String path;
    public File file;
    public MediaFormat format;
    public FileOutputStream outputStream = null;
    public FileChannel fileChannel = null;

    /**
     * Counts bytes written since the last flush; it is updated on the write thread and reset to
     * zero on every flush and release.
     */
    public volatile long bytesWritten = 0;

    /**
     * Reused for every frame, which works because all headers are built and written on the single
     * write thread.
     */
    public byte[] adtsHeader = new byte[7];
    public HandlerThread writeThread;
    public Handler writeHandler;

    @Override
    public int addTrack(MediaFormat mediaFormat) {
        // Only the last format is kept and the index is always 0, so this channel carries one
        // track.
        this.format = mediaFormat;
        return 0;
    }

    @Override
    public void onOutputBuffer(OutputBuffer outputBuffer) {
        // Null before open and again after stop or stopAsync, so frames arriving outside a
        // recording are dropped instead of queued.
        if (writeHandler != null) {
            WriteTask task = new WriteTask(this);
            task.setFrame(outputBuffer);
            writeHandler.post(task);
        }
    }

    /**
     * Each post gets its own task instance. It holds the channel weakly, so a queued post
     * does not keep the channel alive.
     */
    public static class WriteTask implements Runnable {
        public WeakReference<AudioFileChannel> owner;
        public OutputBuffer frame;

        public WriteTask(AudioFileChannel owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            // If the channel has already been collected, the queued frame is discarded.
            AudioFileChannel channel = owner.get();
            if (channel != null) {
                channel.writeFrame(frame);
            }
        }

        public void setFrame(OutputBuffer frame) {
            this.frame = frame;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean start() {
        // A null or empty path fails without touching any file or thread.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        this.file = file;
        return open(file);
    }

    /**
     * Closes the file and keeps it. Queued write tasks are removed from the queue. The
     * close goes to the front of the queue and the looper quit to the back, and the caller waits
     * on the latch until the close has run.
     */
    public void stopAsync() {
        if (null != writeHandler) {
            // Pending frames are dropped, not written, so the file ends with whatever the write
            // thread had already finished.
            writeHandler.removeCallbacksAndMessages(null);
            final CountDownLatch latch = new CountDownLatch(1);
            writeHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    closeFile();
                    latch.countDown();
                }
            });
            final Looper looper = writeThread.getLooper();
            writeHandler.post(() -> looper.quit());
            // Clearing these before waiting makes onOutputBuffer stop posting at once and makes a
            // later open start a fresh thread.
            writeHandler = null;
            writeThread = null;
            ThreadUtils.awaitLatch(latch);
        }
    }

    public void stop() {
        if (null != writeHandler) {
            writeHandler.removeCallbacksAndMessages(null);
            final CountDownLatch latch = new CountDownLatch(1);
            writeHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    release(true);
                    latch.countDown();
                }
            });
            final Looper looper = writeThread.getLooper();
            writeHandler.post(() -> looper.quit());
            writeHandler = null;
            writeThread = null;
            ThreadUtils.awaitLatch(latch);
        }
    }

    public final boolean open(File file) {
        boolean done = false;
        try {
            // FileOutputStream truncates an existing file at this path; the channel taken from it
            // writes to the same descriptor, which is why both are closed together later.
            outputStream = new FileOutputStream(file);
            fileChannel = outputStream.getChannel();

            // The thread is created only when none exists, so reopening while a thread is still
            // alive reuses it.
            if (writeThread == null) {
                writeThread = new HandlerThread("writeThread");
                writeThread.start();
                writeHandler = new Handler(writeThread.getLooper());
            }

            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return done;
    }

    public final void closeFile() {
        try {
            // 最后未结束
            {
                // Flushes only if something was written since the last flush.
                if (bytesWritten > 0) {
                    outputStream.flush();
                    bytesWritten = 0;
                }
            }

            fileChannel.close();
            fileChannel = null;

            outputStream.close();
            outputStream = null;
            bytesWritten = 0;
            // Stream and channel are already null here, so release(false) only clears file and
            // does not delete it.
            this.release(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeFrame(OutputBuffer ob) {
        if (null == ob) {
            return;
        }

        ByteBuffer buffer = ob.buffer;
        MediaCodec.BufferInfo info = ob.info;
        if (null == buffer || null == info)
            return;

        final int len = info.size;
        final int offset = info.offset;
        // Limiting the buffer to offset through offset+size makes writeBuffer write exactly the
        // encoded bytes; for example, offset 0 and size 393 write 393 payload bytes. This changes
        // the position and limit of the buffer passed in.
        buffer.position(offset);
        buffer.limit(offset + len);
        // The header must go first because its length field covers the payload that follows it.
        writeAdtsHeader(len);
        writeBuffer(buffer);
    }

    public final void writeAdtsHeader(int aacLength) {
        final int profile = format.getInteger(MediaFormat.KEY_AAC_PROFILE);
        final int frequency = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // sampleRateCode turns the rate into the index packed into the header; its result is used
        // as given.
        int sampeRateIndex = AudioTrackSelector.sampleRateCode(frequency);

        // The frame length counts the seven header bytes as well as the payload, so a 393-byte
        // frame gives 400.
        int adtsLen = aacLength + 7;

        adtsHeader[0] = (byte) 0xff;         // syncword:0xfff                          高8bits
        adtsHeader[1] = (byte) 0xf1;         // syncword:0xfff                          低4bits
        //全频、无crc校验
        adtsHeader[2] = (byte) (((profile - 1) << 6) + (sampeRateIndex << 2) + (channelCount >> 2));
        // Puts the low two bits of the channel count in the top two bits and the frame length's
        // bits above bit 10 in the bottom; for a length of 400 that part is 0.
        adtsHeader[3] = (byte) (((channelCount & 3) << 6) + (adtsLen >> 11));
        // Holds bits 10 through 3 of the frame length; 400 gives 50.
        adtsHeader[4] = (byte) ((adtsLen & 0x7FF) >> 3);
        // Puts the low three bits of the length in the top three bits and fills the rest with
        // 0x1F; 400 gives 0x1F.
        adtsHeader[5] = (byte) (((adtsLen & 7) << 5) + 0x1F);
        adtsHeader[6] = (byte) 0xFC;

        // Wrapping the shared array gives a buffer at position 0 with limit 7, so the whole header
        // is written.
        ByteBuffer bb = ByteBuffer.wrap(adtsHeader);
        bb.rewind();
        writeBuffer(bb);
    }

    // 这里可能会导致中断，所以要用try
    public final void writeBuffer(ByteBuffer buffer) {
        try {
            // The count returned by write is what gets added to the running total.
            int len = fileChannel.write(buffer);
            bytesWritten += len;
            // 累计超过64K时flush一次
            if (bytesWritten > 64 * 1024) {
                outputStream.flush();
                bytesWritten = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void release(boolean deleteFile) {
        // The stream is closed before its channel, and both are nulled so a repeated release skips
        // them.
        bytesWritten = 0;
        try {
            if (null != outputStream) {
                outputStream.close();
                outputStream = null;
            }
            if (null != fileChannel) {
                fileChannel.close();
                fileChannel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only stop passes true; closeFile passes false, so the finished file stays on disk.
        if (deleteFile) {
            if (null != file && file.exists()) {
                if (file.delete()) {
                    MediaLog.logDebug("SSZAudioSimpleChannel", "File delete Success.");
                } else {
                    MediaLog.logDebug("SSZAudioSimpleChannel", "File delete Failed.");
                }
            }
        }

        // The file is cleared either way; start rebuilds it from path.
        this.file = null;
    }
}
