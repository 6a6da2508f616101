package app.price

import app.log.AppLogger
import java.math.BigDecimal

internal object CurrencyUtils {

    private val TAG = "CurrencyUtils"

    private val formats: HashMap<String, PriceFormatter> =
        hashMapOf(
            "" to PriceFormatter.PriceFormatterBuilder()
                .setSymbol("")
                .setFixedFraction(true)
                .setDecimalSeparator('.')
                .setGroupingSeparator(',')
                .build(),
            "" to PriceFormatter.PriceFormatterBuilder()
                .setSymbol("")
                .setFixedFraction(true)
                .setDecimalSeparator('.')
                .setGroupingSeparator(',')
                .build(),
            "" to PriceFormatter.PriceFormatterBuilder()
                .setSymbol("")
                .setFixedFraction(false)
                .setDecimalSeparator(',')
                .setGroupingSeparator('.')
                .build()
        )

    private val alternateFormats: HashMap<String, PriceFormatter> =
        hashMapOf(
            "" to PriceFormatter.PriceFormatterBuilder()
                .setSymbol("")
                .setFixedFraction(false)
                .setDecimalSeparator('.')
                .setGroupingSeparator(',')
                .build()
        )


    fun getDefaultCountry(): String {
        return ""
    }

    fun getDefaultSymbol(): String {
        return findFormatter(getDefaultCountry())?.symbol
                ?: ""
    }

    /**
     *
     * @param amount： Price in cent, which is not divided by 100000
     * @param addSymbol: Whether to add the currency symbol before the formatted price
     * @param country： Country to search currency unit for
     */
    fun format2(
        amount: String,
        addSymbol: Boolean,
        country : String = getDefaultCountry()
    ): String {
        return formatWithConfig(amount, addSymbol, findFormatter(country))
    }

    /**
     *
     * This method format price as main formater or alternate format
     * @param amount： Price in cent, which is not divided by 100000
     * @param addSymbol: Whether to add the currency symbol before the formatted price
     * @param country： Country to search currency unit for
     */
    fun formatPreferAlternate(
            amount: String,
            addSymbol: Boolean,
            country : String = getDefaultCountry()
    ): String {
        findAlternateFormatter(country)?.also {
            return formatWithConfig(amount, addSymbol, it)
        } ?: return formatWithConfig(amount, addSymbol, findFormatter(country))
    }

    fun formatWithConfig(
        amount: String,
        addSymbol: Boolean,
        priceFormatter: PriceFormatter? = findFormatter(getDefaultCountry())
    ): String {
        return try {

            val price = BigDecimal(amount).divide(BigDecimal(100000L)).toDouble()

            if (addSymbol) {
                priceFormatter?.formatter?.format(price)?.let {
                    if (it.startsWith("-")) {
                        "-" + priceFormatter.symbol + it.removePrefix("-")
                    } else {
                        priceFormatter.symbol + it
                    }
                }
            } else {
                priceFormatter?.formatter?.format(price)
            }
                ?: price.toString()

        } catch (e: NumberFormatException) {
            AppLogger.error4(TAG) { "format price error. ${e.message}" }
            amount
        } catch (e: ArithmeticException) {
            AppLogger.error4(TAG) { "format price error. ${e.message}" }
            amount
        }
    }

    fun findFormatter(country: String): PriceFormatter? {
        return formats[country.uppercase()]
    }

    fun findAlternateFormatter(country: String): PriceFormatter? {
        return alternateFormats[country.uppercase()]
    }
}
