/*
 * Queries actions by id from the repository, with a null id list passed as an empty list.
 */
package action

internal suspend fun fetchActionListSuspend(ids: List<Long>?): Result<List<ActionContent>> =
    ActionRequireRepository.queryActions(ids ?: emptyList())
