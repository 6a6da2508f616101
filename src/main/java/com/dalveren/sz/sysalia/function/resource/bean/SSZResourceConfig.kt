/*
 * Gson-mapped resource configuration whose file_info object maps integer keys to remote resource
 * entries.
 */
package com.dalveren.sz.sysalia.function.resource.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.HashMap

@Keep
class SSZResourceConfig {

    @SerializedName("file_info")
    var resourceInfo: HashMap<Int, SSZRemoteResource>? = null
}
