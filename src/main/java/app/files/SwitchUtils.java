package app.files;

import android.os.Build;

public class SwitchUtils {
    /**
     * Checks only the first, preferred entry of SUPPORTED_ABIS against the two x86 names. An empty
     * array throws inside the try and gives false.
     */
    public static boolean is64BitAbi() {
        try {
            String[] abi = Build.SUPPORTED_ABIS;
            if (abi != null) {
                switch (abi[0]) {
                    case "x86_64":
                    case "x86":
                        return true;

                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isXiaomiDevice() {
        // Compares the manufacturer against one fixed name, ignoring case.
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }


}
