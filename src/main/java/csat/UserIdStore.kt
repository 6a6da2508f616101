/*
 * Keeps the user id in memory; getUserId returns whatever setUserId last stored.
 */
package csat

import garvatia.api.UserIdHolder

internal class UserIdStore : UserIdHolder {
    private var userId: String = ""
    
    override fun setUserId(userId: String) {
        this.userId = userId
    }
    
    override fun getUserId(): String {
        return userId
    }
}
