/*
 * Gives the presenter the hosting Activity and a way to close the page.
 */
package app.pageedit

import android.app.Activity

interface MultipleEditPageCallback {

    fun getActivity(): Activity

    fun finishPage()
}
