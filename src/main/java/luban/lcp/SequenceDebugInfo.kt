package luban.lcp

/** A page's LCP sequence as the debug panel shows it; the noop module has none. */
class SequenceDebugInfo
