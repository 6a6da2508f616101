package app.files;

import android.os.Build;

import app.log3.MediaLog;

public class PlatformUtils {
    public static final String TAG = "u";

    public static boolean isMediaTekPlatform() {
        // matches needs the whole string to fit: "mt6765" and "mt" match, "qcom" does not.
        if (Build.HARDWARE.matches("mt[0-9]*")) {
            MediaLog.logDebug(TAG, "MediaTek platform");
            return true;
        }
        return false;
    }

}
