/*
 * Three static methods matching the AnalysisCallback events; each takes the callback and event
 * data but has an empty body, so nothing is invoked.
 */
package music.analysis;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * No-op handlers for {@link MusicAnalyzer.AnalysisCallback}.
 */
public final class MusicCallbacks {

    public static void onFinished(MusicAnalyzer.AnalysisCallback callback) {
    }

    public static void onError(MusicAnalyzer.AnalysisCallback callback, @Nullable MusicInfo info) {
    }

    public static void onSuccess(MusicAnalyzer.AnalysisCallback callback, MusicInfo info) {
    }
}
