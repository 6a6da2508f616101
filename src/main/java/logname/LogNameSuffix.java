package logname;

import android.app.Application;

/**
 * The part of the log file name that tells the app's processes apart (xlog files can't be shared
 * between processes): empty in the main process, "_" and the process's own name (after ':') in
 * the others.
 */
public final class LogNameSuffix {

    private LogNameSuffix() {
    }

    public static String getSuffix() {
        String processName = Application.getProcessName();
        int colon = processName == null ? -1 : processName.indexOf(':');
        return colon < 0 ? "" : "_" + processName.substring(colon + 1);
    }
}
