package sharekit

/** Told what the user did with the share panel: picked an app (its id, and whether it can share on this device) or closed it. */
interface SharePanelListener {
    fun onSelected(data: String, value: Boolean)

    fun onDismiss()
}
