package image.fresco

import com.dalveren.foody.driver.R

/**
 * The attributes the image service reads from an AsyncImageView's layout tag: its actual image (a uri or a resource,
 * indices in ImageViewStyleable.attrs) and Fresco's hierarchy attributes (read by HierarchyConfigurer through ImageAttrs).
 */
object FeedbackConfig {
    val actualImageUri = R.styleable.AsyncImageView_actualImageUri
    val actualImageResource = R.styleable.AsyncImageView_actualImageResource
    val draweeAttributes: IntArray = com.facebook.drawee.R.styleable.GenericDraweeHierarchy
}
