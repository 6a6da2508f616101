/*
 * Gson fills name from the "name" JSON key; callers can only read it.
 */
package app.permission3

import com.google.gson.annotations.SerializedName

class PermissionName {
    @SerializedName("name")
    var name: String? = null
        private set
}
