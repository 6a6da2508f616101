package loadtime

/** A page's full-load timing as the debug panel shows it; the noop module has none. */
class LoadTimeDebugInfo
