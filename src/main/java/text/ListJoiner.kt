package text

/** Joins items' texts with one separator: ListJoiner.withSeparator(",").join(listOf("111", "222")) gives "111,222". */
class ListJoiner private constructor(private val separator: String) {

    fun join(items: Iterable<*>): String = items.joinToString(separator)

    fun join(items: Array<*>): String = items.joinToString(separator)

    companion object {
        @JvmStatic
        fun withSeparator(separator: String): ListJoiner = ListJoiner(separator)
    }
}
