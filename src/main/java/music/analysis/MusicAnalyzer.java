/*
 * Runs loudness analysis for a MusicInfo and reports the outcome. analyze submits analyzeSync to
 * TaskExecutor2, then uses the executor's post to run dispatchResult. dispatchResult calls
 * onSuccess or onError, then onFinished. analyzeSync stores the loudness in the MusicInfo, returns
 * 0 or -1, and releases the analyzer in its finally block.
 */
package music.analysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.MusicInfo;

import app.log3.MediaLog;
import tasks.TaskExecutor2;

public class MusicAnalyzer {

    public interface AnalysisCallback {
        void onSuccess(MusicInfo musicInfo);

        void onError(@Nullable MusicInfo musicInfo);

        void onFinished();
    }

    /**
     * Analysis runs off the calling thread. info.loudness is written there before the result is
     * posted to the main thread.
     */
    public static void analyze(@NonNull final MusicInfo info, final AnalysisCallback callback) {
        TaskExecutor2.submit(() -> {
            int result = analyzeSync(info);
            TaskExecutor2.getInstance().post(() -> dispatchResult(callback, result, info));
            return null;
        });
    }

    /**
     * A result of 0 means success and anything else means error; onFinished follows either one,
     * and a null callback drops the result.
     */
    public static void dispatchResult(AnalysisCallback callback, int result, MusicInfo info) {
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess(info);
            } else {
                callback.onError(info);
            }
            callback.onFinished();
        }
    }

    /**
     * Blocks for the whole decode. The fallback values -100 and 0 from getLoudness are stored and
     * still return 0. A null musicInfo throws inside the try and yields -1.
     */
    public static int analyzeSync(MusicInfo musicInfo) {
        LoudnessAnalyzer loudnessAnalyzer = null;
        try {
            loudnessAnalyzer = new LoudnessAnalyzer(musicInfo.musicPath);
            long tmpTimeStart = System.currentTimeMillis();
            musicInfo.loudness = loudnessAnalyzer.getLoudness();
            MediaLog.logDebug("MusicAnalysisHelper", "analyzeSync  musicInfo:" + musicInfo.musicPath + ", loudness:" + musicInfo.loudness);
            MediaLog.logDebug("MusicAnalysisHelper", "analyzeSync  cost:" + (System.currentTimeMillis() - tmpTimeStart));
            return 0;
        } catch (Exception e) {
            MediaLog.logDebug("MusicAnalysisHelper", "analyzeSync getException:" + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            if (loudnessAnalyzer != null) {
                loudnessAnalyzer.release();
            }
        }
    }
}
