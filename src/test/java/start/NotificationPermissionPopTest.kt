package start

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.dalveren.foody.driver.global.init.tasks.NotificationPermissionCheckTask
import com.dalveren.foody.driver.my.R
import kv.cache.PreferencesCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The notification permission check: with notifications off it shows its check-box pop, whose box is remembered. */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionPopTest {
    @Test
    fun withNotificationsOffTheCheckShowsItsPopAndRemembersDontShowAgain() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        NotificationPermissionCheckTask.init(home)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val intent = checkNotNull(shadowOf(app).nextStartedActivity ?: shadowOf(home).nextStartedActivity)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(checkNotNull(intent.component).className) as Class<Activity>
        val pop = Robolectric.buildActivity(type, intent).setup().get()
        assertEquals(app.getString(R.string.dialog_notification_permission_content), pop.findViewById<TextView>(R.id.title_message_message).text.toString())
        assertEquals(app.getString(R.string.setting), pop.findViewById<TextView>(R.id.positive).text.toString())
        assertEquals(app.getString(R.string.go_back), pop.findViewById<TextView>(R.id.negative).text.toString())

        pop.findViewById<CheckBox>(R.id.not_show_again).isChecked = true

        assertTrue(PreferencesCache.getPreferences("DialogShowStatusKV").getBoolean("TitleContentWithCheckBox", false))
    }
}
