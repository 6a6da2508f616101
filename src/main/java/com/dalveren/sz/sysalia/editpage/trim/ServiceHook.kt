package com.dalveren.sz.sysalia.editpage.trim

/** What the trim page's top bar reports: the close button, and next / done. */
interface ServiceHook {
    fun onCloseClick()
    fun onNextClick()
}
