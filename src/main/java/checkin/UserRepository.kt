/*
 * A single process-wide object that keeps the driver's profile, status, tier, KYC and auto-accept
 * state as LiveData for screens to observe. There are two status channels. driverStatus (a
 * DriverWrapper) is joined with profileResult into driverDetail by the two combiner lambdas that
 * init registers. driverStatusLiveData (a DriverStatus) is fed by check-in, status loads and the
 * static onDriverStatus. Network calls run through driverRepository or remoteSource on the IO
 * dispatcher, and their results are written back on the main thread through withContext,
 * runOnMainThread or postValue. The tier flow runs in order: area id check, then the is-show-tier
 * lookup, then the tier level fetch.
 */
package checkin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.lifecycle.distinctUntilChanged
import kv.cache.Result2
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.UserProfileResponse
import dispatchers.AppDispatchers
import driver.dto.DriverDetail
import driver.dto.DriverWrapper
import driver.dto.DriverProfile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.support2.ShowDialogChecker
import app.drawer.DrawerMenuStatusController
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.dto.DriverStatus
import android.annotation.SuppressLint
import app.login.LoginRepository
import app.login.LoginScope
import org.json.JSONObject
import androidx.annotation.WorkerThread
import androidx.lifecycle.map
import app.device5.ThreadUtils
import preference.PrefDelegate
import app.driver.status.DriverStatusSpDelegate
import app.user.remote.RemoteDriverDataSource
import com.dalveren.foody.driver.user.model.Area
import driver.dto.ProfileKycStatus
import driver.dto.DriverRestriction
import driver.dto.SelfieInfo
import json.toJsonString
import json.fromJsonString
import java.util.TimeZone
import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import app.network2.BizException
import kotlinx.coroutines.CoroutineScope
import driver.dto.ConsentUtils
import app.dialog.AppDialogs
import com.dalveren.foody.driver.my.R
import res.StringResolver
import user.repository.UserRepository as CachedUserRepository

/**
 * 司机用户维度信息仓库：维护 UserProfile（司机个人资料）、DriverStatus（司机状态）
 * 以及分层信息，并将 Profile 与司机状态合成为 DriverDetail，对外暴露 LiveData。
 */
object UserRepository {
    /**
     * Every launch in this object (refresh, tier fetches, status and KYC refetches) runs in
     * LoginScope, so those coroutines live as long as that scope.
     */
    private val lifecycleScope = LoginScope
    /**
     * Serves the profile and tier calls (getDriverProfile, postTierInfo, isShowTier,
     * getTierLevelInfo); the status, check-in and KYC calls go through remoteSource instead.
     */
    val driverRepository = DriverRepository

    /**
     * 基础 Profile 响应
     */
    private val profileResult = MutableLiveData<Result2<UserProfile>>()
    /**
     * Read-only view of the profile result. loadProfile writes null into it while a fetch runs, so
     * observers must accept null alongside Success and Failure.
     */
    fun getProfileResult(): LiveData<Result2<UserProfile>> = profileResult

    /**
     * 司机状态
     */
    private val driverStatus = MutableLiveData<DriverWrapper?>()
    /**
     * Exposed as mutable, so callers may write it directly. Every distinct non-null value they
     * write runs driverStatusCombiner through the observer registered in init.
     */
    fun getDriverStatus(): MutableLiveData<DriverWrapper?> = driverStatus

    /**
     * 聚合后的司机详情
     */
    private val driverDetail = MutableLiveData<DriverDetail?>()
    /**
     * Written by the two combiners only when both a profile and a status are present;
     * resetDriverStatus reads its metaData back into driverStatus.
     */
    fun getDriverDetail(): MutableLiveData<DriverDetail?> = driverDetail

    // ************************** Tiering Start **************************
    private val tierInfoResult = MutableLiveData<Result2<ProfileRsp>?>()
    /**
     * refresh and onClickServiceScore reset it to null, and updateTierInfo sets it only on a
     * Success. A failed fetch therefore leaves null here rather than a Failure.
     */
    fun getTierInfo(): LiveData<Result2<ProfileRsp>?> = tierInfoResult

    /**
     * Null until postTierInfoByProfileRsp runs. It then holds a Failure when the area id is
     * missing or the entrance is hidden, and otherwise the result of getTierLevelInfo.
     */
    private val tierLevelResult = MutableLiveData<Result2<DriverProfile>?>()
    fun getTierLevelResult(): LiveData<Result2<DriverProfile>?> = tierLevelResult

    /**
     * Starts with no value, so getIsShowTier answers false until a lookup has succeeded.
     */
    private val isShowTierResult = MutableLiveData<Result2<Boolean>>()// 初始情况不显示服务评分相关的入口
    fun getIsShowTierResult(): LiveData<Result2<Boolean>> = isShowTierResult
    /**
     * Success(true) gives true. Success(false), a Failure or no value at all give false.
     */
    fun getIsShowTier(): Boolean {
        return isShowTierResult.value.isSuccessOfThenSuccessData(false)
    }
    // ************************** Tiering End **************************


    private val profileStatusCombiner: (UserProfile) -> Unit = { profile ->
        driverStatus.value?.let { driverStatus ->
            driverDetail.value = DriverDetail(profile, driverStatus)
        }
    }

    /**
     * Builds the detail only when profileResult holds a Success with data. While loadProfile has
     * set it to null, the status is only stored. The profile observer builds the detail later
     * because it reads driverStatus.value itself.
     */
    private val driverStatusCombiner: (DriverWrapper) -> Unit = { driverWrapper ->
        val profile = profileResult.value
        // wait for profile updating
        if (profile is Result2.Success) {
            profile.data?.let {
                driverDetail.value = DriverDetail(it, driverWrapper)
            }
        }
    }

    /**
     * Registered with ShowDialogChecker by onDriverStatus for terminated drivers. Each time a
     * dialog becomes allowed, it reloads the profile, but only while needsRefresh is true.
     */
    private val profileRefreshCallback = object : ShowDialogChecker.DialogObserver {
        override fun onDialogAllowed() {
            if (needsRefresh()) {
                refresh()
            }
        }
    }


    /**
     * Runs on the first access to the object. The observers it adds stay for the life of the
     * process, because observeForever is never paired with removeObserver.
     */
    init {
        // observeForever must run on the main thread, and the first caller may be on any thread.
        ThreadUtils.runOnMainThread {
            // distinctUntilChanged drops a result equal to the previous one. Only a Success with
            // non-null data reaches the combiner; null (loading) and Failure leave driverDetail as
            // it was.
            profileResult.distinctUntilChanged().observeForever { result ->
                if (result is Result2.Success) {
                    result.data?.let(profileStatusCombiner)
                }
            }
            // Null statuses are ignored, so setting driverStatus to null never clears
            // driverDetail.
            driverStatus.distinctUntilChanged().observeForever { it?.let(driverStatusCombiner) }

            // Called inside the main-thread block, alongside the two observers above.
            observeTierResult()
        }
    }

    /**
     * True only when selfieInfoLiveData holds a Success whose SelfieInfo returns true from
     * needSelfie. No value, a Failure or null data all give false.
     */
    private fun needsRefresh(): Boolean {
        return selfieInfoLiveData.value.isSuccessOfThenSuccessData<SelfieInfo?>(null)
            ?.needSelfie() == true
    }

    /**
     * Clears both tier results before reloading the profile, so tier observers see null first. It
     * does not refetch the tiers itself.
     */
    fun refresh() {
        tierLevelResult.value = null
        tierInfoResult.value = null

        lifecycleScope.launch {
            loadProfile()
        }
    }

    /**
     * Must run in a main-thread coroutine. Both assignments use LiveData's setValue, which
     * requires the main thread, and withContext returns to the caller's dispatcher after the IO
     * fetch. Writing null first marks the reload and holds driverStatusCombiner off until the new
     * result lands.
     */
    suspend fun loadProfile(report: Boolean = false) {
        profileResult.value = null
        val result = withContext(AppDispatchers.io()) {
            driverRepository.getDriverProfile()
        }
        // Logs the profile id only for a Success; a Failure is stored without a log line.
        logSuccessData(result) { rsp -> "profile id=${rsp.id}" }
        profileResult.value = result
    }

    /**
     * Lets fetchProfile's remoteSource result reach profileResult observers and
     * profileStatusCombiner as well. Must be called on the main thread.
     */
    internal fun setProfileResult(profileRsp: UserProfile) {
        profileResult.value = Result2.Success(profileRsp)
    }

    /**
     * Both update/false and none/null profileRes are considered as update operations
     */
    fun shouldDeactivateDialogBeShown(): Boolean {
        // False while no profile Success is held. With a profile, the answer depends on
        // currentUser, which falls back to the stored status when driverStatusLiveData is empty.
        // Example: a profile Success plus a cached status whose employmentStatus is not ACTIVE
        // gives true.
        return profileResult.value is Result2.Success && !isActive(currentUser())
    }

    /**
     * Republishes the wrapper held by the last driverDetail. With no detail this writes null,
     * which the init observer ignores.
     */
    fun resetDriverStatus() {
        driverStatus.value = driverDetail.value?.metaData
    }

    /**
     * Update current driver status
     */
    fun onDriverStatus(newDriverStatus: DriverWrapper) {
        // A suspended status clears noDialog and shows the dialog at once. Any other status sets
        // noDialog, so showAccountSuspendedDialogIfNeeded returns early for it.
        if (shouldShowAccountSuspendedDialog(newDriverStatus)) {
            SuspendedDialogHandleFlag.noDialog = false
            showSuspendAccountDialog()
        } else {
            SuspendedDialogHandleFlag.markForNoDialog().also {
                LoggerFacade.debug("UserManager") {
                    "onDriverStatus() >>> no need to show account suspended dialog"
                }
            }
        }

        // Assigning the wrapper runs driverStatusCombiner through the init observer, unless the
        // value equals the previous one.
        driverStatus.value = newDriverStatus

        // When workingCheck returns false, the dialog path runs. It still returns early unless
        // noDialog was cleared above, which happens only for a suspended status.
        DriverEmploymentStatus.workingCheck(newDriverStatus.driver?.employmentStatus).let {
            if (it) {
                return@let
            }
            showAccountSuspendedDialogIfNeeded()
        }

        // Employment statuses are compared by enum ordinal. A terminated driver gets
        // profileRefreshCallback added, so the profile reloads once dialogs are allowed and a
        // selfie is due.
        if (newDriverStatus.driver?.employmentStatus == DriverEmploymentStatus.TERMINATE.ordinal) {
            LoggerFacade.debug("UserManager") { "onDriverStatus() >>> EMPLOYMENT_STATUS_TERMINATE" }
            ShowDialogChecker.addObserver(profileRefreshCallback)
        }
    }
    // ************************** Tiering Start *****************************
    /**
     * 负责去获取分层状态，和升级降级状态
     */
    fun onClickServiceScore() {
        // Uses postValue, so this may be called from any thread. The nulls are applied later on
        // the main thread, not before the launch below starts.
        tierInfoResult.post(null)
        tierLevelResult.post(null)

        lifecycleScope.launch {
            // The empty callback means this call only refreshes tierInfoResult.
            updateTierInfo {}
        }
    }

    /**
     * Null when no tier info is held, when the held result is a Failure, or when any field along
     * the path is null.
     */
    fun getCurrentTierLevel(): TierLevel? {
        return getTierInfo().value?.success()?.data?.profile?.tierLevel
    }

    fun isLadderStatusNormal(): Boolean {
        // Only the value 1 counts as normal; null and any other number give false.
        return getTierInfo().value?.success()?.data?.profile?.ladderOrderBizStatus == 1
    }

    fun isNewlywedRatingType(): Boolean {
        // True only for a ratingType of exactly 1.
        return getTierInfo().value?.success()?.data?.profile?.ratingType == 1
    }


    /**
     * 首次进入页面时拉取分层等级信息
     */
    suspend fun updateTierInfo(func: (ProfileRsp) -> Unit) {
        // The fetch runs on IO. A Failure is dropped silently, so tierInfoResult keeps its earlier
        // value, which is null after refresh or onClickServiceScore. func runs only for a Success,
        // after the value is set, and the assignment needs a main-thread caller.
        val result = withIOContext {
            driverRepository.postTierInfo()
        }
        //fixme 更新成功之后
        if (result is Result2.Success){
            tierInfoResult.value = result

            func(result.data)
        }
    }

    /**
     * Maps a Success to its data, and a Failure or null to null.
     */
    private fun observeTierResult() {
        // Result observe用，获取分层结果
        Transformations.map(tierLevelResult) {
            when (it) {
                is Result2.Success -> {
                    return@map it.data
                }
                else -> {
                    return@map null
                }
            }
        }
    }

    /**
     * 依据当前可用的司机Profile信息，获取分层信息
     */
    fun postTierInfoByProfileRsp(
        profileRsp: Result2.Success<UserProfileResponse>,
    ) {
        // All LiveData writes happen inside the main-thread block; each network call hops to IO
        // and returns. The early returns leave only the withContext block, not the coroutine.
        lifecycleScope.launch {
            LoggerFacade.debug("[Tiering]") { "postTierInfoByProfileRsp() >>> $profileRsp" }
            withContext(AppDispatchers.main()) {
                // get AreaID from IntegratedProfileRsp
                val areaID = profileRsp.data.area?.id
                // A null or empty area id fails both results at once and makes no network call.
                if (areaID.isNullOrEmpty()) {
                    val failedResult = Result2.Failure(
                        IllegalStateException(
                            "profileRsp.area.id isNullOrEmpty: areaId=$areaID"
                        )
                    )
                    LoggerFacade.error("[Tiering]") { "profileRsp.area.id isNullOrEmpty: areaId=$areaID" }
                    this@UserRepository.isShowTierResult.value = failedResult
                    tierLevelResult.value = failedResult
                    return@withContext
                }
                LoggerFacade.info("[Tiering]") {
                    "postTierInfoByProfileRsp() >>> try to fetch is-show-tier for area.id[$areaID]"
                }

                // 1. 初始入口是否显示
                // 1.1 先通过profile中areaID去获取显示信息
                val isShowTier = withContext(AppDispatchers.io()) {
                    // The area lookup runs on IO. Its result is published as is before it is
                    // interpreted below.
                    driverRepository.isShowTier(areaID)
                }
                // 1.2 然后通过地址信息判断是否需要显示入口
                isShowTierResult.value = isShowTier
                // A Success yields its Boolean data, and a Failure yields null after logging.
                val isShowTierConfig = when (isShowTier) {
                    is Result2.Success -> {
                        LoggerFacade.info("[Tiering]") {
                            "isShowTier success ${isShowTier.data}"
                        }
                        isShowTier.data
                    }

                    is Result2.Failure -> {
                        LoggerFacade.error("[Tiering]") {
                            "isShowTier error ${isShowTier.exception}"
                        }
                        null
                    }
                }
                // Anything but true stops the flow. Example: Success(false) leaves
                // isShowTierResult as Success(false) and tierLevelResult as a Failure. A Failure
                // from the lookup makes both results Failures.
                if (isShowTierConfig != true) {
                    // don't show tier entrance
                    LoggerFacade.warn("[Tiering]") {
                        "postTierInfoByProfileRsp() >>> can't show tier entrance[$isShowTierConfig]"
                    }
                    val failedResult = Result2.Failure(
                        IllegalStateException(
                            "is-show-tier[$isShowTierConfig]area_id[$areaID]"
                        )
                    )
                    isShowTierResult.value =
                        if (isShowTierConfig == null) failedResult else {
                            Result2.Success(
                                isShowTierConfig
                            )
                        }
                    tierLevelResult.value = failedResult
                    return@withContext
                } else {
                    LoggerFacade.info("[Tiering]") {
                        "postTierInfoByProfileRsp() >>> show tier entrance"
                    }
                    // Rewrites the same Success(true) already published above; the tier level
                    // fetch follows.
                    isShowTierResult.value = Result2.Success(true)
                }

                // 2. then use areaID and current tier level to fetch tier level
                val result = withContext(AppDispatchers.io()) {
                    // The level query needs both the area id checked above and the tier level held
                    // in the profile response.
                    driverRepository.getTierLevelInfo(
                        areaID = areaID,
                        currentTierLevel = profileRsp.data.profile.tierLevel
                    )
                }
                // Publishes the result whatever its outcome; the branches below only log.
                tierLevelResult.value = result
                if (result is Result2.Success) {
                    LoggerFacade.info("[Tiering]") { "getTierLevelInfo success ${result.data}" }
                } else if (result is Result2.Failure) {
                    LoggerFacade.error("[Tiering]") { "getTierLevelInfo error ${result.exception}" }
                }
            }
        }
    }

    fun isNeedToShowSideBarTag(): Boolean {
        // False unless the held tier info is a Success whose profile sets needToShowSidebarTag to
        // true.
        return getTierInfo().value?.success()?.data?.profile?.needToShowSidebarTag == true

    }

    // ************************** Auto-accept and check-in status **************************
    @SuppressLint("StaticFieldLeak")
    var autoAcceptLiveData: MutableLiveData<Result2<AutoAcceptStatus?>> = MutableLiveData()
    /**
     * The DriverStatus channel, separate from the driverStatus wrapper. It is written by
     * updateDriverStatus, setCheckInStatus, loadDriverStatus, clearUserInfo and
     * ClearAndPostAction.
     */
    @SuppressLint("StaticFieldLeak")
    val driverStatusLiveData: MutableLiveData<DriverStatus?> = MutableLiveData()
    /**
     * Receives the error from a failed working-status update, set together with clearing
     * driverStatusLiveData.
     */
    @SuppressLint("StaticFieldLeak")
    var autoAcceptErrorLiveData: MutableLiveData<Result2.Failure?> = MutableLiveData()

    /**
     * Static for Java callers. The update is dropped, with a warning, when the logged-in driver id
     * differs from the one the caller expected.
     */
    @JvmStatic
    fun onDriverStatus(
        expectedDriverId: Long,
        checkIn: Boolean,
        cached: DriverStatus?,
        result: DriverStatus?
    ) {
        if (expectedDriverId != LoginRepository.dataStore.driverId) {
            LoggerFacade.warn("UserManager", DriverIdMismatchLog(expectedDriverId))
            return
        }

        LoggerFacade.info("UserManager", DriverStatusLog(cached, result))

        updateDriverStatus(
            cached,
            result,
            checkIn
        )
    }


    private fun updateDriverStatus(
        cached: DriverStatus?,
        result: DriverStatus?,
        checkIn: Boolean
    ) {
        // Index 0 holds the fresh result and index 1 the cached status; either can be null.
        val driverAndStatus = updateCheckInStatus(cached, result)

        mainThread {
            // For an ACTIVE fresh status, the status is published only when it is non-null. For
            // any other status it is published as is, null included, after a check-in has first
            // copied the cached restriction into it.
            if (EMPLOYMENT_STATUS_ACTIVE == driverAndStatus.getOrNull(0)?.getEmploymentStatus()
            ) {
                LoggerFacade.info("UserManager", EmploymentsStatusEqualsActiveLog)
                // getNonNullFirst is index 0 and may be null; this guard keeps a null fresh status
                // from being published on the active path.
                driverAndStatus.getNonNullFirst()?.let {
                    // set the driver status here
                    driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                }
            } else {
                if (!checkIn) {
                    LoggerFacade.info("UserManager", SuspendedDialogLog)

                    // driver suspended/deactivated
                    driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                } else {
                    LoggerFacade.info("UserManager", SuspendedDialogLog)

                    // driver suspended/deactivated
                    driverAndStatus.getNonNullSecond()?.let { bean ->
                        driverAndStatus.getOrNull(0)?.restriction?.blockWorHoldWorIncompleteDocument = bean.description ?: ""
                        driverAndStatus.getOrNull(0)?.restriction?.internalReason = bean.internalReason ?: ""
                        driverAndStatus.getOrNull(0)?.restriction?.nextEvaluationTime = bean.nextEvaluationTime ?: 0L
                        driverAndStatus.getOrNull(0)?.restriction?.daysSinceActualHours = bean.daysSinceActualHours ?: 0L
                        driverAndStatus.getOrNull(0)?.restriction?.daysSinceCompletion = bean.daysSinceCompletion ?: 0L
                        driverAndStatus.getOrNull(0)?.restriction?.daysSinceHasOrder = bean.daysSinceHasOrder ?: 0L
                        driverAndStatus.getOrNull(0)?.restriction?.daysSinceOp = bean.daysSinceOp ?: 0L
                        driverAndStatus.getOrNull(0)?.restriction?.reasonCode = bean.reasonCode ?: ""
                    }
                    driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                }
            }
            // Only the check-in path publishes auto-accept, and it wraps a null auto_accept_status
            // in a Success too.
            if (checkIn) {
                autoAcceptLiveData.value = Result2.Success(driverAndStatus.getOrNull(0)?.auto_accept_status)
            }
        }
    }

    /**
     * The order is fixed: result first, cached second. getNonNullFirst and getNonNullSecond depend
     * on it.
     */
    private fun updateCheckInStatus(
        cached: DriverStatus?,
        result: DriverStatus?
    ): List<DriverStatus?> {
        return listOf(result, cached)
    }

    /**
     * Written only by PostFailureAction; nothing shown here reads it.
     */
    @SuppressLint("StaticFieldLeak")
    private val tieringLiveData: MutableLiveData<Result2<JSONObject>> =
        MutableLiveData()

    /**
     * Like tieringLiveData, this receives only the failure written by PostFailureAction.
     */
    private val checkInLiveData: MutableLiveData<Result2<JSONObject>> =
        MutableLiveData()

    /**
     * This and the other () -> String objects and classes are message producers handed to
     * LoggerFacade in place of plain strings.
     */
    object HideSuspendDialogLog : () -> String {
        override fun invoke(): String {
            return "hide suspend account dialog."
        }
    }

    /**
     * Uses setValue, so it must be invoked on the main thread; handleUpdateError does so through
     * mainThread.
     */
    class ClearAndPostAction(private val error: Result2.Failure) : () -> Unit {
        override fun invoke() {
            driverStatusLiveData.value = null
            autoAcceptErrorLiveData.value = error
        }
    }

    /**
     * Sets the status directly and must run on the main thread.
     */
    class SetDriverAction(private val status: DriverStatus?) : () -> Unit {
        override fun invoke() {
            driverStatusLiveData.value = status
        }
    }

    class TieringFailLog(private val exception: Exception?) : () -> String {
        override fun invoke(): String {
            return "handleTieringDependsProfileResult() >>> fail to $exception"
        }
    }

    class DriverStatusLog(
        private val cached: DriverStatus?,
        private val result: DriverStatus?
    ) : () -> String {
        override fun invoke(): String {
            return "getUserStatus.onDriverStatus() >>> " +
                    "cached = [driverId=${cached?.getId()}, status = ${cached?.getStatus()} reasonCode = ${cached?.restriction?.reasonCode}] " +
                    "result = [driverId=${result?.getId()}, status = ${result?.getStatus()}reasonCode = ${result?.restriction?.reasonCode}] " +
                    ", invoke onDriverStatus()"
        }
    }

    /**
     * A null exception is replaced by IllegalStateException("no cause"), so observers always get a
     * Failure carrying an exception.
     */
    class PostErrorAction(private val exception: Exception?) : () -> Unit {
        override fun invoke() {
            autoAcceptLiveData.value = Result2.Failure(exception ?: IllegalStateException("no cause"))
        }
    }

    object EmploymentsStatusEqualsActiveLog : () -> String {
        override fun invoke(): String {
            return "onDriverStatus() >>> EMPLOYMENT_STATUS_ACTIVE"
        }
    }

    /**
     * Run through mainThread by setAutoAcceptStatus once the server accepts the new setting.
     */
    class PostStatusAction(private val status: AutoAcceptStatus) : () -> Unit {
        override fun invoke() {
            autoAcceptLiveData.value = Result2.Success(status)
        }
    }

    /**
     * Reads the current driver id when the message is built, so the log shows both ids.
     */
    class DriverIdMismatchLog(private val expectedDriverId: Long) : () -> String {
        override fun invoke(): String {
            return "getUserStatus.onDriverStatus() >>> driver.id didn't match, before[$expectedDriverId], " +
                    "after[${LoginRepository.dataStore.driverId}]"
        }
    }

    object SuspendedDialogLog : () -> String {
        override fun invoke(): String {
            return "onDriverStatus() >>> need to show account suspended dialog"
        }
    }

    class CheckInStatusLog(private val message: String) : () -> String {
        override fun invoke(): String {
            return "updateCheckInStatus() >>> $message"
        }
    }

    /**
     * Both LiveData objects get the same fallback exception when none is given.
     */
    class PostFailureAction(private val exception: Exception?) : () -> Unit {
        override fun invoke() {
            tieringLiveData.value = Result2.Failure(exception ?: IllegalStateException("no cause"))
            checkInLiveData.value = Result2.Failure(exception ?: IllegalStateException("no cause"))
        }
    }

    class CheckInLog(private val checkIn: Boolean) : () -> String {
        override fun invoke(): String {
            return "real updateCheckInStatus checkIn = $checkIn"
        }
    }

    /**
     * A checkout whose checkoutReason is 1 ends here with no log and no change. Every other
     * failure clears the status and publishes the error.
     */
    private suspend fun autoUpdateStatusCoroutine(request: UpdateWorkingStatusRequest, failure: Result2.Failure) {
        if (!request.isCheckIn && request.checkoutReason == 1) return
        LoggerFacade.warn("UserManager") {
            "autoUpdateWorkingStatus() >>> error: $failure"
        }
        handleUpdateError(failure)
    }

    /**
     * Adds a new permanent observer on each call, and it must run on the main thread. A value of
     * true marks the dialog as requested and shows it when allowed; false or null dismisses it.
     */
    private fun observeSuspendAccountCoroutine(liveData: MutableLiveData<Boolean?>) {
        liveData.observeForever {
            if (it == true) {
                LoggerFacade.info("UserManager") {
                    "should show suspend account dialog."
                }
                suspendAccountShown = true
                if (ShowDialogChecker.canShowDialog())
                    showSuspendAccountDialog()
            } else onSuspendAccountDismissed()
        }
    }

    /**
     * A blocking fetch that posts the wrapper only on a Success, so it can run off the main
     * thread. A Failure gives null.
     */
    private fun postVehicleStatusCoroutine() =
        (remoteSource.getDriverMetadata() as? Result2.Success<DriverWrapper>)?.let {
            driverStatus.postValue(it.data)
        }

    /**
     * Needs a Success, because a Failure makes the cast throw. It sets driverStatus on the main
     * thread and then refetches the DriverStatus in the background.
     */
    private fun applyRegistrationCoroutine(result: Result2<DriverWrapper>) =
        with((result as Result2.Success).data) {
            driverStatus.value = this
            updateDriver()
        }

    /**
     * Runs fetchApplicant(true) on IO and returns its result.
     */
    private suspend fun registrationStartCoroutine() = startRegistration()

    class AutoAcceptCachedStatusLog(private val status: AutoAcceptStatus?) : () -> String {
        override fun invoke(): String =
            "getAutoAcceptStatus() >>> received Error, return a cached status: $status"
    }

    /**
     * Suspends until AutoAcceptFlowCollector finishes collecting.
     */
    private suspend fun loadAutoAcceptStatusCoroutine() = loadAutoAcceptStatus()

    /**
     * The current time is passed in, so the message shows the same value that was compared with
     * the restriction's expire.
     */
    class RestrictCheckInOverdueLog(private val status: DriverStatus, private val current: Long) : () -> String {
        override fun invoke(): String =
            "showRestrictCheckInTipsDialog() >>> restriction overdue: expire[${status.restriction?.expire}] current[$current]"
    }

    object VehicleBrokenTipsMissingContextLog : () -> String {
        override fun invoke(): String =
            "showVehicleBrokenTipsDialog() >>> missing context"
    }

    object RegistrationInitStatusLog : () -> String {
        override fun invoke(): String =
            "finishRegistration() >>>> init status = ${DrawerMenuStatusController.statusLiveData.value}"
    }

    object RegistrationUpdateStatusLog : () -> String {
        override fun invoke(): String =
            "finishRegistration() >>>> update status = ${DrawerMenuStatusController.statusLiveData.value}"
    }

    object RealSuspendAccountLog : () -> String {
        override fun invoke(): String =
            "real show suspend account dialog."
    }

    /**
     * Runs the callback on the caller's thread.
     */
    private fun invokeCallbackCoroutine(callback: () -> Unit) = callback.invoke()

    /**
     * setValue, so callers must be on the main thread.
     */
    internal fun autoAcceptSuccessCoroutine(status: AutoAcceptStatus) {
        autoAcceptLiveData.value = Result2.Success(status)
    }

    /**
     * Publishes a Success or Failure unchanged; main thread only.
     */
    internal fun autoAcceptResultCoroutine(result: Result2<AutoAcceptStatus>) {
        autoAcceptLiveData.value = result
    }

    // ************************** What the screens, RN modules and pushes read **************************
    @get:JvmName("instanceValue")
    val instance: UserRepository get() = this

    /**
     * Returns the object itself, for Java callers.
     */
    @JvmStatic
    fun getInstance(): UserRepository = this

    /**
     * Created on first use and shared by every remote call below.
     */
    private val remoteSource by lazy { RemoteDriverDataSource() }
    /** The cache-then-server flows (auto-accept, KYC status) the checkin collectors read. */
    val userRepo by lazy { CachedUserRepository() }
    /**
     * Holds the stored check-in value and driver status used when no live status is present.
     */
    private val statusStore by lazy { DriverStatusSpDelegate() }

    /** The driver's area (with its time zone) and profile, as the last profile fetch left them. */
    val areaLiveData = MutableLiveData<Area?>()
    /**
     * Set by fetchProfile and cleared by clearUserInfo. It is separate from profileResult, which
     * loadProfile fills.
     */
    val profileLiveData = MutableLiveData<UserProfile?>()
    /**
     * Read-only view of profileLiveData.
     */
    val userProfile: LiveData<UserProfile?> get() = profileLiveData
    /**
     * Filled by fetchKycStatus through postValue.
     */
    val profileKycStatusLiveData = MutableLiveData<ProfileKycStatus?>()

    /** Whether the driver owes a selfie before checking in. */
    private val selfieInfoLiveData = MutableLiveData<Result2<SelfieInfo>>()
    fun getSelfieInfoLiveData(): LiveData<Result2<SelfieInfo>> = selfieInfoLiveData

    /**
     * Builds a SelfieInfo with selfieEnabled 1 or 0 and publishes it on the main thread;
     * needsRefresh reads it through needSelfie.
     */
    fun updateSelfieRequired(required: Boolean) {
        runOnMainThread {
            selfieInfoLiveData.value = Result2.Success(SelfieInfo(selfieEnabled = if (required) 1 else 0))
        }
    }

    /**
     * This and the next method return the same driverDetail LiveData under two names.
     */
    fun getDriverDetailLiveData(): LiveData<DriverDetail?> = driverDetail
    fun driverDetailLiveData(): LiveData<DriverDetail?> = driverDetail

    fun runOnMainThread(block: () -> Unit) = ThreadUtils.runOnMainThread(block)

    /**
     * Private alias of runOnMainThread.
     */
    private fun mainThread(block: () -> Unit) = runOnMainThread(block)


    /**
     * Example: Success(true) with default false gives true. A Failure, null, or a Success with
     * null data gives the default.
     */
    private fun <T> Result2<T>?.isSuccessOfThenSuccessData(default: T): T =
        (this as? Result2.Success<T>)?.data ?: default

    /**
     * Null for a Failure, so chained reads end in null.
     */
    private fun <T> Result2<T>.success(): Result2.Success<T>? = this as? Result2.Success<T>

    /**
     * postValue works from any thread but applies the value asynchronously on the main thread.
     */
    private fun <T> MutableLiveData<T>.post(value: T) = postValue(value)

    /**
     * Runs the block on the IO dispatcher and returns to the caller's dispatcher.
     */
    private suspend fun <T> withIOContext(block: suspend () -> T): T = withContext(AppDispatchers.io()) { block() }

    /**
     * Builds the log message only for a Success.
     */
    private fun <T> logSuccessData(result: Result2<T>, message: (T) -> String) {
        if (result is Result2.Success) LoggerFacade.debug("UserManager") { message(result.data) }
    }

    /**
     * Employment statuses are compared as the enum's ordinal, so the order of the
     * DriverEmploymentStatus constants decides which integer counts as active.
     */
    private val EMPLOYMENT_STATUS_ACTIVE = DriverEmploymentStatus.ACTIVE.ordinal

    /** The fresh status (index 0) and the restriction of the cached one (index 1). */
    private fun List<DriverStatus?>.getNonNullFirst(): DriverStatus? = getOrNull(0)
    /**
     * The restriction of index 1; null when the cached status or its restriction is null.
     */
    private fun List<DriverStatus?>.getNonNullSecond(): DriverRestriction? = getOrNull(1)?.restriction

    /** The time zone of the driver's area; the device's zone while the area has none. */
    @get:JvmName("timeZoneIdValue")
    val timeZoneId: String get() = areaLiveData.value?.timezone.orEmpty()

    /**
     * Java-style getter for timeZoneId.
     */
    fun getTimeZoneId(): String = timeZoneId

    /**
     * Empty when no area or no timezone is held. A blank id falls back to the device zone.
     * TimeZone.getTimeZone gives GMT for an id it does not recognize.
     */
    fun timeZone(): TimeZone {
        val id = timeZoneId
        if (id.isBlank()) {
            val zone = TimeZone.getDefault()
            LoggerFacade.debug("UserManager", EmptyTimezoneLogMessage(zone))
            return zone
        }
        LoggerFacade.debug("UserManager", TimezoneLogMessage(id))
        return TimeZone.getTimeZone(id)
    }

    /**
     * Same result as timeZone.
     */
    fun getTimeZone(): TimeZone = timeZone()

    /** The driver's status as last received (or cached), and the combined driver detail. */
    fun currentUser(): DriverStatus? = driverStatusLiveData.value ?: cachedDriverStatus()
    /**
     * Null until both the profile and the wrapper status have been combined.
     */
    fun currentDriver(): DriverDetail? = driverDetail.value

    /**
     * Reads the stored status, which is typed non-null.
     */
    fun cachedDriverStatus(): DriverStatus = statusStore.driverStatus

    /**
     * A null status maps to a Failure("no driver status"), so observers never receive null.
     */
    fun observeCheckInStatus(): LiveData<Result2<DriverStatus>> =
        driverStatusLiveData.map { status -> status?.let { Result2.Success(it) } ?: Result2.Failure(IllegalStateException("no driver status")) }

    /**
     * Null when no profile is held.
     */
    fun observeDriverProfile(): LiveData<String?> = profileLiveData.map { it?.toJsonString() }

    /**
     * The same LiveData as getTierLevelResult.
     */
    fun observableTierLevelInfo(): LiveData<Result2<DriverProfile>?> = tierLevelResult

    // ************************** Suspended account, registration and auto-accept loading **************************
    /** Whether the suspended-account dialog was asked for (set even when it could not show). */
    private var suspendAccountShown = false

    /** Cleared when a status needs no suspended-account dialog; a suspended status sets it again. */
    object SuspendedDialogHandleFlag {
        /**
         * Volatile because it is set and read on different threads.
         */
        @Volatile
        var noDialog = false

        /**
         * Called for every status that needs no suspended dialog.
         */
        fun markForNoDialog() {
            noDialog = true
        }
    }

    /** A suspended driver (employment status SUSPENDED) is told so by the suspended-account dialog. */
    private fun shouldShowAccountSuspendedDialog(status: DriverWrapper): Boolean =
        status.driver?.employmentStatus == DriverEmploymentStatus.SUSPENDED.ordinal

    /**
     * Returns early while noDialog is set. Otherwise the dialog is marked as requested even when
     * ShowDialogChecker refuses to show it now.
     */
    private fun showAccountSuspendedDialogIfNeeded() {
        if (SuspendedDialogHandleFlag.noDialog) return
        suspendAccountShown = true
        if (ShowDialogChecker.canShowDialog()) showSuspendAccountDialog()
    }

    /**
     * Builds the dialog from the two resolved suspend strings.
     */
    private fun showSuspendAccountDialog() {
        LoggerFacade.info("UserManager", RealSuspendAccountLog)
        AppDialogs.showAccountSuspendedDialog(
            StringResolver.resolve(R.string.pn_driver_suspend_title),
            StringResolver.resolve(R.string.pn_driver_suspend_content)
        )
    }

    /**
     * Clears the requested mark and dismisses the popup.
     */
    private fun onSuspendAccountDismissed() {
        LoggerFacade.info("UserManager", HideSuspendDialogLog)
        suspendAccountShown = false
        AppDialogs.dismissAccountSuspendedPopup()
    }

    /** A failed working-status update: the status is cleared and the error handed to the auto-accept observers. */
    private fun handleUpdateError(failure: Result2.Failure) = mainThread(ClearAndPostAction(failure))

    /** The driver's data changed (registration finished): its status is fetched again. */
    private fun updateDriver() = refreshDriverStatus()

    /** Registration starts from the driver's applicant data (the applicant-update event goes out with it). */
    private suspend fun startRegistration() = withIOContext { remoteSource.fetchApplicant(true) }

    /** Loads the auto-accept setting, the cached one first, then the server's (the cached one again on an error). */
    private suspend fun loadAutoAcceptStatus() = AutoAcceptFlowCollector().collect()

    /** Stores the check-in value (2 checked in, 1 not) and publishes the changed status. */
    fun setCheckInStatus(checkIn: Boolean) {
        // The value is stored before publishing, so the store is updated even if the main-thread
        // block runs later. The status object found, live or stored, is changed in place and then
        // reassigned so observers fire.
        val value = if (checkIn) 2 else 1
        statusStore.updateCheckInStatus(value)
        runOnMainThread {
            val status = driverStatusLiveData.value ?: statusStore.driverStatus
            status.helpCheckInStatus = value
            driverStatusLiveData.value = status
        }
    }

    /** Checks the driver in or out at the server; on success the stored status follows. */
    @WorkerThread
    fun updateCheckInStatus(checkIn: Boolean): Result2<Boolean> {
        // Manual checkout sends reason 0. The response is returned unchanged, and the stored
        // status follows only a Success.
        val response = if (checkIn) remoteSource.checkIn() else remoteSource.checkOut(0)
        if (response is Result2.Success) setCheckInStatus(checkIn)
        return response
    }

    @WorkerThread
    fun checkOut(auto: Boolean): Result2<Boolean> {
        // An automatic checkout sends reason 1 and a manual one sends 0, the same reason
        // autoUpdateStatusCoroutine checks.
        val response = remoteSource.checkOut(if (auto) 1 else 0)
        if (response is Result2.Success) setCheckInStatus(false)
        // The server refused the checkout (a business error): the drawer tells the driver so.
        if (response is Result2.Failure && response.exception is BizException) cannotCheckoutLiveData.postValue(true)
        return response
    }

    /** True after the server refused a checkout. */
    val cannotCheckoutLiveData = MutableLiveData(false)

    /** Fetches the driver's status from the server, caches it and publishes it. */
    @WorkerThread
    fun loadDriverStatus(): Result2<DriverStatus> {
        // A Success is saved before it is published. A Failure leaves both the store and
        // driverStatusLiveData untouched.
        val response = remoteSource.getDriverStatus()
        if (response is Result2.Success) {
            statusStore.saveDriverStatus(response.data)
            runOnMainThread { driverStatusLiveData.value = response.data }
        }
        return response
    }

    fun refreshDriverStatus() {
        // Fire and forget on IO; the result is discarded.
        lifecycleScope.launch(AppDispatchers.io()) { loadDriverStatus() }
    }

    /** Fetches the profile; on success the profile and area are published. */
    @WorkerThread
    fun fetchProfile(): Result2<UserProfileResponse> {
        // A Failure leaves every LiveData as it was. On a Success, publishing happens on the main
        // thread and may finish after this method has returned.
        val response = remoteSource.fetchUserProfile()
        if (response is Result2.Success) {
            runOnMainThread {
                profileLiveData.value = response.data.profile
                areaLiveData.value = response.data.area
                // The profile flow (userProfileFlow) hears of the fetched profile too.
                setProfileResult(response.data.profile)
            }
        }
        return response
    }

    /** The profile response, fetched now; an empty one when the fetch fails. */
    @WorkerThread
    fun fetchUserProfile(): UserProfileResponse =
        (fetchProfile() as? Result2.Success)?.data ?: UserProfileResponse()

    /**
     * The profile as last fetched, without a request: the one shown, else the cached one (a refresh
     * clears the one shown until its fetch ends).
     */
    fun getUserProfile(): UserProfileResponse =
        profileLiveData.value?.let { UserProfileResponse(it, areaLiveData.value) }
            ?: cachedProfileJson().fromJsonString<UserProfileResponse>() ?: UserProfileResponse()

    /**
     * remoteSource's JSON wins; otherwise the preference is used, with an empty string read as
     * nothing cached.
     */
    fun cachedProfileJson(): String? = remoteSource.getProfileJson() ?: cachedProfile.ifEmpty { null }

    /** Keeps the last fetched profile in the user's database. */
    fun cacheProfile() {
        // Nothing is stored while no profile is held.
        val profile = profileLiveData.value ?: return
        cachedProfile = UserProfileResponse(profile, areaLiveData.value).toJsonString().orEmpty()
    }

    /**
     * Preference-backed string, default empty, written by cacheProfile.
     */
    private var cachedProfile by PrefDelegate("user_profile", "K_USER_PROFILE_JSON", "")

    fun profileState(): LiveData<UserProfile?> = profileLiveData

    /** Loads the driver's profile and status again (after a login). */
    suspend fun sync() {
        // Runs in order on IO: the profile first, then the status.
        withContext(AppDispatchers.io()) {
            fetchProfile()
            loadDriverStatus()
        }
    }

    /** The driver may work: the employment status is ACTIVE. */
    fun isActive(status: DriverStatus?): Boolean = status?.employmentStatus == EMPLOYMENT_STATUS_ACTIVE

    /**
     * Same as currentUser.
     */
    fun getCurrentStatus(): DriverStatus? = currentUser()

    /** The driver's area as last fetched, and a fetch of it (with the profile); null when that fails. */
    fun cachedArea(): Area? = areaLiveData.value

    /**
     * Blocking network call, because it fetches the whole profile to get the area.
     */
    @WorkerThread
    fun fetchArea(): Area? = (fetchProfile() as? Result2.Success)?.data?.area

    /** A pending face-check countdown ran out: the restriction it set may have changed. */
    fun onCountDownFinished() = refreshDriverStatus()

    /** Set when the face check found no face vector for the driver; the drawer clears it when it shows the notice. */
    val slcNotFoundLiveData = MutableLiveData(false)

    /**
     * Resets the flag on the main thread.
     */
    fun clearSlcNotFound() {
        runOnMainThread { slcNotFoundLiveData.value = false }
    }

    // ************************** What UserViewModel, the face check and the pushes read **************************
    /** The combined driver detail (profile and metadata), as the face check reads its whitelist flags. */
    val driverDetailState: LiveData<DriverDetail?> get() = driverDetail

    /**
     * Reads the held area without a request.
     */
    val currentArea: Area? get() = cachedArea()

    /** The driver's NCSS (taxpayer) information is to be confirmed: the taxpayer-consent whitelist holds the driver. */
    fun isNcssInfoChangeLoaded(driver: DriverDetail?): Boolean = driver?.isNeedShowTaxpayerPop == true

    /** Set by the KYC pushes: the profile's KYC status is fetched again. */
    @Volatile
    private var kycRefetchNeeded = false

    /**
     * Passing false only clears the flag; passing true also starts a fetch on IO.
     */
    fun setKycRefetchNeeded(needed: Boolean) {
        kycRefetchNeeded = needed
        if (needed) lifecycleScope.launch(AppDispatchers.io()) { fetchKycStatus() }
    }

    @WorkerThread
    fun fetchKycStatus(): Result2<ProfileKycStatus> {
        // A Success clears the flag and posts the status. A Failure leaves the flag set and the
        // LiveData as it was.
        val result = remoteSource.getProfileUpdateKycStatus()
        if (result is Result2.Success) {
            kycRefetchNeeded = false
            profileKycStatusLiveData.postValue(result.data)
        }
        return result
    }

    /**
     * The same profileResult LiveData, null while loading included.
     */
    fun userProfileFlow(): LiveData<Result2<UserProfile>> = profileResult

    /** The auto-accept setting; a Success without a setting is left out. */
    fun autoAcceptFlow(): LiveData<Result2<AutoAcceptStatus>> = MediatorLiveData<Result2<AutoAcceptStatus>>().apply {
        // Each call builds a new mediator. A Failure passes through, and a null value writes
        // nothing.
        addSource(autoAcceptLiveData) { result ->
            when (result) {
                is Result2.Success -> result.data?.let { value = Result2.Success(it) }
                is Result2.Failure -> value = result
                null -> Unit
            }
        }
    }

    /** Whether the tier entrance shows (the is-show-tier lookup). */
    fun entryEnabledResult(): LiveData<Result2<Boolean>> = isShowTierResult

    /**
     * Same LiveData as tierLevelResult.
     */
    fun driverProfileResult(): LiveData<Result2<DriverProfile>?> = tierLevelResult

    /**
     * A new mediator on each call; null statuses are skipped, so it only ever carries real
     * statuses.
     */
    fun baseStatus(): LiveData<DriverStatus> = MediatorLiveData<DriverStatus>().apply {
        addSource(driverStatusLiveData) { status -> status?.let { value = it } }
    }

    /**
     * Null KYC statuses are skipped, so observers get only non-null values.
     */
    fun userSummaryFlow(): LiveData<ProfileKycStatus> = MediatorLiveData<ProfileKycStatus>().apply {
        addSource(profileKycStatusLiveData) { status -> status?.let { value = it } }
    }

    /**
     * A null area maps to Failure("no area").
     */
    fun areaFlow(): LiveData<Result2<Area>> = areaLiveData.map { area ->
        area?.let { Result2.Success(it) } ?: Result2.Failure(IllegalStateException("no area"))
    }

    /** Loads the profile, the status and the auto-accept setting (the drawer opened). */
    fun loadUserData(scope: CoroutineScope) {
        // Sequential on IO: the profile and status fetches finish before auto-accept loads.
        scope.launch(AppDispatchers.io()) {
            fetchUserInfo()
            loadAutoAcceptStatus()
        }
    }

    /** Loads the profile (through the combined profile result) and the status again. */
    fun refreshUserData(scope: CoroutineScope) {
        // Starts on the main thread because loadProfile writes LiveData there, then loads the
        // status on IO.
        scope.launch(AppDispatchers.main()) {
            loadProfile()
            withIOContext { loadDriverStatus() }
        }
    }

    /**
     * The driver touched the disabled check-in switch: when a restriction blocks check-in, the
     * suspended-account dialog tells why. False when nothing was shown.
     */
    fun openHubWithStatus(activity: Activity?, status: DriverStatus): Boolean {
        // Returns false when the status has no restriction, when activity is null, or when
        // ConsentUtils says check-in is not blocked. The activity is only checked for null.
        val restriction = status.restriction ?: return false
        if (activity == null || !ConsentUtils.isSuspendedCannotCheckIn(status)) return false
        AppDialogs.showAccountSuspendedDialog(
            StringResolver.resolve(R.string.checkin_suspended),
            AppDialogs.getRestrictMessage(restriction)
        )
        return true
    }

    /** Turns auto-accept on or off at the server; on success the setting is published. */
    @WorkerThread
    fun setAutoAcceptStatus(status: AutoAcceptStatus): Result2<Boolean> {
        // A Success publishes the setting on the main thread. The server result is returned either
        // way.
        val result = remoteSource.setAutoAcceptStatus(status)
        if (result is Result2.Success) mainThread(PostStatusAction(status))
        return result
    }

    /** Forgets the profile, area and status shown (a new fetch follows). */
    fun clearUserInfo() {
        // Clears all three values on the main thread; profileResult and driverDetail keep their
        // values.
        runOnMainThread {
            profileLiveData.value = null
            areaLiveData.value = null
            driverStatusLiveData.value = null
        }
    }

    @WorkerThread
    fun fetchUserInfo() {
        // Blocking: fetches the profile, then the status, each publishing only its own Success.
        fetchProfile()
        loadDriverStatus()
    }
}
