package navigation

/**
 * What a navigator reports for one navigate call (Navigator.navigate returns it). Written from its
 * callers, which read none of its members yet.
 */
class NavigationResult
