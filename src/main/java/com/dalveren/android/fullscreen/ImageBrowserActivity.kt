/*
 * Hosts a full-screen viewer for a list of parcelable media passed in the launch intent, opening
 * at the given index, and hands the view's result intent back to the caller when the user presses
 * back.
 */
package com.dalveren.android.fullscreen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Window
import androidx.fragment.app.FragmentActivity

internal class ImageBrowserActivity : FragmentActivity() {
    private var browserView: ImageBrowserView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A missing extras bundle or absent key gives index 0.
        val initIndexProvider: Int = intent.extras?.getInt("curIndex") ?: 0
        val mediaList: ArrayList<Parcelable>? = intent.extras?.getParcelableArrayList("media")
        // finish() does not end onCreate, so the lines below still run; with a null list the ?.
        // calls skip building and showing the view.
        if (mediaList == null || mediaList.isEmpty()) {
            Log.i("ImageBrowserActivity", "medias is null")
            finish()
        }
        browserView = mediaList?.run { ImageBrowserView(this@ImageBrowserActivity, initIndexProvider, this) }
        browserView?.let { setContentView(it) }
    }

    override fun onBackPressed() {
        // The result is set before finish() so the caller gets the view's intent; super is not
        // called because finish() here closes the activity.
        setResult(Activity.RESULT_OK, browserView?.resultIntent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view free what it holds once the activity is gone.
        browserView?.release()
    }

    // Any requested orientation is replaced by the user's preferred orientation.
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    }
}
