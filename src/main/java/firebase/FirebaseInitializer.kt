package firebase

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Sets up Firebase in a process where it is not set up yet (Firebase's own start-up provider
 * runs in the main process only).
 */
object FirebaseInitializer {
    @JvmStatic
    fun init(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
    }
}
