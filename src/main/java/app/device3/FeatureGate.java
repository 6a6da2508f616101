/*
 * Reports enabled only if loadNativeLibrary returns true; each call asks the loader again.
 */
package app.device3;

import app.nativelib.NativeLibraryLoader;

public class FeatureGate {

    public static boolean isEnabled() {
        return NativeLibraryLoader.loadNativeLibrary("Sargeras");
    }
}
