/*
 * Wraps a DecimalFormat and a currency symbol built from a PriceFormatterBuilder's settings. The
 * symbol is read from the builder when the formatter is constructed. The DecimalFormat is
 * assembled inside a LazyFactory block and read through formatter. Separators the builder leaves
 * null fall back to the default symbols.
 */
package app.price

import app.common.LazyFactory
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * This class is used for formatting the price.
 */

class PriceFormatter(val config: PriceFormatterBuilder? = null) {

    /**
     * This is null when no builder is given.
     */
    val symbol: String? = config?.getSymbol()

    private val formatterLazy = LazyFactory.create {
            DecimalFormatSymbols().apply {
                config?.let {
                    it.getDecimalSeparator()?.also { symbol ->
                        decimalSeparator = symbol
                        // The monetary separator is set along with the plain decimal separator, so
                        // both use the same character.
                        monetaryDecimalSeparator = symbol
                    }
                    it.getGroupingSeparator()?.also {
                        groupingSeparator = it
                    }
                }
            }.let { symbols ->
                DecimalFormat().apply {
                    // With a null config, the format keeps DecimalFormat defaults and only the
                    // default symbols are applied.
                    config?.let {
                        if (it.isFixedFraction()) {
                            // Fixed mode always shows two decimals, so 1234.5 with '.' and ','
                            // separators prints "1,234.50".
                            maximumFractionDigits = 2
                            minimumFractionDigits = 2
                        } else {
                            // Otherwise decimals are dropped, so 1234.56 prints "1,234" because of
                            // rounding toward zero.
                            maximumFractionDigits = 0
                        }

                        isGroupingUsed = it.isGroupingUsed()
                        groupingSize = it.getGroupingSize()
                        // The builder default is DOWN, which truncates toward zero, so 1.999
                        // prints "1.99" in fixed mode.
                        roundingMode = it.getRoundingMode()
                    }
                    decimalFormatSymbols = symbols
                }
            }
    }

    val formatter: DecimalFormat
        get() = formatterLazy.value

    /**
     * A new builder defaults to grouping by threes, two fixed decimals and DOWN rounding. The
     * symbol and both separators start as null.
     */
    class PriceFormatterBuilder {
        private var symbol: String? = null
        private var decimalSeparator: Char? = null
        private var groupingSeparator: Char? = null
        private var groupingUsed: Boolean = true
        private var groupingSize: Int = 3
        private var fixedFraction: Boolean = true
        private var roundingMode: RoundingMode = RoundingMode.DOWN

        fun build(): PriceFormatter = PriceFormatter(this)

        fun setSymbol(symbol: String?) = apply { this.symbol = symbol }

        fun setDecimalSeparator(separator: Char?) = apply { this.decimalSeparator = separator }

        fun setGroupingSeparator(separator: Char?) = apply { this.groupingSeparator = separator }

        fun setFixedFraction(fixed: Boolean) = apply { this.fixedFraction = fixed }

        fun getSymbol(): String? = this.symbol

        fun getDecimalSeparator(): Char? = this.decimalSeparator

        fun getGroupingSeparator(): Char? = this.groupingSeparator

        fun isFixedFraction(): Boolean = this.fixedFraction

        fun getRoundingMode(): RoundingMode = this.roundingMode

        fun isGroupingUsed(): Boolean = this.groupingUsed

        fun getGroupingSize(): Int = this.groupingSize
    }
}
