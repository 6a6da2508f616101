package sharekit

import android.app.Activity
import android.app.AlertDialog
import app.share2.ShareDispatcher
import app.sharing.model.ShowPanelData

/** The share panel: lists the apps JS offers and reports the one picked, or that the panel was closed. */
class SharePanel(private val activity: Activity, private val shareApi: ShareDispatcher) {

    fun show(panelData: ShowPanelData, listener: SharePanelListener) {
        val appIds = panelData.sharingAppIDs.orEmpty()
        var picked = false
        AlertDialog.Builder(activity)
            .setTitle(panelData.title)
            .setItems(appIds.toTypedArray()) { _, which ->
                picked = true
                val appId = appIds[which]
                listener.onSelected(appId, shareApi.findHandler(appId)?.isAvailable(activity) == true)
            }
            .setOnDismissListener { if (!picked) listener.onDismiss() }
            .show()
    }
}
