package app.config5

import yc.c_2

/**
 * Keys my and th map to myIndex and thIndex; all three default to 1.
 */
data class CityHierarchyIndex(
    @c_2("id")
    val cityId: Int = 1,
    @c_2("my")
    val myIndex: Int = 1,
    @c_2("th")
    val thIndex: Int = 1
)
