/*
 * Decides whether a page takes the experiment's primary branch. The blacklist is checked first,
 * then a "*" or exact whitelist entry. Finally, an "AllRNPages" entry admits any page whose
 * context id is react_context.
 */
package image.rescale

import app.config.ConfigBundle

internal object PageWhitelistChecker {
    fun isPageAllowed(
        baseContext: ConfigBundle,
        pageName: String?,
        whitelist: Set<String>,
        blacklist: Set<String>
    ): Boolean {
        // [1.1] 黑名单优先：命中黑名单 → 该页面不受控
        if (blacklist.contains(pageName)) return false
        // [1.2] 白名单直开："*" 或直接命中页面名
        val simpleAllowed = whitelist.contains("*") || whitelist.contains(pageName)
        if (simpleAllowed) return true
        // [1.3] react_context 页面统一命名 "AllRNPages" 的特判
        val rnHealthyAllowed = whitelist.contains("AllRNPages") &&
                baseContext.id == "react_context"
        return rnHealthyAllowed
    }
}
