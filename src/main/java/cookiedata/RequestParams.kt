package cookiedata

import com.google.gson.annotations.SerializedName

/** A cookie that JS asks the app to set for a URL (the whole "name=value; …" cookie string). */
class RequestParams(@SerializedName("cookie") val cookie: String = "")
