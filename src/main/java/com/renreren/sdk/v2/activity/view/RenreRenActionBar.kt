package com.renreren.sdk.v2.activity.view

/**
 * The RenreRen pages' action bar: its listener is told when back is clicked (written from the
 * installation page, which implements the listener; no source).
 */
class RenreRenActionBar {
    interface ActionBarListener {
        fun onBackClicked()
    }
}
