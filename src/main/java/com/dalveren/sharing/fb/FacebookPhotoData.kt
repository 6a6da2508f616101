/*
 * Wraps the single nullable image for a photo post.
 */
package com.dalveren.sharing.fb

import androidx.annotation.Keep
import com.dalveren.sharing.model.ShareImage

@Keep
data class FacebookPhotoData(val image: ShareImage?)
