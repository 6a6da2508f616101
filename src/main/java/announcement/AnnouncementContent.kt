/*
 * Holds one page of content cards read from JSON, plus whether more pages follow.
 */
package announcement

import com.google.gson.annotations.SerializedName

/**
 * Both fields have defaults, so missing JSON keys give an empty list and false.
 */
data class AnnouncementContent(
        @field:SerializedName("content_cards")
        val contentCards: List<ContentCard> = emptyList(),
        @field:SerializedName("has_more")
        val hasMore: Boolean = false
)
