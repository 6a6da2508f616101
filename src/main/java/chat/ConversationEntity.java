/*
 * Room entity for the sp_conversation table; no columns are declared here.
 */
package chat;

import androidx.room.Entity;

@Entity(tableName = "sp_conversation")
public final class ConversationEntity {
}
