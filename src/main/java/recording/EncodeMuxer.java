/*
 * Gives encoding workers one muxer interface over FfmpegMuxerWrapper or ThreadedMuxer, chosen once
 * in the constructor. Tracks are added and start() is called. Workers may block in waitForStart()
 * on the backend's lock until it starts or is aborted, then write samples. stopMuxing() finishes
 * the file, while stop() tears it down.
 */
package recording;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.log3.MediaLog;
import app.media7.MediaUtils;
import com.dalveren.videorecorder.videoprocessor.SampleType;
import nordavex.ThreadedMuxer;

import java.nio.ByteBuffer;

/**
 * Routes every call to one backend: ffmpegWriter when useFfmpeg, otherwise muxer. The other
 * one stays null.
 */
public class EncodeMuxer {

	public final String path;

	/**
	 * Set by stop(); waitForStart() checks it so waiting threads return after a teardown.
	 */
	public volatile boolean aborted = false;

	public ThreadedMuxer muxer;

	public FfmpegMuxerWrapper ffmpegWriter;

	public boolean useFfmpeg;
	public boolean verifyOutput;

	public EncodeMuxer(boolean isUseFfmpeg, boolean isFixOutput, String path, boolean hasVideo, boolean hasAudio) {
		this.useFfmpeg = isUseFfmpeg;
		this.verifyOutput = isFixOutput;
		this.path = path;
		if (useFfmpeg) {
			ffmpegWriter = new FfmpegMuxerWrapper(path, hasVideo, hasAudio, isFixOutput);
		} else {
			muxer = new ThreadedMuxer(path, hasVideo, hasAudio);
		}
	}

	/**
	 * On the FFmpeg backend this also deletes the output file. The notify wakes threads in
	 * waitForStart(), which then see aborted.
	 */
	public void stop() {
		if (useFfmpeg) {
			ffmpegWriter.stop();
		} else {
			muxer.close();
		}
		aborted = true;
		synchronized (getLock()) {
			getLock().notifyAll();
		}
	}

	/** VideoExporter's call on a negative event: the same teardown as stop(). */
	public void abort() {
		stop();
	}

	/** Starts the backend once its tracks are added (the encode worker calls it on the format change). */
	public boolean start() {
		return useFfmpeg ? ffmpegWriter.start() : muxer.start();
	}

	/** The file the muxer writes; set before it starts. */
	public void setOutputPath(String outputPath) {
		if (useFfmpeg) {
			ffmpegWriter.outputPath = outputPath;
		} else {
			muxer.setOutputPath(outputPath);
		}
	}

	public int addTrack(MediaFormat format, SampleType sampleType) {
		if (useFfmpeg) {
			return ffmpegWriter.addTrack(format, sampleType);
		} else {
			return muxer.addTrack(format, sampleType);
		}
	}

	public final boolean isOutputValid() {
		// Only ThreadedMuxer output is checked, and on the constructor's path, not one given to
		// setOutputPath.
		if (!useFfmpeg && verifyOutput) {
			return MediaUtils.makeFaststart(path);
		}
		return true;
	}

	public void setLocation(String tag) {
		if (!useFfmpeg) {
			muxer.setTag(tag);
		}
	}

	/**
	 * Normal finish: for ThreadedMuxer success also requires isOutputValid(); waiters on the lock
	 * are notified either way.
	 */
	public boolean stopMuxing() {
		boolean success;
		if (useFfmpeg) {
			success = ffmpegWriter.stopMuxer();
		} else {
			success = muxer.stopWriting();
			if (success) {
				success = isOutputValid();
			}
		}
		synchronized(getLock()) {
			getLock().notifyAll();
		}
		return success;
	}

	/**
	 * Blocks until the muxer has started or was aborted.
	 */
	public void waitForStart() {
		synchronized(getLock()) {
			Thread thread = Thread.currentThread();
			MediaLog.logDebug("SSZMuxer",
					"waitForStart"
							+ "  isAlive:" + thread.isAlive()
							+ ", isInterrupted:" + thread.isInterrupted()
							+ ", isStarted:" + isStarted()
							+ ", isAbort:" + aborted
			);

			// The one-second timeout makes the loop recheck the flags even if a notify is missed.
			// A caught interrupt is restored, so the next check ends the loop.
			while(thread.isAlive() && !thread.isInterrupted() && !isStarted() && !aborted) {
				try {
					getLock().wait(1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void writeSampleData(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
		if (useFfmpeg) {
			ffmpegWriter.queueOrWrite(type, buffer, info);
		} else {
			muxer.writeMonotonicSample(type, buffer, info);
		}
	}

	/**
	 * The FFmpeg backend ignores recvSysTimeMsec and behaves exactly as writeSampleData does.
	 */
	public void writeSampleDataAt(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info, long recvSysTimeMsec) {
		if (useFfmpeg) {
			ffmpegWriter.queueOrWrite(type, buffer, info);
		} else {
			muxer.writeMonotonicSampleAt(type, buffer, info, recvSysTimeMsec);
		}
	}

	public Object getLock() {
		return useFfmpeg ? ffmpegWriter.getLock() : muxer.getLock();
	}

	public boolean isStarted() {
		return useFfmpeg ? ffmpegWriter.isStarted() : muxer.isReady();
	}
}
