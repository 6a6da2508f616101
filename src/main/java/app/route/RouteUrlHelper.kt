package app.route

import app.support2.DeepLinks

object RouteUrlHelper {

    fun buildFoodyUrl(path: String): String {
        val p = path.removePrefix("/")
        return "foody://${DeepLinks.host}/$p"
    }

    fun isRnWebPath(path: String?): Boolean {
        // A null path gives false.
        val clean = path?.removePrefix("/")
        return clean?.startsWith("rn/@shopee-rn/web-chatbot-rn") == true ||
                clean?.startsWith("rn/@shopee-rn/case-tracking") == true
    }
}
