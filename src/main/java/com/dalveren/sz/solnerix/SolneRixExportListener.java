package com.dalveren.sz.solnerix;

/**
 * Hears an export's start, progress (0..1), completion, stop and errors; SolneRixExporter calls it on
 * the main thread. An error's category is 1 for audio extraction, else 0.
 */
public interface SolneRixExportListener {
    void onStart(String param);

    void onProgress(float progress);

    void onComplete(SolneRixExportInfo info, String param);

    void onStop(String param);

    void onError(int category, int code, String msg);
}
