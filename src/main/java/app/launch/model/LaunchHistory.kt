package app.launch.model

/** The launches recorded but not sent yet (saved as JSON by LaunchHistoryFileManager). */
class LaunchHistory {
    val failedLaunchList: MutableList<LaunchInfo?> = ArrayList()
}
