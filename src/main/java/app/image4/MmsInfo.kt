/*
 * Holds a business id, an image id and an optional suffix. Equality and hashing compare every
 * field, so equal instances can serve as map or set keys.
 */
package app.image4

class MmsInfo(
    val bizId: Int,
    val imageId: String,
    val suffix: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MmsInfo) return false
        if (this.bizId != other.bizId) return false
        if (this.imageId != other.imageId) return false
        if (this.suffix != other.suffix) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bizId
        result = 31 * result + imageId.hashCode()
        // A null suffix hashes as 0, which matches equals, where two null suffixes count as equal.
        result = 31 * result + (suffix?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MMSInfo(bizId=$bizId, imageId=$imageId, suffix=$suffix)"
    }
}
