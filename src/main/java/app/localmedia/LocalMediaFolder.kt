package app.localmedia

import yc.c_2

/**
 * Every instance gets its own empty images list. All fields stay mutable.
 */
data class LocalMediaFolder(
    @c_2("name")
    var name: String = "",
    @c_2("path")
    var path: String = "",
    @c_2("firstImagePath")
    var firstImagePath: String = "",
    @c_2("images")
    var images: MutableList<LocalMedia> = ArrayList(),
)
