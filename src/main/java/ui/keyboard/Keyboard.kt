package ui.keyboard

import android.view.View
import app.imagecache.ChatUtils

/** Shows the soft keyboard for this (focused) view. */
fun View.showSoftKeyboard() = ChatUtils.showSoftKeyboard(this)
