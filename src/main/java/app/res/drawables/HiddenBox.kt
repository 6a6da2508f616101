package app.res.drawables

/** A box on an image that is hidden from view: its position and size in pixels. */
data class HiddenBox(val left: Int, val top: Int, val width: Int, val height: Int)
