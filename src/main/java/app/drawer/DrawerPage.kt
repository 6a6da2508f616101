/*
 * Defines a page hosted in a drawer: it builds its view and handles clicks and shown or hidden
 * calls, while the drawer listener events get empty defaults so implementers override only the
 * ones they need.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner

interface DrawerPage : DrawerLayout.DrawerListener {
    fun createView(lifecycleOwner: LifecycleOwner, inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View
    fun onClick(view : View?)
    override fun onDrawerOpened(drawerView: View) {}
    fun onShown()
    fun onHidden()
    override fun onDrawerClosed(drawerView: View) {}
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
    override fun onDrawerStateChanged(newState: Int) {}
}
