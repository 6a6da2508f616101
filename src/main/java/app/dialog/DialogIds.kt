package app.dialog

import com.dalveren.foody.driver.my.R

/**
 * The views of a permission dialog that callers fill in by id.
 */
object DialogIds {
    val titleId: Int get() = R.id.title
    val messageId: Int get() = R.id.message
    val negativeButtonId: Int get() = R.id.negative
    val positiveButtonId: Int get() = R.id.positive
}
