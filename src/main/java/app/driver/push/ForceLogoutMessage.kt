/*
 * A Gson model for a force-logout push body that adds an is_force_logout flag to OrderNotice and
 * compares instances by that flag alone, ignoring the inherited fields.
 */
package app.driver.push

import message.model.OrderNotice
import com.google.gson.annotations.SerializedName

/**
 * 强制登出bean类
 */
class ForceLogoutMessage(
    @SerializedName("is_force_logout")
    private val forceLogoutFlag: Int = 0
) : OrderNotice() {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForceLogoutMessage) return false
        return forceLogoutFlag == other.forceLogoutFlag
    }

    /**
     * Returns the flag itself, so messages that are equal also hash equally.
     */
    override fun hashCode(): Int {
        return forceLogoutFlag
    }

    override fun toString(): String {
        return super.toString()
    }
}
