/*
 * Keeps an in-memory, back-stack-like history of viewed screens and answers each event with a
 * PathResult: the previous node's id, the new node's uuid, the inherited data and whether this was
 * a return to an earlier screen. A view event builds a UserPathNode and either rewinds to a stored
 * node with the same hash (replaceNode) or adds a new one (pushNode). Click and other events only
 * read the current node. A click is remembered in lastNode so the next pushed view inherits its
 * path data and extras. nodes, indexByHash, currentIndex and lastNode are shared state, and reset
 * empties all of them.
 */
package app.userpath

import app.pathmodel.PopDataModel
import app.pathmodel.UserPathData
import com.dalveren.shopeetracker.utils.GsonUtils

object UserPathTracker {
    private const val FIRST_PATH_ID = "PATH_ROOT_FIRST"
    /**
     * If 250 nodes are stored when a new view arrives, the whole history is reset before the push.
     */
    private const val MAX_SIZE = 250

    private val nodes = mutableListOf<UserPathNode>()
    /**
     * Maps a node's hashCode to its position in nodes. trackView looks a new node up here to
     * decide between rewinding and pushing.
     */
    private val indexByHash = mutableMapOf<Int, Int>()
    private val rootNodeLazy = lazy(RootNodeInitializer)
    private var lastNode: UserPathNode? = null
    /**
     * -1 means an empty history. After a rewind this can be below nodes.size - 1.
     */
    private var currentIndex = -1

    fun trackEvent(model: PopDataModel): PathResult {
        return when (model.operation) {
            "view" -> trackView(model)
            "click" -> trackClick(model)
            else -> trackDefault(model)
        }
    }

    fun trackClick(model: PopDataModel): PathResult {
        val node = UserPathNode(model)
        val (listViewId, previousData, isReplaced) = if (currentIndex != -1) {
            /**
             * 当前 Cycle 产生事件数大于 0, 有历史事件, 则直接取上一个元素
             */
            Triple(
                nodes[currentIndex].uuid,
                nodes[currentIndex].data,
                nodes[currentIndex].replaced
            )
        } else {
            /**
             * 当前 Cycle 还没产生事件, 或者确实就是第一个
             */
            Triple(FIRST_PATH_ID, rootData, false)
        }
        // extras are kept only if model.data serializes to at most 10 * 1024 = 10240 bytes of
        // JSON. Otherwise they stay null.
        if (GsonUtils.toJson(model.data, false).toByteArray().size <= 10 * 1024) {
            node.extras = model.data
        }
        // The click node is not stored in nodes. It is held so that pushNode can hand its data and
        // extras to the next view.
        lastNode = node
        return PathResult(
            lvId = listViewId,
            isBack = isReplaced,
            vId = node.uuid,
            preS = previousData
        )
    }

    /**
     * 当 Event 不为 view 或 click 时触发
     */
    fun trackDefault(model: PopDataModel): PathResult {
        val node = UserPathNode(model)
        val (listViewId, previousData, isReplaced) = if (currentIndex != -1) {
            /**
             * 当前 Cycle 产生事件数大于 0, 有历史事件, 则直接取上一个元素
             */
            val nodeIterator = nodes[currentIndex]
            // For an add-to-cart-success event, the result is a copy of the current node's data
            // with extra set to that node's extras. Other events get the stored data object
            // itself.
            val previousNode = if (node.cartFlow) {
                nodeIterator.data?.copy()?.apply {
                    extra = nodeIterator.extras
                }
            } else {
                nodeIterator.data
            }
            Triple(nodeIterator.uuid, previousNode, nodeIterator.replaced)
        } else {
            /**
             * 当前 Cycle 还没产生事件, 或者确实就是第一个
             */
            Triple(FIRST_PATH_ID, rootData, false)
        }
        return PathResult(
            lvId = listViewId,
            isBack = isReplaced,
            vId = node.uuid,
            preS = previousData
        )
    }

    fun trackView(model: PopDataModel): PathResult {
        val node = UserPathNode(model)
        val hashCode = node.hashCode()
        /**
         * 当 currentIndex 已经越过缓存时, 这里需要 reset
         */
        if (currentIndex >= nodes.size) {
            reset()
        }
        // For example, with A, B, C at 0..2 and currentIndex 2, viewing A again rewinds to 0. lvId
        // is then FIRST_PATH_ID and isBack is true.
        if (indexByHash.contains(hashCode)) {
            replaceNode(node)
        } else {
            if (nodes.size >= MAX_SIZE) {
                reset()
            }
            pushNode(node)
        }
        val listViewId = if (currentIndex != 0) {
            nodes[currentIndex - 1].uuid
        } else {
            FIRST_PATH_ID
        }
        // Cleared so that a click's data passes only to the view that directly follows it.
        lastNode = null
        return PathResult(
            lvId = listViewId,
            isBack = node.replaced,
            vId = node.uuid,
            preS = node.data
        )
    }

    fun pushNode(node: UserPathNode) {
        val hashCode = node.hashCode()
        // The node inherits the pending click's path data and extras. Without a click, it gets
        // rootData only when the history is empty, otherwise null.
        val previousData = lastNode?.let {
            node.extras = it.extras
            it.toPathData()
        } ?: let {
            if (currentIndex == -1) rootData else null
        }
        node.data = previousData
        node.replaced = false
        // The node is appended at the end, or it overwrites the slot after a rewound position. For
        // example, at currentIndex 0 with 3 nodes, the new node replaces nodes[1] and currentIndex
        // becomes 1.
        if (currentIndex >= nodes.size - 1) {
            nodes.add(node)
        } else {
            nodes[currentIndex + 1] = node
        }
        currentIndex++
        indexByHash[hashCode] = currentIndex
    }

    fun replaceNode(node: UserPathNode) {
        val hashCode = node.hashCode()
        // If the hash is unknown, nothing changes.
        val targetPos = indexByHash[hashCode] ?: return
        if (currentIndex >= nodes.size || targetPos < 0) {
            reset()
            return
        }
        // The hashes of every node from the current position down to the target, target included,
        // are dropped before the new node's hash is re-added.
        if (targetPos <= currentIndex) {
            for (index in currentIndex downTo targetPos) {
                val nodeHashCode = nodes[index].hashCode()
                indexByHash.remove(nodeHashCode)
            }
        }
        val replaceNode = nodes[targetPos]
        // The new node keeps the inheritance of the entry it replaces and is marked as a return.
        node.data = replaceNode.data
        node.extras = replaceNode.extras
        node.replaced = true
        currentIndex = targetPos
        nodes[currentIndex] = node
        indexByHash[hashCode] = currentIndex
    }


    /**
     * Built on first access by RootNodeInitializer: the first four constructor arguments are
     * FIRST_PATH_ID and the rest are null.
     */
    val rootData: UserPathData by rootNodeLazy

    fun reset() {
        indexByHash.clear()
        nodes.clear()
        lastNode = null
        currentIndex = -1
    }

    private object RootNodeInitializer : Function0<UserPathData> {
        override fun invoke(): UserPathData {
            return UserPathData(
                FIRST_PATH_ID,
                FIRST_PATH_ID,
                FIRST_PATH_ID,
                FIRST_PATH_ID,
                null,
                null,
                null,
                null
            )
        }

    }

}
