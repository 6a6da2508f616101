package selector

import com.dalveren.foody.driver.my.R

/**
 * The gallery selector's layouts: its bottom bar, its grid and one picture cell.
 */
object CameraModule {
    val bottomBarLayout: Int get() = R.layout.drc_selector_bottom_bar
    val galleryLayout: Int get() = R.layout.drc_story_gallery
    val pictureItemLayout: Int get() = R.layout.drc_selector_picture_item
}
