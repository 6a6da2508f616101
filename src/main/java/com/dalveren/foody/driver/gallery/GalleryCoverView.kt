/*
 * Wraps an async image view in a FrameLayout inflated from its own layout, and exposes only a
 * method that sets the cover image by URI.
 */
package com.dalveren.foody.driver.gallery

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pellavio.android.image.service.AsyncImageView
import com.dalveren.foody.driver.my.R

class GalleryCoverView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) :
    FrameLayout(context, attr, defStyle) {

    private val coverView: AsyncImageView

    init {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById can find the cover.
        LayoutInflater.from(context).inflate(R.layout.gallery_cover_view, this, true)
        coverView = findViewById(R.id.cover)
    }

    fun setCoverUri(uri: Uri) {
        coverView.setImageURI(uri)
    }

}
