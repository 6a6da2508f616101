package nativelib;

/**
 * Stand-in for the Sulfuras image library's load check: the native library is not loaded on the
 * JVM, so it answers false (SSPSulfuras logs "init failed" and runs on the Java stand-in).
 */
public final class LibraryChecker {
    private LibraryChecker() {
    }

    public static boolean isLoaded() {
        return false;
    }
}
