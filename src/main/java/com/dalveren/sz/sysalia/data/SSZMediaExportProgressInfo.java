package com.dalveren.sz.sysalia.data;

/**
 * The job event "event_export_progress_with_extra_info": the export's progress and the label (output path) of the video
 * being exported.
 */
public class SSZMediaExportProgressInfo {
    private final int progress;
    private final String label;

    public SSZMediaExportProgressInfo(int progress, String label) {
        this.progress = progress;
        this.label = label;
    }

    public int getProgress() {
        return progress;
    }

    public String getLabel() {
        return label;
    }
}
