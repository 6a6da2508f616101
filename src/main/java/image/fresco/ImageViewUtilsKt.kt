/*
 * Keeps Fresco state on an AppCompatImageView through view tags. A DraweeHolder is stored under
 * ImageTags.HOLDER, a reusable controller builder under ImageTags.BUILDER, and a LinkedList of
 * requested Uris under ImageTags.URI_LIST. The clear helpers reset each tag to null. Resize
 * presets are mapped to shared ResizeOptions, and drawables are loaded by resource id, giving null
 * for -1 or a missing resource.
 */
package image.fresco

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.log.LoggerFacade
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeHierarchy
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.ResizeOptions
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import tags.ImageTags
import java.util.LinkedList

/**
 * Each preset maps to a lazily built ResizeOptions shared across calls. A null preset, or any
 * preset not listed, gives null.
 */
fun toResizeOptions(model: EnumImageResizeOpts?): ResizeOptions? {
    return when (model) {
        EnumImageResizeOpts.THUMB_NAIL -> ResizeOptionsProvider.thumbnailOptions
        EnumImageResizeOpts.TWO_IN_A_ROW -> ResizeOptionsProvider.twoInRowOptions
        EnumImageResizeOpts.THREE_IN_A_ROW -> ResizeOptionsProvider.threeInRowOptions
        EnumImageResizeOpts.SCREEN_WIDE -> ResizeOptionsProvider.screenOptions
        else -> null
    }
}

/**
 * Null when the holder's hierarchy is not a GenericDraweeHierarchy.
 */
fun com.facebook.drawee.view.DraweeHolder<*>.getGenericHierarchy(): com.facebook.drawee.generic.GenericDraweeHierarchy? {
    return hierarchy as? GenericDraweeHierarchy
}

fun Context.getDrawableSafely2(@DrawableRes resId: Int): Drawable? {
    // -1 is the value HierarchyConfigurer passes when a resource attribute is absent.
    if (resId == -1) return null
    return try {
        // Above API 21 the Context method is used; at API 21 and below the Resources method is
        // used.
        if (Build.VERSION.SDK_INT > 21) getDrawable(resId) else resources.getDrawable(resId)
    } catch (e: Resources.NotFoundException) {
        LoggerFacade.error("AsyncImageUtils") { "getDrawableSafely() >>> Resources.NotFoundException while loading res.id[$resId]:" + e.toString()}
        null
    }
}

/**
 * Because of the unchecked cast, a stored DraweeHolder of any hierarchy type is returned as is.
 * Only a tag that is not a DraweeHolder gives null.
 */
@Suppress("UNCHECKED_CAST")
val AppCompatImageView.draweeHolder: DraweeHolder<DraweeHierarchy>?
    get() = getTag(ImageTags.HOLDER) as? DraweeHolder<DraweeHierarchy>

fun AppCompatImageView.setDraweeHolder(holder: DraweeHolder<*>?): AppCompatImageView = this.also {
    this.setTag(ImageTags.HOLDER, holder)
}

/**
 * Clears the holder, URI list and builder tags in that order. Each helper returns the view, which
 * allows the chaining.
 */
fun com.pellavio.android.image.service.AsyncImageView.clearTags() = clearHolderTag().clearUriTag().clearBuilderTag()

fun com.pellavio.android.image.service.AsyncImageView.clearBuilderTag(): com.pellavio.android.image.service.AsyncImageView = this.also {
    this.setTag(ImageTags.BUILDER, null)
}

fun com.pellavio.android.image.service.AsyncImageView.clearHolderTag(): com.pellavio.android.image.service.AsyncImageView = this.also {
    this.setTag(ImageTags.HOLDER, null)
}

fun com.pellavio.android.image.service.AsyncImageView.clearUriTag(): com.pellavio.android.image.service.AsyncImageView = this.also {
    this.setTag(ImageTags.URI_LIST, null)
}

// Reuses the builder stored on the view, or creates one and stores it
fun AppCompatImageView.getOrCreateBuilder(): PipelineDraweeControllerBuilder = (getTag(ImageTags.BUILDER) as? PipelineDraweeControllerBuilder) ?: Fresco.newDraweeControllerBuilder().also {
    setTag(ImageTags.BUILDER, it)
}

@Suppress("UNCHECKED_CAST")
fun AppCompatImageView.getUriList(): LinkedList<Uri>? {
    // The list is returned only if every element is a Uri. An empty list passes; a list holding
    // any other element gives null.
    return (getTag(ImageTags.URI_LIST) as? LinkedList<*>)?.takeIf { list: LinkedList<*> -> list.all { it is Uri } } as? LinkedList<Uri>
}

fun AppCompatImageView.addUri(uri: Uri) = apply {
    // Appending keeps the newest Uri last, which is where getLastUri reads. A tag holding a list
    // with non-Uri elements is replaced by a fresh list.
    val uriList = getUriList() ?: LinkedList()
    uriList.add(uri)
    setTag(ImageTags.URI_LIST, uriList)
}

/**
 * Null when no list is stored or the stored list is empty.
 */
fun AppCompatImageView.getLastUri(): Uri? {
    val uriList = this.getUriList()
    return uriList?.lastOrNull()
}
