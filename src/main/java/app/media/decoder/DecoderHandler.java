/*
 * Runs a FrameDecoder's init, release, seek and decode on this handler's looper thread by posting
 * them as messages, so callers return at once and the calls run later in the order they were
 * posted. hasFrame and releaseOutput are not queued; they call the delegate directly on the
 * caller's thread. Processing a release message quits the looper, and a decode that throws falls
 * back to skipping to the same time.
 */
package app.media.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.log3.MediaLog;
import effect.FrameDecoder;
import effect.FrameSkipper;

public class DecoderHandler extends Handler implements FrameDecoder {

    public final FrameDecoder delegate;

    public DecoderHandler(Looper looper, FrameDecoder delegate) {
        super(looper);
        this.delegate = delegate;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Message codes match the senders below: 1001 init, 1002 release, 1003 seek, 1004
            // decode.
            case 1001:
                delegate.init();
                break;
            case 1002:
                MediaLog.logDebug("ROWAN", "do release!!");
                delegate.release();
                // Quitting the looper here means messages posted after a release are not handled.
                quitThread();
                break;
            case 1003:
                delegate.seek((Long) msg.obj);
                break;
            case 1004:
                long timestampUs = (Long) msg.obj;
                try {
                    delegate.decode(timestampUs);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The fallback goes through this handler's skipTo, which passes this handler
                    // rather than the delegate to FrameSkipper.
                    delegate.skipTo(timestampUs);
                }
                break;
        }
    }

    @Override
    public void seek(long timestamp) {
        // The timestamp travels as a boxed long in obj, so its full range is kept.
        obtainMessage(1003, Long.valueOf(timestamp)).sendToTarget();
    }

    @Override
    public void decode(long timestamp) {
        obtainMessage(1004, Long.valueOf(timestamp)).sendToTarget();
    }

    public final void quitThread() {
        getLooper().quit();
    }

    @Override
    public void skipTo(long timestampUs) {
        FrameSkipper.skipTo(this, timestampUs);
    }

    @Override
    public boolean hasFrame(long pts) {
        return delegate.hasFrame(pts);
    }

    @Override
    public void releaseOutput() {
        delegate.releaseOutput();
    }

    @Override
    public boolean init() {
        obtainMessage(1001).sendToTarget();
        // Returns true before the delegate's init has run, so a failed init does not reach the
        // caller.
        return true;
    }

    @Override
    public void release() {
        obtainMessage(1002).sendToTarget();
    }
}
