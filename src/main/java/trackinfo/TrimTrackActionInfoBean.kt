package trackinfo

/** The trim page's tracking state; the page keeps one per session. */
class TrimTrackActionInfoBean
