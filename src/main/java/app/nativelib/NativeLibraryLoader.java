/*
 * Loads a named native library at most once per process, loading three shared dependency libraries
 * before it. Successfully loaded names go into a set, and a lock on the NativeLoadLock class
 * object runs checks and loads one at a time.
 */
package app.nativelib;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NativeLibraryLoader {
    public static final NativeLoadLock lock = new NativeLoadLock() {};
    /**
     * A thread-safe set, so it can also be read outside the lock.
     */
    public static final Set<String> loadedLibs = new CopyOnWriteArraySet<>();

    public static boolean loadNativeLibraryOnce(NativeLoadLock lock, String name) {
        boolean alreadyLoaded;
        synchronized (NativeLoadLock.class) {
            alreadyLoaded = loadedLibs.contains(name);
            if (!alreadyLoaded) {
                try {
                    // The dependencies are loaded before every new name; System.loadLibrary does
                    // nothing for a library this class loader has already loaded.
                    System.loadLibrary("c++_shared");
                    System.loadLibrary("ffmpegsz");
                    System.loadLibrary("mmcafx");
                    System.loadLibrary(name);
                    loadedLibs.add(name);
                    alreadyLoaded = true;
                    Log.i("SolneRixLoader", "Load native lib once : lib load success " + name);
                } catch (Throwable e) {
                    Log.e("SolneRixLoader", Log.getStackTraceString(e));
                }
            }
        }
        return alreadyLoaded;
    }

    public static boolean loadNativeLibrary(String name) {
        return loadNativeLibraryOnce(lock, name);
    }
}
