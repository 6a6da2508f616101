/*
 * Tells whether Build reports HUAWEI as maker and Che2-TL00 as model, ignoring case.
 */
package app.device2;

import android.os.Build;

public class DeviceUtil {

    public static boolean isHuaweiChe2() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL.equalsIgnoreCase("Che2-TL00");
    }

}
