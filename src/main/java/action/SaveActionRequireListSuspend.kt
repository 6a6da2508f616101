/*
 * Inserts action contents through the current user's DAO; nothing is inserted when the database or
 * the DAO is null.
 */
package action

import database.UserDbProvider

internal suspend fun saveActionRequireListSuspend(
    actionContents: List<ActionContent>
) {
    UserDbProvider.getCurrentUserDb()?.actionContentDao()?.insertActions(actionContents)
}
