package numbers

import app.livechat3.NumberFormats

/** Number parsing of amounts given as text. */
object NumberParser {
    /** The text's Long value; null, blank or non-numeric text gives 0. */
    @JvmStatic
    fun parseLongOrZero(text: String?): Long = if (text == null) 0L else NumberFormats.parseLongOrZero(text)
}
