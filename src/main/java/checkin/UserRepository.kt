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
import driver.TierLevelRsp
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.support2.ShowDialogChecker

/**
 * 司机用户维度信息仓库：维护 UserProfile（司机个人资料）、DriverStatus（司机状态）
 * 以及分层信息，并将 Profile 与司机状态合成为 DriverDetail，对外暴露 LiveData。
 */
object UserRepository {
    private val lifecycleScope = AppApplication.instance.applicationScope()
    val driverRepository = DriverRepository

    /**
     * 基础 Profile 响应
     */
    private val profileResult = MutableLiveData<Result2<UserProfile>>()
    fun getProfileResult(): LiveData<Result2<UserProfile>> = profileResult

    /**
     * 司机状态
     */
    private val driverStatus = MutableLiveData<DriverWrapper?>()
    fun getDriverStatus(): MutableLiveData<DriverWrapper?> = driverStatus

    /**
     * 聚合后的司机详情
     */
    private val driverDetail = MutableLiveData<DriverDetail?>()
    fun getDriverDetail(): MutableLiveData<DriverDetail?> = driverDetail

    // ************************** Tiering Start **************************
    private val tierInfoResult = MutableLiveData<Result2<ProfileRsp>>()
    fun getTierInfo(): LiveData<Result2<ProfileRsp>> = tierInfoResult

    private val tierLevelResult = MutableLiveData<Result2<TierLevelRsp>>()
    fun getTierLevelResult(): LiveData<Result2<TierLevelRsp>> = tierLevelResult

    private val isShowTierResult = MutableLiveData<Result2<Boolean>>()// 初始情况不显示服务评分相关的入口
    fun getIsShowTierResult(): LiveData<Result2<Boolean>> = isShowTierResult
    fun getIsShowTier(): Boolean {
        // This returns false until a Success is stored, so the entrance stays hidden by default.
        return isShowTierResult.value.isSuccessOfThenSuccessData(false)
    }
    // ************************** Tiering End **************************


    private val profileStatusCombiner: (UserProfile) -> Unit = { profile ->
        driverStatus.value?.let { driverStatus ->
            driverDetail.value = DriverDetail(profile, driverStatus)
        }
    }

    /**
     * This runs when a new driver status arrives. It builds a DriverDetail only if the profile is
     * a loaded Success. While loadProfile has cleared the profile to null, or after it fails,
     * nothing is built. The profile observer builds the detail later, so either arrival order ends
     * with one combined detail.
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

    private val profileRefreshCallback = object : ShowDialogChecker.DialogObserver {
        override fun onDialogAllowed() {
            if (needsRefresh()) {
                refresh()
            }
        }
    }


    /**
     * These observers live as long as this object and are never removed. distinctUntilChanged
     * skips recombining when the same value is set again. A null profile during a load passes
     * through but is ignored.
     */
    init {
        profileResult.distinctUntilChanged().observeForever { result ->
            if (result is Result2.Success) {
                result.data?.let(profileStatusCombiner)
            }
        }
        driverStatus.distinctUntilChanged().observeForever { it?.let(driverStatusCombiner) }

        observeTierResult()
    }

    private fun needsRefresh(): Boolean {
        // If the profile is missing or not a Success, the result is false, so no refresh happens.
        return profileResult.value.isSuccessOfThenSuccessData<UserProfile?>(null)
            ?.requirePhotoTime() == true
    }

    private fun refresh() {
        balanceInfoRepository.updateBalance()
        // Tier results are cleared so observers do not show tier data left from before the
        // refresh.
        tierLevelResult.value = null
        tierInfoResult.value = null

        lifecycleScope.launch {
            loadProfile()
        }
    }

    suspend fun loadProfile(report: Boolean = false) {
        // The profile is cleared first so the status combiner does not pair the new status with a
        // stale profile during the fetch. Setting value needs the main thread, so call this from
        // the main dispatcher. withContext returns to the caller's context before the second
        // assignment.
        profileResult.value = null
        val result = withContext(AppDispatchers.io()) {
            driverRepository.getDriverProfile()
        }
        logSuccessData(result) { rsp -> "requirePhotoTime=${rsp.requirePhotoTime}" }
        profileResult.value = result
    }

    internal fun setProfileResult(profileRsp: UserProfile) {
        profileResult.value = Result2.Success(profileRsp)
    }

    /**
     * Both update/false and none/null profileRes are considered as update operations
     */
    fun shouldDeactivateDialogBeShown(): Boolean {
        // This is true only for a loaded profile whose showDeactiveDialog() is false. A missing or
        // failed profile gives false.
        return profileResult.value.isSuccessOfThenSuccessData<UserProfile?>(null)
            ?.showDeactiveDialog() == false
    }

    fun resetDriverStatus() {
        driverStatus.value = profileResult.value.isSuccessOfThenSuccessData<UserProfile?>(null)?.driverWrapper
    }

    /**
     * Update current driver status
     */
    fun onDriverStatus(newDriverStatus: DriverWrapper) {
        if (shouldShowAccountSuspendedDialog(newDriverStatus)) {
            pageRouter.routerHome().showAccountSuspendedDialog()
        } else {
            SuspendedDialogHandleFlag.markForNoDialog().also {
                logger.debug {
                    "onDriverStatus() >>> no need to show account suspended dialog"
                }
            }
        }

        // The status is stored after the dialog decision, and its observer then rebuilds the
        // DriverDetail.
        driverStatus.value = newDriverStatus

        // The suspended-account dialog check runs only when workingCheck reports the driver as not
        // working.
        DriverEmploymentStatus.workingCheck(newDriverStatus.driver?.employmentStatus).let {
            if (it) {
                return@let
            }
            showAccountSuspendedDialogIfNeeded()
        }

        // This compares the server code with the enum ordinal, so reordering
        // DriverEmploymentStatus constants changes which drivers count as terminated.
        if (newDriverStatus.driver?.employmentStatus == DriverEmploymentStatus.TERMINATE.ordinal) {
            logger.debug { "onDriverStatus() >>> EMPLOYMENT_STATUS_TERMINATE" }
            // For terminated drivers, a refresh is queued for when a dialog may be shown. It runs
            // only if the profile then requires a photo time.
            refreshOnDisplay.setStandBy(profileRefreshCallback)
        }
    }
    // ************************** Tiering Start *****************************
    /**
     * 负责去获取分层状态，和升级降级状态
     */
    fun onClickServiceScore() {
        tierInfoResult.post(null)
        tierLevelResult.post(null)

        getProfileResult().value?.success()?.phone?.let {
            pageRouter.routerWebView().goToServiceScoreHomePage(it)
        }

        lifecycleScope.launch {
            updateTierInfo {}
        }
    }

    fun getCurrentTierLevel(): TierLevel? {
        return getTierInfo().value?.success()?.data?.profile?.tierLevel
    }

    fun isLadderStatusNormal(): Boolean {
        // The result is false when tier info is missing or not a Success.
        return getTierInfo().value?.success()?.data?.profile?.ladderOrderBizStatus == 1
    }

    fun isNewlywedRatingType(): Boolean {
        return getTierInfo().value?.success()?.data?.profile?.ratingType == 1
    }


    /**
     * 首次进入页面时拉取分层等级信息
     */
    suspend fun updateTierInfo(func: (ProfileRsp) -> Unit) {
        val result = withIOContext {
            driverRepository.postTierInfo()
        }
        //fixme 更新成功之后
        if (result is Result2.Success){
            tierInfoResult.value = result

            func(result.data)
        }
    }

    private fun observeTierResult() {
        // Result observe用，获取分层结果
        Transformations.map(tierLevelResult) {
            when (it) {
                is Result2.Success -> {
                    return@map it.data.copy(tierConfigs = it.data.tierConfigs?.asTierConfigs)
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
        lifecycleScope.launch {
            LoggerFacade.debug("[Tiering]") { "postTierInfoByProfileRsp() >>> $profileRsp" }
            // LiveData values are assigned below, so this block must run on the main thread.
            withContext(AppDispatchers.main()) {
                // get AreaID from IntegratedProfileRsp
                val areaID = profileRsp.data.area?.id
                // A null or empty area id fails both results without any network call.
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
                    driverRepository.isShowTier(areaID)
                }
                // 1.2 然后通过地址信息判断是否需要显示入口
                isShowTierResult.value = isShowTier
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
                // This branch covers both false and a failed lookup (null). In either case the
                // tier level is not fetched.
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
                    // An explicit false stays a Success(false). Only a failed lookup becomes a
                    // Failure.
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
                    isShowTierResult.value = Result2.Success(true)
                }

                // 2. then use areaID and current tier level to fetch tier level
                val result = withContext(AppDispatchers.io()) {
                    driverRepository.getTierLevelInfo(
                        areaID = areaID,
                        currentTierLevel = profileRsp.data.profile.tierLevel
                    )
                }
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
        return getTierInfo().value?.success()?.data?.profile?.needToShowSidebarTag == true

    }
}
