/*
 * Maps a country domain suffix such as "co.th" to a two-letter code like "th"; any unlisted input
 * falls back to "id".
 */
package app.support2

object CountryCodeMapper {
    fun toCountryCode(countryDomain: String): String =
            when (countryDomain) {
                "co.id" -> "id"
                "vn" -> "vn"
                "com.my" -> "my"
                "sg" -> "sg"
                "co.th" -> "th"
                "ph" -> "ph"
                "tw" -> "tw"
                else -> "id"
            }
}
