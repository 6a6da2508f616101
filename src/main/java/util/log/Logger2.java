/*
 * Logging methods that accept their arguments and do nothing, so every call has no effect.
 */
package util.log;

/**
 * No-op logging entry points.
 */
public class Logger2 {
	
	public static void logError(Exception e) {
	}
	
	public static void logWarn(String format, Object... args) {
	}
	
	public static void logDebug(String format, Object... args) {
	}

}
