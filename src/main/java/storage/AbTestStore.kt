package storage

/** Where the A/B-testing client keeps its data: one string per key. */
interface AbTestStore {
    fun store(key: String, value: String): Boolean

    fun load(key: String, defVal: String): String?
}
