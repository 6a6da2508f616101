package compat

import android.app.Activity
import app.compat.AopHelper

/** AopHelper's guards in the extension form this package's importers use. */
fun Activity?.finishSafely() = AopHelper.finishActivity(this)

fun Exception.logException() = AopHelper.logException(this)
