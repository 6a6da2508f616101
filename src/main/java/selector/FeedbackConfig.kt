package selector

import com.dalveren.foody.driver.my.R

/**
 * The gallery selector's views looked up by id: the selection count, the next button and the grid.
 */
object FeedbackConfig {
    val sizeText: Int get() = R.id.selector_size_text
    val nextButton: Int get() = R.id.selector_next_button
    val galleryList: Int get() = R.id.gallery_list
}
