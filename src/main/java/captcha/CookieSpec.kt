/*
 * Builds the cookie string that stores a captcha certificate. A non-empty certificate gets a value
 * expiring 24 hours from now. A null or empty one gets an empty value dated at the Unix epoch, so
 * the cookie expires at once.
 */
package captcha

import java.util.Date

interface CookieSpec {

    companion object CookieBuilder {

        @JvmStatic
        fun buildCookie(afCertificate: String?): String {
            if (afCertificate.isNullOrEmpty()) {
                return expiredCookie()
            }
            // 86400000 ms is 24 hours.
            val expireDate = Date(System.currentTimeMillis() + 86400000).toGMTString()
            return "AC_CERT_D=$afCertificate; Expires=$expireDate;"
        }

        fun expiredCookie(): String {
            return "AC_CERT_D=; expires=Thu, 01 Jan 1970 00:00:00 GMT;"
        }

    }

}
