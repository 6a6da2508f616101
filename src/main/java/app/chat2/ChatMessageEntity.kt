package app.chat2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * chat module
 */
@Entity(
    tableName = "sp_chat_message"
)
/**
 * Every column has a default: numbers are 0 except bizId at -1, strings are empty and arrays are
 * null. Leaving id at 0 lets Room's autoGenerate assign a fresh id on insert.
 */
class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0L,
    @ColumnInfo(name = "chat_message_id", index = true)
    var messageId: Long = 0L,
    @ColumnInfo(name = "fromUser")
    var fromUser: Long = 0L,
    @ColumnInfo(name = "toUser")
    var toUser: Long = 0L,
    @ColumnInfo(name = "content")
    var content: ByteArray? = null,
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L,
    @ColumnInfo(name = "type")
    var type: Int = 0,
    @ColumnInfo(name = "shopId")
    var shopId: Long = 0L,
    @ColumnInfo(name = "itemId")
    var itemId: Long = 0L,
    @ColumnInfo(name = "orderId")
    var orderId: Long = 0L,
    @ColumnInfo(name = "chatId")
    var chatId: Long = 0L,
    @ColumnInfo(name = "status")
    var status: Int = 0,
    @ColumnInfo(name = "requestId")
    var requestId: String = "",
    @ColumnInfo(name = "modelid")
    var modelid: Long = 0L,
    @ColumnInfo(name = "pChatId")
    var pChatId: Long = 0L,
    @ColumnInfo(name = "opt")
    var opt: Int = 0,
    @ColumnInfo(name = "scam_option")
    var scamOption: Int = 0,
    @ColumnInfo(name = "chat_send_opt")
    var chatSendOption: ByteArray? = null,
    @ColumnInfo(name = "textContent")
    var textContent: String = "",
    @ColumnInfo(name = "errorContent")
    var errorContent: String = "",
    @ColumnInfo(name = "msg_src")
    var msgSrc: Int = 0,
    @ColumnInfo(name = "crm_activity_id")
    var crmActivityId: String = "",
    @ColumnInfo(name = "unsupported_info")
    var unsupportedInfo: ByteArray? = null,
    @ColumnInfo(name = "entry_point")
    var entryPoint: Int = 0,
    @ColumnInfo(name = "image_state")
    var imageState: Int = 0,
    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0L,
    @ColumnInfo(name = "biz_id")
    var bizId: Int = -1,
) {
    // Equality needs every column to match, the generated id included, so a stored row and an
    // unsaved copy with id 0 are not equal even when all other columns agree.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessageEntity) return false

        // The scalar columns are checked one by one, and the first mismatch returns false.
        if (id != other.id) return false
        if (messageId != other.messageId) return false
        if (fromUser != other.fromUser) return false
        if (toUser != other.toUser) return false
        // contentEquals on nullable arrays treats two nulls as equal and otherwise compares byte
        // by byte, where != would only compare the array references.
        if (!content.contentEquals(other.content)) return false
        if (timestamp != other.timestamp) return false
        if (type != other.type) return false
        if (shopId != other.shopId) return false
        if (itemId != other.itemId) return false
        if (orderId != other.orderId) return false
        if (chatId != other.chatId) return false
        if (status != other.status) return false
        if (requestId != other.requestId) return false
        if (modelid != other.modelid) return false
        if (pChatId != other.pChatId) return false
        if (opt != other.opt) return false
        if (scamOption != other.scamOption) return false
        if (!chatSendOption.contentEquals(other.chatSendOption)) return false
        if (textContent != other.textContent) return false
        if (errorContent != other.errorContent) return false
        if (msgSrc != other.msgSrc) return false
        if (crmActivityId != other.crmActivityId) return false
        if (!unsupportedInfo.contentEquals(other.unsupportedInfo)) return false
        if (entryPoint != other.entryPoint) return false
        if (imageState != other.imageState) return false
        if (conversationId != other.conversationId) return false
        if (bizId != other.bizId) return false

        return true
    }

    // Folds the fields in the same order as equals, multiplying by 31 at each step, so equal
    // entities always get equal hashes. Int columns are added as they are, and the arithmetic
    // wraps silently on overflow.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + fromUser.hashCode()
        result = 31 * result + toUser.hashCode()
        // A null array adds 0, which agrees with contentEquals treating two nulls as equal.
        result = 31 * result + (content?.contentHashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + type
        result = 31 * result + shopId.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + chatId.hashCode()
        result = 31 * result + status
        result = 31 * result + requestId.hashCode()
        result = 31 * result + modelid.hashCode()
        result = 31 * result + pChatId.hashCode()
        result = 31 * result + opt
        result = 31 * result + scamOption
        result = 31 * result + (chatSendOption?.contentHashCode() ?: 0)
        result = 31 * result + textContent.hashCode()
        result = 31 * result + errorContent.hashCode()
        result = 31 * result + msgSrc
        result = 31 * result + crmActivityId.hashCode()
        result = 31 * result + (unsupportedInfo?.contentHashCode() ?: 0)
        result = 31 * result + entryPoint
        result = 31 * result + imageState
        result = 31 * result + conversationId.hashCode()
        result = 31 * result + bizId
        return result
    }

    // Arrays are printed with contentToString so their bytes show up; a null array prints as null.
    override fun toString(): String {
        return "DBChatMessage(id=$id, messageId=$messageId, fromUser=$fromUser, toUser=$toUser, content=${content?.contentToString()}, timestamp=$timestamp, type=$type, shopId=$shopId, itemId=$itemId, orderId=$orderId, chatId=$chatId, status=$status, requestId=$requestId, modelid=$modelid, pChatId=$pChatId, opt=$opt, scamOption=$scamOption, chatSendOption=${chatSendOption?.contentToString()}, textContent=$textContent, errorContent=$errorContent, msgSrc=$msgSrc, crmActivityId=$crmActivityId, unsupportedInfo=${unsupportedInfo?.contentToString()}, entryPoint=$entryPoint, imageState=$imageState, conversationId=$conversationId, bizId=$bizId)"
    }

}
