/*
 * Maps a country code to its market domain. Matching ignores case because the key is uppercased,
 * so "my" gives "market-my.example".
 */
package app.chat7

object CountryDomainMapper {
    fun getDomain(country: String): String {
        // Any code not in the table, such as "US", falls back to the Singapore domain rather than
        // failing.
        return domains[country.uppercase()] ?: "market-sg.example"
    }
    private val domains = mapOf(
        "SG" to "market-sg.example",
        "MY" to "market-my.example",
        "TH" to "market-th.example",
        "VN" to "market-vn.example",
        "PH" to "market-ph.example",
        "TW" to "market-tw.example",
        "ID" to "market-id.example",
        "IR" to "market-ir.example",
        "HK" to "market-hk.example",
        "MM" to "market-mm.example",
        "BR" to "market-br.example",
        "MX" to "market-mx.example",
        "CO" to "market-co.example",
        "CL" to "market-cl.example"
    )
    /**
     * Holds the same 14 country codes as domains, mapped to domain suffixes.
     */
    private val countrySuffixes = mapOf(
        "SG" to "sg",
        "MY" to "com.my",
        "TH" to "co.th",
        "VN" to "vn",
        "PH" to "ph",
        "TW" to "tw",
        "ID" to "co.id",
        "IR" to "ir",
        "HK" to "hk",
        "MM" to "com.mm",
        "BR" to "com.br",
        "MX" to "com.mx",
        "CO" to "com.co",
        "CL" to "cl"
    )
}
