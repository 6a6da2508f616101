/*
 * Turns one tracked event into a path node. The constructor copies the identifying fields out of a
 * PopDataModel, reduces its payload maps to hash codes, and gives the node a fresh uuid. equals
 * and hashCode cover only those content fields, so two nodes built from matching events are equal
 * even though their uuids differ, and UserPathTracker keys its history by that hash.
 * UserPathTracker fills in the mutable data, extras and replaced fields later, and toPathData
 * turns a node into the UserPathData that the next node inherits. cartFlow is true only for an
 * add-to-cart-success operation that has no fromId, fromType or eventName.
 */
package app.userpath

import java.util.UUID
import app.pathmodel.PopDataModel
import app.pathmodel.UserPathData

class UserPathNode(model: PopDataModel) {

    /**
     * A random UUID string with the current milliseconds appended, giving each node its own id. It
     * is left out of equals and hashCode.
     */
    val uuid = UUID.randomUUID().toString() + System.currentTimeMillis()
    val paramsHash: Int
    val viewId: String?
    var cartFlow = model.operation == "action_add_to_cart_success" &&
            (model.fromId.isNullOrBlank() && model.fromType.isNullOrBlank() && model.eventName.isNullOrBlank())

    var replaced = false

    var listId: String? = null
    var timestamp: Long? = null
    var type: String? = null
    var dataHash: Int = 0
    var extraHash: Int = 0

    var fromId: String? = null
    var fromType: String? = null


    var data: UserPathData? = null
    var extras: Map<String, Any>? = null

    init {
        // view_common is left out of the params hash
        val schema = (model.data?.toMutableMap()) ?: mutableMapOf()
        schema.remove("view_common")
        // If model.data is null, the hash is that of an empty map.
        paramsHash = schema.hashCode()
        viewId = model.eventName

        // Only one group is ever filled: the refer fields when referId or timestamp is non-null,
        // otherwise fromId and fromType.
        if (hasTimestamp(model)) {
            listId = model.referId
            timestamp = model.timestamp
            type = model.referType
            // Only hash codes of the refer and extra payloads are kept, and they are used only for
            // equality.
            dataHash = model.referData.hashCode()
            extraHash = model.extraData.hashCode()
        } else {
            fromId = model.fromId
            fromType = model.fromType
        }
    }

    /**
     * The node's uuid becomes the viewId, and the event's eventName becomes eventName. extra is
     * always null here.
     */
    fun toPathData(): UserPathData {
        return UserPathData(
            viewId = uuid,
            fromId = fromId,
            fromType = fromType,
            eventName = viewId,
            referId = listId,
            timestamp = timestamp,
            referType = type,
            extra = null
        )
    }

    /**
     * Compares the same nine content fields that hashCode combines, and ignores uuid, replaced,
     * cartFlow, data and extras.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as UserPathNode

        if (fromId != other.fromId) {
            return false
        }
        if (fromType != other.fromType) {
            return false
        }
        if (viewId != other.viewId) {
            return false
        }
        if (paramsHash != other.paramsHash) {
            return false
        }
        if (listId != other.listId) {
            return false
        }
        if (timestamp != other.timestamp) {
            return false
        }
        if (dataHash != other.dataHash) {
            return false
        }
        if (extraHash != other.extraHash) {
            return false
        }
        if (type != other.type) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null nullable field hashes to 0 through Kotlin's Any?.hashCode extension.
        var result = fromId.hashCode()
        result = 31 * result + fromType.hashCode()
        result = 31 * result + viewId.hashCode()
        result = 31 * result + paramsHash
        result = 31 * result + dataHash
        result = 31 * result + listId.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + extraHash
        return result
    }

    companion object {
        fun hasTimestamp(model: PopDataModel) = model.referId != null || model.timestamp != null
    }
}
