/*
 * Requests one action page; a null response becomes an empty list and a thrown exception becomes a
 * failed Result.
 */
package action

internal suspend fun fetchContentSuspend(
    page: Int,
    size: Long?,
    cursor: Int?
): Result<List<SimpleActionEntity>> = runCatching {
    ActionRequireRepository.requestActionPage(page, size, cursor).orEmpty()
}
