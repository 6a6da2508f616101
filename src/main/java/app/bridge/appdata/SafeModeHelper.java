/*
 * Answers device checks from the shared application context: emulator detection combined with the
 * monitor's state, and a root check. It also returns the advertising id as the channel, and
 * enterSafeMode ends the process.
 */
package app.bridge.appdata;

import app.AppContextHolder;
import app.login.callbacks.AdvertisingIdHelper;
import com.dalveren.android.safemode.ProcessKiller;
import security.RootDetector;
import org.jetbrains.annotations.NotNull;
import info.HardwareInfo;
import monitor.SafeModeMonitor;

public final class SafeModeHelper{
    public static final SafeModeHelper instance=new SafeModeHelper();

    /**
     * Built once at class load, so the application context must already be available when this
     * class is first used.
     */
    public static final SafeModeMonitor safeModeMonitor=new SafeModeMonitor(AppContextHolder.accessor.getAppContext());

    @NotNull
    public final String getAppChannel(){
        return AdvertisingIdHelper.getAdvertisingId(AppContextHolder.accessor.getAppContext());
    }

    public final boolean isSafeModeActive(){
        return new HardwareInfo(AppContextHolder.accessor.getAppContext()).isEmulator()||safeModeMonitor.isActive();
    }

    public final boolean isFeatureEnabled(){
        return RootDetector.isRooted(AppContextHolder.accessor.getAppContext());
    }

    public final void enterSafeMode(){
        ProcessKiller.INSTANCE.kill();
    }
}
