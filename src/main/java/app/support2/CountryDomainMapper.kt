/*
 * Inverts CountryCodeMapper's listed pairs, mapping a code like "my" to the suffix "com.my"; any
 * unlisted input falls back to "co.id".
 */
package app.support2

object CountryDomainMapper {
    fun toCountryDomain(countryDomain: String): String =
            when (countryDomain) {
                "id" -> "co.id"
                "vn" -> "vn"
                "my" -> "com.my"
                "sg" -> "sg"
                "th" -> "co.th"
                "ph" -> "ph"
                "tw" -> "tw"
                else -> "co.id"
            }
}
