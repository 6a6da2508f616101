/*
 * Lookup tables for building host names: country codes map to domain suffixes, environments map to
 * marketplace host parts, and integer keys map to partner prefixes.
 */
package com.dalveren.tob.acc.utils

object CommonConst {
    val countryDomainSuffixes = mapOf(
        "sg" to ".sg",
        "tw" to ".tw",
        "br" to ".com.br",
        "my" to ".com.my",
        "ph" to ".ph",
        "th" to ".co.th",
        "id" to ".co.id",
        "vn" to ".vn"
    )

    val environmentDomains = mapOf(
        Environment.TEST to "test.marketplace",
        Environment.UAT to "uat.marketplace",
        Environment.STAGING to "staging.marketplace",
        Environment.LIVE to "marketplace"
    )

    /**
     * Key 0 gives an empty prefix; any key other than 0 or 2 has no entry, so get returns null.
     */
    val partnerPrefixes = mapOf(
        0 to "",
        2 to "partner.business.accounts."
    )

    enum class Environment {
        TEST,
        UAT,
        STAGING,
        LIVE
    }
}
