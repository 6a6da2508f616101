package listener

import com.dalveren.foody.driver.widgets.slideview.SlideView

/** Told how a slide on the slide view ended: slid back (fail) or slid to the end (success). */
interface SlideListener {
    fun onSlideFail(slideView: SlideView)

    fun onSlideSuccess(slideView: SlideView)
}
