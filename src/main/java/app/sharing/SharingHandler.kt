/*
 * Declares the contract for showing a sharing panel and sharing data from an Activity. Results
 * come back through two single-method fun interface callbacks rather than return values, so
 * callers can pass lambdas.
 */
package app.sharing

import android.app.Activity
import app.sharing.model.ShareData
import app.sharing.model.ShareDataResult
import app.sharing.model.ShowPanelData
import app.sharing.model.ShowSharingPanelResult

interface SharingHandler {

    fun showSharingPanel(
        activity: Activity,
        showSharingPanelMessage: ShowPanelData,
        callback: ShowPanelCallback
    )

    fun shareData(
        activity: Activity,
        sharingDataMessage: ShareData,
        callback: ShareDataCallback
    )



    fun interface ShareDataCallback{

        fun onShareDataResult( shareDataResult: ShareDataResult)
    }

    fun interface ShowPanelCallback{

         fun onPanelResult(showSharingPanelResult: ShowSharingPanelResult)
    }
}
