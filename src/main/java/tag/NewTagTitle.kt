/*
 * Builds the new-tag title as a spannable. Over the whole resolved string it sets a 15dip absolute
 * size and an AudioSplitter span built from the brand color and white.
 */
package tag

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import resource.StringResolver
import span.AudioSplitter

class NewTagTitle() : () -> SpannableString {

  companion object {
    val instance = NewTagTitle()
  }

  /**
   * A fresh SpannableString is built on each call, so the shared instance keeps no state.
   */
  override fun invoke(): SpannableString {
    val spannable = SpannableString(StringResolver.getString(R.string.new_tag_title))
    spannable.setSpan(
      AbsoluteSizeSpan(15, true),
      0,
      spannable.length,
      Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    val span = AudioSplitter(
      AppContextHolder.accessor.getAppContext().resources.getColor(R.color.brand),
      Color.WHITE, 4f, 6f
    )
    spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return spannable
  }
}
