/*
 * Fetches actions by id in the current language code; a null response becomes empty and an
 * exception becomes a failed Result.
 */
package action

import app.language.LanguageManager

internal suspend fun fetchRemoteContentSuspend(ids: List<Long>): Result<List<ActionContent>> = runCatching {
    ActionRequireRepository.requestActionsByIds(ids, LanguageManager.getLanguageCode()).orEmpty()
}
