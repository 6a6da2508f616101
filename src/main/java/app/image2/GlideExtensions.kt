package app.image2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Private, so only this file can call it.
 */
private fun Glide.getRequestManager(context: Context): RequestManager {
    return requestManagerRetriever.get(context)
}
