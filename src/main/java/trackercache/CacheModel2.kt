package trackercache

/** One cached tracker event: its row id, its event type and its payload text. */
data class CacheModel2(
    val id: Long,
    val type: Int,
    val data: String,
)
