/*
 * Empty marker interface; its class object is the monitor that NativeLibraryLoader locks while
 * loading.
 */
package app.nativelib;

public interface NativeLoadLock {
}
