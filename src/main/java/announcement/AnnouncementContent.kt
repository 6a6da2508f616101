package announcement

import yc.c_2

/**
 * Defaults mean no cards and no further pages to load.
 */
data class AnnouncementContent(
        @field:c_2("content_cards")
        val contentCards: List<ContentCard> = emptyList(),
        @field:c_2("has_more")
        val hasMore: Boolean = false
)
