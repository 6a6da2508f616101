package domain

import app.support2.CountryDomainMapper

/** The media image host of a region (country code), as the image host registry lists them: img.sp.mms.storefront-<country domain>.example. */
object RegionDomains {
    @JvmStatic
    fun getDomain(region: String?): String =
        "img.sp.mms.storefront-" + CountryDomainMapper.toCountryDomain(region.orEmpty().lowercase()).replace('.', '-') + ".example"
}
