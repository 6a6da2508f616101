package params

/**
 * The comma-separated "parameter" of an offline (FCM) push, by position: the push channel, the
 * chat message id, the task id. A missing or non-numeric position gives 0.
 */
class ChatParams(private val values: Array<String>) {

    private fun at(index: Int): Long = values.getOrNull(index)?.trim()?.toLongOrNull() ?: 0L

    fun channel(): Long = at(0)

    fun msgId(): Long = at(1)

    fun taskId(): Long = at(2)
}
