/*
 * Room entity for the sp_chat_message table; no columns are declared here.
 */
package chat;

import androidx.room.Entity;

@Entity(tableName = "sp_chat_message")
public final class ChatMessageEntity {
}
