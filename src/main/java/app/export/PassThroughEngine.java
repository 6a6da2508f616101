package app.export;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.videoengine.SSZMediaLibException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import app.ids3.CoverGenerator;

import datasource.ContextDataSource;

import app.log3.MediaLog;

import recording.CompressResult;

import transcode.TranscodeListener;

import nordavex.CopyrightMp4Builder;

import stream.StreamInfo2;

public class PassThroughEngine extends Thread implements CompressResult {

    public String inputPath;
    public String outputPath;
    public String appTag;
    /**
     * Filled with "copy" codecs by prepareCopy and passed to onTranscodeStart.
     */
    public StreamInfo2 progress = new StreamInfo2();
    public TranscodeListener callback;
    public FallbackFactory fallbackFactory;
    /**
     * Written on the worker thread in run and read by cancel from another thread, hence volatile.
     */
    public volatile CompressResult fallbackTask;

    public static class PassThroughBuilder {

        public String inputPath;
        public String outputPath;
        public String appTag;
        public boolean useFastPath;
        public TranscodeListener callback;
        public FallbackFactory fallbackFactory;

        public PassThroughBuilder() {
        }

        /**
         * Copies the builder fields onto a new engine without starting its thread.
         */
        public PassThroughEngine build() {
            PassThroughEngine task = new PassThroughEngine();
            task.inputPath = inputPath;
            task.outputPath = outputPath;
            task.appTag = appTag;
            task.callback = callback;
            task.fallbackFactory = fallbackFactory;
            return task;
        }

        public PassThroughBuilder setAppTag(String appTag) {
            this.appTag = appTag;
            return this;
        }

        public PassThroughBuilder setFallbackFactory(FallbackFactory fallbackFactory) {
            this.fallbackFactory = fallbackFactory;
            return this;
        }

        public PassThroughBuilder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public PassThroughBuilder setUseFastPath(boolean useFastPath) {
            this.useFastPath = useFastPath;
            return this;
        }

        public PassThroughBuilder setCallback(TranscodeListener callback) {
            this.callback = callback;
            return this;
        }

        public PassThroughBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }
    }

    /**
     * Without a callback nothing happens, so the cover frame is not extracted either.
     */
    public final void prepareCopy() {
        if (callback == null) {
            return;
        }
        progress.setVideoCodec("copy");
        String audioParams = "copy";
        progress.setAudioCodec(audioParams);
        callback.onTranscodeStart(progress);
        // The cover bitmap from the input is sent once, before any progress.
        CoverGenerator.CoverResult coverResult = CoverGenerator.findCoverBitmap(inputPath, 0L, -1L);
        callback.onFrameAvailable(coverResult.coverBitmap, coverResult.coverTimeMillis);
    }

    /**
     * time is the elapsed milliseconds of the copy. A ClosedByInterruptException, which the file
     * channel throws when cancel interrupts this thread mid-write, is reported as a cancel; any
     * other failure, or a null exception shown as "UnKnow", is wrapped with codes 2003 and 2016.
     */
    public final void notifyResult(long time, Exception exception, boolean isSucc) {
        if (isSucc) {
            if (callback != null) {
                callback.onTranscodeCompleted(time);
            }
        } else {
            if (callback != null) {
                if (exception != null && (exception instanceof ClosedByInterruptException)) {
                    callback.onTranscodeCanceled(0);
                } else {
                    String errorMsg = exception != null ? exception.getMessage() : "UnKnow";
                    SSZMediaLibException ssze =
                            SSZMediaLibException.createException(exception, 2003, "SSZMediaPassThough" + errorMsg);
                    callback.onTranscodeFailed(ssze, 2016);
                }
            }
        }
    }

    public final void reportProgress(int progress) {
        if (callback != null) {
            callback.onTranscodeProgress(progress);
        }
    }

    @Override
    public void run() {
        Movie video;
        try {
            // Catches Throwable, so any parse error, Errors included, leads to the fallback path
            // instead of propagating out of run.
            ContextDataSource dataSource = new ContextDataSource(SysaLiaSupportLibrary.get().mContext);
            video = MovieCreator.build(dataSource.open(inputPath));
        } catch (Throwable t) {
            MediaLog.logErrorWithThrowable("SSZMediaPassThoughEngine", "fail to parse the video: path = " + inputPath, t);

            FallbackFactory fallbackFactory = this.fallbackFactory;
            if (fallbackFactory != null) {
                MediaLog.logDebug("SSZMediaPassThoughEngine", "try to use fallback video processor");
                // The created task is stored so that cancel can reach it.
                fallbackTask = fallbackFactory.create();
            } else {
                MediaLog.logDebug("SSZMediaPassThoughEngine", "no fallback video processor");
            }
            return;
        }

        prepareCopy();
        // Timing starts after prepareCopy, so cover extraction is not counted in the reported
        // time.
        long timeMillis1 = System.currentTimeMillis();

        reportProgress(1);

        boolean success = false;
        Exception ssze = null;

        try {
            List<Track> audios = new LinkedList<>();
            List<Track> videos = new LinkedList<>();
            // Tracks with other handler types are dropped from the output.
            for (Track track : video.getTracks()) {
                if (("soun").equals(track.getHandler())) {
                    audios.add(track);
                }
                if (("vide").equals(track.getHandler())) {
                    videos.add(track);
                }
            }
            reportProgress(50);

            Movie outputMovie = new Movie();
            // Audio is added before video, and an empty group adds no track. AppendTrack
            // concatenates its tracks, so two 3 s video tracks become one 6 s track.
            if (!audios.isEmpty()) {
                outputMovie.addTrack(new AppendTrack(audios.toArray(new Track[audios.size()])));
            }
            if (!videos.isEmpty()) {
                outputMovie.addTrack(new AppendTrack(videos.toArray(new Track[videos.size()])));
            }

            String audioParams = "All Rights Reserved, SysaLia-Android-Passthrough " + appTag;
            Container out = new CopyrightMp4Builder(audioParams).build(outputMovie);

            FileChannel fileChannel = null;
            try {
                // "rw" creates the file if needed, or opens an existing one without truncating it,
                // so an existing file is truncated here before writing.
                fileChannel = new RandomAccessFile(this.outputPath, "rw").getChannel();
                fileChannel.truncate(0);
                out.writeContainer(fileChannel);
                // 99 is the last progress value; completion is signalled by notifyResult.
                reportProgress(99);
                success = true;
            } catch (IOException e) {
                ssze = e;
                e.printStackTrace();
            } finally {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ssze = e;
        }

        long endTime = System.currentTimeMillis();
        // Called on both paths; if an exception was caught before the write finished, success is
        // still false here.
        notifyResult(endTime - timeMillis1, ssze, success);
    }

    public interface FallbackFactory {

        /**
         * Called at most once, and only when the input cannot be parsed.
         */
        CompressResult create();
    }

    @Override
    public void cancel() {
        // Only a live thread is interrupted; join then waits for run to finish, so its final
        // listener callback has been made before cancel continues.
        if (isAlive()) {
            interrupt();
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupt();
            }
        }
        // The volatile field is read once so the null check and the cancel call use the same task.
        CompressResult fallbackTask = this.fallbackTask;
        if (fallbackTask != null) {
            fallbackTask.cancel();
        }
    }
}
