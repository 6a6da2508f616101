package announcement

import yc.c_2

/**
 * Only id, priority and createTime are non-null, and they default to 0.
 */
data class ContentCard(
    @c_2("id")
    val id: Long = 0L,
    @c_2("title")
    val title: String? = null,
    @c_2("description")
    val description: String? = null,
    @c_2("priority")
    val priority: Int = 0,
    @c_2("image")
    val image: String? = null,
    @c_2("link")
    val link: String? = null,
    @c_2("create_time")
    val createTime: Long = 0L
)
