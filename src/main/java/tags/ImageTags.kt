package tags

import com.dalveren.foody.driver.my.R

/** Keys of the view tags under which an image view keeps its Fresco drawee holder, controller builder and requested URIs. */
object ImageTags {
    @JvmField
    val HOLDER = R.id.image_tag_holder

    @JvmField
    val BUILDER = R.id.image_tag_builder

    @JvmField
    val URI_LIST = R.id.image_tag_uri_list
}
