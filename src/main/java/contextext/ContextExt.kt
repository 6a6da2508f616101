package contextext

import android.content.Context
import app.AppContextHolder

/** The application Context, whichever object asks for it (an init task, a helper). */
fun applicationContextOf(owner: Any?): Context = AppContextHolder.getAppContext()
