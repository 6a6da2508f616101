package util

import app.hybrid.util.StringUtils.isEmptyOrNullText as emptyOrNullText

/** True for null, "" and the text "null" in any case (StringUtils.isEmptyOrNullText). */
val String?.isEmptyOrNullText: Boolean
    get() = emptyOrNullText()
