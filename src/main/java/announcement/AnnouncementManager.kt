/*
 * Fetches announcement popup cards from a network API, picks the first card whose id is not yet
 * recorded in the current user's database, and shows it as a confirm dialog. registerActivity
 * keeps a weak activity reference and subscribes to ShowDialogChecker; onDialogAllowed then runs
 * showAnnouncementWhenConditionMet once and unsubscribes. That coroutine checks the driver
 * profile, fetches on the default dispatcher, filters ids on IO and switches to main to show the
 * dialog. Only the confirm button saves the card id, so a dismissed card can be picked again on a
 * later check; impressions and button clicks are sent to the tracker.
 */
package announcement

import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import announcement.db.AnnouncementRecordDaoData
import app.common.LazyFactory
import app.dialog3.CommonDialog
import app.json.putNumber
import app.json.putString
import app.log.LoggerFacade
import app.login.LoginScope
import app.mms.MmsUploadHelper
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.support2.ShowDialogChecker
import app.tracking8.TrackerUtils
import checkin.UserRepository
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import confirmdialog.ConfirmDialogParams
import database.UserDbProvider
import dispatcher.AppDispatchers
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kv.cache.Result2
import pop.launch.DialogPopLauncher
import pop.Pop
import popup.PopupConfig

internal object AnnouncementManager : ShowDialogChecker.DialogObserver {

    /**
     * The chain yields a null API when the network service is not registered or the client cannot
     * be created, and callers must handle that null.
     */
    private val apiLazy = LazyFactory.lazy {
        ServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.instance.foodyBaseUrl)
            ?.create(DriverPopupApi::class.java)
    }

    private fun getApi(): DriverPopupApi? {
        return apiLazy.value
    }

    /**
     * Blocking call, so it must run off the main thread. Each outcome is mapped to a Result2: no
     * API gives Failure, HTTP failure keeps the HTTP code, a null body fails, a non-zero business
     * code fails with the server message, and a null data field fails; only code 0 with data
     * succeeds.
     */
    @WorkerThread
    private fun fetchAnnouncement(): Result2<AnnouncementContent> {

        LoggerFacade.debug("AnnouncementManager") {
            "fetchAnnouncement() >>> prepare to fetch announcement."
        }

        return try {
            // fetch popup cards
            val response = getApi()?.getPopups(1, 10)?.execute()

            if (response == null) {
                Result2.Failure(Exception("Spear network service unavailable"))
            } else {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code != 0) {
                            LoggerFacade.error("AnnouncementManager") {
                                "Business logic error. code: ${body.code}"
                            }
                            Result2.Failure(Exception(body.msg))
                        } else {
                            body.data?.let {
                                Result2.Success(it)
                            } ?: Result2.Failure(Exception("Response data is empty"))
                        }
                    } else {
                        LoggerFacade.error("AnnouncementManager") {
                            "Response body is empty."
                        }
                        Result2.Failure(Exception("Response body is empty"))
                    }
                } else {
                    LoggerFacade.error("AnnouncementManager") {
                        "Network error."
                    }
                    Result2.Failure(Exception("Request error, error code: ${response.code()}"))
                }
            }
        } catch (e: Throwable) {
            // Any throwable from the request or body parsing becomes a Failure, so callers only
            // branch on Result2 and never see an exception.
            Result2.Failure(Exception(e))
        }
    }

    /**
     * Tries MmsUploadHelper first and falls back to the GlobalConfig image URL only when that
     * result is an empty string.
     */
    fun translate(imagePath: String): String {
        return with(MmsUploadHelper) { imagePath.resolveUrl(4506, null) }
            .ifEmpty {
            GlobalConfig.instance.getImageUrl(imagePath)
        }
    }

    /**
     * Weak so this singleton does not keep a finished activity alive; null until registerActivity
     * is called.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null

    /**
     * A later call replaces the stored activity, so the dialog goes to the most recently
     * registered one.
     */
    fun registerActivity(activity: FragmentActivity) {
        ShowDialogChecker.addObserver(this)
        activityRef = WeakReference(activity)
    }


    /**
     * Removes itself after the first callback, so one registration triggers at most one check; if
     * the activity was already collected nothing is shown, but the observer is still removed.
     */
    override fun onDialogAllowed() {
        activityRef?.get()?.let {
            showAnnouncementWhenConditionMet(it)
        }

        ShowDialogChecker.removeObserver(this)
    }

    fun showAnnouncementWhenConditionMet(activity: FragmentActivity) {
        LoginScope.launch(AppDispatchers.defaultDispatcher()) {

            // A blank profile id stops the flow before any network request is made.
            if (UserRepository.getUserProfile().profile.id.isBlank()) {
                LoggerFacade.warn("AnnouncementManager") {
                    "showAnnouncementWhenConditionMet() >>> driver profile not created"
                }

                return@launch
            }

            when (val result = fetchAnnouncement()) {
                is Result2.Success -> {
                    val contentCards = result.data.contentCards
                    // Example: cards with ids [5, 7, 9] and a database holding 5 give 7, so only
                    // card 7 is shown; at most one card is shown per call.
                    val unshownPopupId = contentCards.map { it.id }.findUnshownId()
                    if (unshownPopupId != null) {
                        contentCards.find { it.id == unshownPopupId }?.let {
                            // The dialog is built and shown on the main thread, as
                            // showAnnouncementDialog requires.
                            withContext(AppDispatchers.main()) {
                                showAnnouncementDialog(activity, it)
                            }
                        }

                    }
                }
                is Result2.Failure -> {
                    LoggerFacade.error("AnnouncementManager") {
                        "Fetch announcement error: ${result.exception.message}"
                    }
                }
            }
        }
    }

    /**
     * The confirm label and tracking key depend on whether the card has a non-blank link:
     * "see_detail" when it does, "i_got_it" otherwise. An optional image is resolved through
     * translate and written into the extras bundle with a placeholder drawable.
     */
    @MainThread
    private fun showAnnouncementDialog(activity: FragmentActivity, contentCard: ContentCard) {

        // The impression is tracked before the dialog is built, so it is recorded even if showing
        // fails afterwards.
        trackImpression(contentCard.id)

        val buttonKey: String
        val confirmButtonText: String

        if (contentCard.link.isNullOrBlank().not()) {
            confirmButtonText = activity.getStringSafe(R.string.see_detail)
            buttonKey = "see_detail"
        } else {
            confirmButtonText = activity.getStringSafe(R.string.i_got_it)
            buttonKey = "i_got_it"
        }

        val title = contentCard.title.orEmpty()
        val message = contentCard.description.orEmpty()
        val dismissButtonText = activity.getStringSafe(R.string.dismiss)
        val bundle = Bundle()
        contentCard.image?.let {
            with(CommonDialog.PictureSetting) { bundle.writeToBundle(translate(it), R.drawable.ic_illus_empty) }
        }

        val confirmDialog = ConfirmDialogParams(
            title = title,
            content = message,
            positiveText = confirmButtonText,
            negativeText = dismissButtonText,
            type = 5,
            extras = bundle
        )

        val popupConfig = PopupConfig(
            popName = "AnnouncementDialog",
            data = confirmDialog,
            clickCallback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, which: Int, data: JsonObject?) {
                    // -1 is handled as the confirm button and -2 as dismiss; only confirm persists
                    // the card and may open its link.
                    when (which) {
                        -1 -> {
                            trackButtonClick(contentCard.id, buttonKey)
                            // The database write runs on the IO dispatcher because
                            // saveAnnouncement is a worker-thread insert, and the click handler
                            // runs on the main thread.
                            GlobalScope.launch(AppDispatchers.io()) {
                                saveAnnouncement(contentCard)
                            }

                            if (contentCard.link.isNullOrBlank().not()) {
                                // Opens the card link in the hybrid page only when the link is
                                // non-blank, matching the "see_detail" label chosen above.
                                ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                                    ?.putString("url", contentCard.link)?.build()
                            }
                        }
                        -2 -> trackButtonClick(contentCard.id, "dismiss")
                    }
                }
            },
            activity = activity
        )

        val popupLauncher = DialogPopLauncher()
        popupLauncher.show(popupConfig)
    }

    @WorkerThread
    private fun saveAnnouncement(contentCard: ContentCard) {
        LoggerFacade.debug("AnnouncementManager") {
            "Insert id: ${contentCard.id} into database."
        }
        // When there is no current-user database or DAO, a warning is logged instead, and the card
        // stays unshown for later checks.
        UserDbProvider.getCurrentUserDb()?.announcementDao()
            ?.insert(AnnouncementRecordDaoData(contentCard.id, contentCard.createTime))
            ?: LoggerFacade.warn("AnnouncementManager") {
                "Database error. Fail to insert id: ${contentCard.id}"
            }
    }

    /**
     * Returns the first id, in list order, that the database does not already hold. With no
     * database the existing list is empty, so the first fetched id is returned. removeAll drops
     * every copy of a stored id.
     */
    private suspend fun List<Long>.findUnshownId(): Long? = withContext(AppDispatchers.io()) {

        val existingIds = UserDbProvider.getCurrentUserDb()?.announcementDao()
            ?.findExistingIds(this@findUnshownId)
            ?: emptyList()

        val idsToInsert = this@findUnshownId.toMutableList().apply {
            removeAll(existingIds)
        }

        idsToInsert.firstOrNull().also {
            if (it == null) {
                LoggerFacade.debug("AnnouncementManager") {
                    "There is no announcements that need to show"
                }
            }
        }
    }

    /**
     * Returns an empty string when the resource lookup fails, so a button can end up with empty
     * text instead of throwing.
     */
    private fun Context.getStringSafe(@StringRes resId: Int): String {
        return try {
            this.resources.getString(resId)
        } catch (e: Exception) {
            LoggerFacade.error("AnnouncementManager") { e.message.toString() }
            ""
        }
    }

    // tracking
    fun trackImpression(popupId: Long) {
        // The impression event carries only the popup id; the click event below adds the button
        // type.
        val jsonPayload = JsonObject()
            .putNumber("popup_id", popupId)

        TrackerUtils.instance.track(
            "foody_driver_home",
            "popup",
            operation = "impression",
            data = jsonPayload
        )
    }

    private fun trackButtonClick(popupId: Long, buttonType: String) {
        val jsonPayload = JsonObject()
            .putNumber("popup_id", popupId)
            .putString("button_type", buttonType)

        // Positional arguments here supply "button" and "click" where trackImpression passes only
        // a named operation.
        TrackerUtils.instance.track(
            "foody_driver_home",
            "popup",
            "button",
            "click",
            jsonPayload
        )
    }

}
