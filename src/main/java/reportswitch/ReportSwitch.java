package reportswitch;

import monitor.core.MonitorHub;
import task.model.Task2;

/**
 * When enabled, tasks store every sample (not only the reported ones) through getReporter(tag).
 */
public class ReportSwitch {
    private static final ReportSwitch INSTANCE = new ReportSwitch();

    private volatile boolean enabled;

    public static ReportSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Reporter getReporter(String tag) {
        return new Reporter(tag);
    }

    public static class Reporter {
        final String tag;

        Reporter(String tag) {
            this.tag = tag;
        }

        public void store(Task2 info) {
            MonitorHub.getInstance().getReportListener().onInfoReady(info);
        }
    }
}
