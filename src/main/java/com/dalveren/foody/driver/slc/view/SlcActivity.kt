/*
 * Runs a face-verification check screen. It reads the task from the launching intent, waits for
 * camera permission, then lets the view model drive the camera and a countdown while it reacts to
 * each verification stage the view model publishes. Failure stages open a React Native error page
 * through the router service. That page answers through onActivityResult, and ResultDispatcher
 * turns its action code into a retry or a final result. Every exit goes through returnResult,
 * which reports the outcome, hands the caller an intent with the result code and task fields, and
 * finishes; onCreate and onDestroy bracket the resume flag in FaceRecognitionConfig and the
 * pending task in the SLC service.
 */
package com.dalveren.foody.driver.slc.view

import android.Manifest
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Size
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.AppContextHolder
import app.base2.BaseActivity2
import app.camera.capture.ResolutionSelector2 as ResolutionSelector
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.otaliastudios.cameraview.controls.Audio
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.getInt
import com.dalveren.apm.base.gson.getString
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.slc.model.PageStage
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import util.parseIntOrNull
import util.parseLongOrNull
import app.countdown.CountDownManager
import app.databinding.ActivitySlcBinding
import app.dialog3.CommonDialog
import order.HovOrderSlcData
import entity.RnErrorData
import entity.SlcStage
import ext.finishActivity
import ext.logException
import face.config.FaceRecognitionConfig
import app.language.LanguageManager
import app.servicelocator.ServiceLoader
import app.log.LoggerFacade
import permission.PermissionRequest
import permission.PermissionUtils
import app.errormonitor.AppErrorReporter
import app.permission2.LocationPermissions
import text.StringResolver
import checkin.UserRepository
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import app.vector.SlcViewModel

@Route(path = "/driver/slc/slc_checking")
class SlcActivity : BaseActivity2(), PermissionUtils.PermissionCallbacks {

    private val mViewModel by viewModels<SlcViewModel>()

    private lateinit var mBinding: ActivitySlcBinding

    private val mResultDispatcher = ResultDispatcher()

    /**
     * Starts as a default-constructed task and is replaced in onCreate from the intent extras;
     * trigger type, task id and expiry are read from this field everywhere else.
     */
    private var mSlcTask: HovOrderSlcData = HovOrderSlcData()

    /**
     * Kept so the countdown observer can be detached before a new countdown is attached and again
     * in onDestroy, because it is observed forever rather than tied to the lifecycle.
     */
    private var mCountDownLiveData: LiveData<CountDownManager.CountDownState>? = null

    /**
     * Last failure category set by the stage observer (1, 3 or 6, or null after a pass); only the
     * value 1 changes what reportSlcResult sends, e.g. closing with result 2 after a Failed stage
     * reports "1" instead of "2".
     */
    private var mFailedReason: Int? = null

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Held so showPermissionDialog can skip building a second dialog while one is still showing.
     */
    private var permissionDialog: CommonDialog? = null

    private fun initObserver() {
        // A terminal state shows the loading dialog and closes the camera; a failure to close is
        // only logged, so the observer keeps running.
        mViewModel.isTerminal.observe(this) { isTerminal ->
            showLoadingOrNot(isTerminal)
            if (isTerminal) {
                try {
                    mBinding.cameraContainer.close()
                } catch (e: Throwable) {
                    LoggerFacade.info(TAG) {
                        "pause camera preview failed, $e"
                    }
                }
            }
        }
        observeCountDown()
        observerSlcResult()
    }

    private fun initView() {
        mBinding.btnStart.setOnClickListener {
            SlcUtils.trackStartFaceVerification()
            // Each tap restarts the camera flow for the current trigger type; the same call runs
            // when the error page asks for a retry with action code 2.
            mViewModel.startSlcCamera(mSlcTask.triggerType, mBinding.cameraContainer)
        }

        mBinding.btnClose.setOnClickListener {
            SlcUtils.trackCloseClick()
            // Closing counts as result 2, the same code used for back press and for both buttons
            // of the permission dialog.
            returnResult(2)
        }

        mBinding.cameraContainer.apply {
            setLifecycleOwner(this@SlcActivity)
            setAudio(Audio.OFF)
            // Converts the camera's offered sizes to android Size, asks the selector for sizes
            // suited to 480 by 640, and converts them back; if the selector returns null, the
            // camera's own list is used unchanged.
            setPreviewStreamSize {
                val frameSizes = it.map { src ->
                    Size(src.width, src.height)
                }
                val expectedSizes =
                    ResolutionSelector.findPreferSizes(frameSizes, 480, 640)?.map { size ->
                        com.otaliastudios.cameraview.size.Size(size.width, size.height)
                    } ?: it
                LoggerFacade.debug(TAG) {
                    "setPreviewStreamSize() >>> $expectedSizes"
                }
                return@setPreviewStreamSize expectedSizes
            }
        }
    }

    /**
     * Held in a field so the same instance can be passed to removeObserver later.
     */
    private val mCountDownObserver = Observer<CountDownManager.CountDownState> { countDown ->
        mViewModel.onCountdownEvent(countDown)
    }

    private fun observeCountDown() {
        // Detaches any previous countdown first, so repeated calls do not leave two observers
        // feeding the view model.
        mCountDownLiveData?.removeObserver(mCountDownObserver)
        // The elvis returns exit the whole method when the task has no id or no expiry, so in that
        // case no countdown is started or observed, and the old observer has already been removed.
        mCountDownLiveData =
            CountDownManager.startCountDown(
                triggerType = mSlcTask.triggerType,
                taskId = mSlcTask.taskId ?: return,
                expiredTimestamp = mSlcTask.maxExpireTime ?: return,
            )

        mCountDownLiveData?.observeForever(mCountDownObserver)
    }

    private fun reportSlcResult(result: Int) {
        // Maps the activity result to the reported type: 1 gives "0", 4 gives "3", 2 or 3 give "1"
        // only when the last failure reason is 1 and "2" otherwise, and any other result gives an
        // empty string.
        val type = when (result) {
            1 -> "0"
            2, 3 -> if (mFailedReason == 1) "1" else "2"
            4 -> "3"
            else -> ""
        }

        AppErrorReporter.instance.reportFaceVerification(type)
    }

    private fun observerSlcResult() {
        // Observed forever, not with the activity as owner, so stages are still delivered while
        // the error page covers this screen; onDestroy removes it.
        mViewModel.stageResult.observeForever(mSlcResultObserver)
    }

    private val mSlcResultObserver = Observer<SlcStage> { stage ->
        when (stage) {
            is SlcStage.Result.VectorCheck -> {
                // An intermediate stage: the vector comparison runs with the config carried by the
                // stage, and its outcome arrives as a later stage.
                mViewModel.startVectorCheck(mSlcTask, stage.config)
            }
            is SlcStage.Result.Passed -> {
                LoggerFacade.info(TAG) {
                    "Vector passed"
                }
                // Stops the countdown before finishing so it cannot fire a timeout for a task that
                // has already passed.
                mViewModel.stopCountDown(mSlcTask.taskId)
                mFailedReason = null
                // The only stage that finishes the screen directly; the compare id goes back to
                // the caller in the result intent.
                returnResult(
                    1,
                    vectorCompareId = stage.compareId
                )
            }
            is SlcStage.Result.Failed -> {
                // This and the later failure stages open the error page and leave the activity
                // open; the page's reply, not the stage, decides the final result.
                mResultDispatcher.openRnErrorPage(
                    1,
                    iconTextCode = stage.code
                )
                LoggerFacade.info(TAG) {
                    "Slc Failed"
                }
                mFailedReason = 1
            }
            is SlcStage.Result.Exceed -> {
                mFailedReason = 3
                LoggerFacade.info(TAG) {
                    "Vector exceed maxCounts"
                }
                mResultDispatcher.openRnErrorPage(
                    errCode = 5,
                    closeBtnText = stage.value
                )
                // Exceed stops the countdown, while NotMatched, SystemError and ErrorPage leave it
                // running.
                mViewModel.stopCountDown(mSlcTask.taskId)
            }
            is SlcStage.Result.NotMatched -> {
                LoggerFacade.info(TAG) {
                    "Vector not matched"
                }
                mFailedReason = 3
                mResultDispatcher.openRnErrorPage(
                    3,
                    messageCode = stage.message
                )
            }
            is SlcStage.Result.Timeout -> {
                LoggerFacade.info(TAG) {
                    "slc timeout"
                }
                mFailedReason = 6
                // Timeout opens the page with FLAG_ACTIVITY_CLEAR_TOP, then resets this trigger
                // type's retry counter and releases the view model.
                mResultDispatcher.openRnErrorPage(
                    6,
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                // reset the retry counter of this trigger type
                FaceRecognitionConfig.retryCounts[mSlcTask.triggerType] = 0
                mViewModel.release()
            }

            is SlcStage.Result.SystemError -> {
                LoggerFacade.info(TAG) {
                    "Vector system error"
                }
                mFailedReason = 3
                mResultDispatcher.openRnErrorPage(4)
            }
            is SlcStage.Result.ErrorPage -> {
                mFailedReason = 1
                LoggerFacade.info(TAG) {
                    "Slc Failed Exceed Limited"
                }
                mResultDispatcher.openRnErrorPage(
                    errCode = 2,
                    title = stage.title,
                    desc = stage.subtitle,
                    iconTextCode = stage.code
                )
            }
        }
    }

    private fun requestPermission() {
        // Asks only for the camera; replies arrive in onRequestPermissionsResult, which forwards
        // them to PermissionUtils and from there to onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.requestPermissions(
            PermissionRequest.PermissionRequestBuilder(this, PERMISSION_CODE, *permission)
                .setRationale(R.string.app_reminder_secondary_msg)
                .setPositiveButtonText(R.string.next)
                .setNegativeButtonText(R.string.cancel_uppercase)
                .build()
        )
    }

    private fun returnResult(
        result: Int,
        vectorCompareId: String? = null,
        appealId: String? = null
    ) {
        LoggerFacade.info(TAG) {
            "returnResult() >>> $result, $vectorCompareId, $appealId"
        }
        // Reported before the intent is built, using mFailedReason as it stands at this moment.
        reportSlcResult(result)
        val intent = Intent().apply {
            putExtra("K_SLC_RESULT", result)
            // Blank ids are left out rather than sent as empty extras.
            if (!vectorCompareId.isNullOrBlank()) {
                putExtra("VECTOR_COMPARE_ID", vectorCompareId)
            }
            if (!appealId.isNullOrBlank()) {
                putExtra("APPEAL_ID", appealId)
            }
            // Sent back as a string, the same form onCreate reads K_TRIGGER_TYPE in.
            putExtra("K_TRIGGER_TYPE", mSlcTask.triggerType.toString())
            mSlcTask.maxExpireTime?.let {
                putExtra("K_MAX_EXPIRE_TIME", it)
            }
            mSlcTask.taskId?.let {
                putExtra("K_TASK_ID", it)
            }
        }
        // Always RESULT_OK; the outcome is carried only in K_SLC_RESULT.
        setResult(RESULT_OK, intent)
        finish()

        // The success toast appears only for a pass with trigger type 2; other trigger types
        // finish without it.
        if (result == 1 && mSlcTask.triggerType == 2) {
            ToastUtil.showToast(
                this,
                getString(R.string.slc_success_toast),
                0,
                icon = ToastUtil.ToastIconType.SUCCESS
            )
        }
    }

    private fun mSlcTaskCountReset() {
        // Run after an appeal (action 3) so the next attempt for this trigger type starts with no
        // retries counted.
        FaceRecognitionConfig.retryCounts[mSlcTask.triggerType] = 0
        LoggerFacade.info(TAG) {
            "onRNActionReceived() >>> reset slc trying counts, ${FaceRecognitionConfig.retryCounts}"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the error page's reply carries this extra; its JSON goes to ResultDispatcher, and a
        // missing or unparsable reply is ignored.
        data?.getStringExtra("PushForResultPlugin_Response")?.let { result ->
            LoggerFacade.info(TAG) {
                "onActivityResult() >>> action: $result"
            }
            result.safelyToJsonObj()?.let { action ->
                mResultDispatcher.onRnAction(action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refreshes the locale before inflation so the layout's strings use the current language.
        LanguageManager.instance.refreshLocale(AppContextHolder.accessor.appContext)

        try {
            // If the layout resource is missing, the activity finishes at once; onDestroy checks
            // whether mBinding was set before touching it.
            mBinding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_slc
            )
        } catch (e: Resources.NotFoundException) {
            e.logException()
            finishActivity()
            return
        }

        with(mBinding) {
            lifecycleOwner = this@SlcActivity
            viewModel = mViewModel
        }

        with(StatusBarHelper.instance) {
            this.withTranslucentStatusBar(this@SlcActivity, StatusBarHelper.MODE.LIGHT)
            if (isTranslucentSupported()) {
                // Pads the toolbar by the status bar height so it is not drawn under the
                // translucent status bar.
                mBinding.toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
            }
        }
        setContentView(mBinding.root)

        // Set false while this screen is open and back to true in onDestroy.
        FaceRecognitionConfig.resumeCondition.setHasResume(false)

        // A missing or non-numeric trigger type becomes 0, and a missing or unparsable expiry
        // becomes -1.
        mSlcTask = HovOrderSlcData(
            taskType = intent.getStringExtra("K_TRIGGER_TYPE")?.parseIntOrNull() ?: 0,
            orderId = intent.getStringExtra("K_ORDER_ID"),
            faceVerificationTaskId = intent.getStringExtra("K_TASK_ID"),
            expireTime = intent.getStringExtra("K_MAX_EXPIRE_TIME")?.parseLongOrNull() ?: -1L
        )

        // Paired with stopAll in onDestroy.
        SlcServiceHolder.getService().addPendingTask(mSlcTask)

        mViewModel.permissionState.observe(this) { granted ->
            LoggerFacade.info(TAG) {
                "permissionGranted() >>> $granted"
            }
            // The camera view and the stage and countdown observers are set up only after
            // permission is granted; otherwise the system request is made.
            if (granted) {
                initView()
                initObserver()
            } else {
                requestPermission()
            }
        }

        mViewModel.initSlcParameters(mSlcTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        LoggerFacade.debug(TAG) {
            "onDestroy()"
        }
        FaceRecognitionConfig.resumeCondition.setHasResume(true)
        // Both observers were registered with observeForever, so they must be removed here or they
        // would outlive the activity.
        mCountDownLiveData?.removeObserver(mCountDownObserver)
        mViewModel.stageResult.removeObserver(mSlcResultObserver)
        mLoadingDialog?.takeIf { dialog ->
            dialog.isShowing
        }?.dismiss()
        if (::mBinding.isInitialized) {
            mBinding.animationView.clearAnimation()
        }

        SlcServiceHolder.getService().stopAll()
    }

    override fun onBackPressed() {
        returnResult(2)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) return
        LoggerFacade.info(TAG) {
            "onPermissionsDenied->$perms"
        }
        // Only a denied camera permission shows the dialog; each of its buttons ends the screen
        // with result 2.
        if (perms.any { permission.contains(it) }) {
            showPermissionDialog()
            LoggerFacade.warn(TAG) {
                "onPermissionsDenied() >>> key permission denied. finish directly"
            }
        }
    }

    private fun showLoadingOrNot(visible: Boolean) {
        // Nothing is shown or dismissed once the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }

        if (visible) {
            // Built once and reused for later terminal states.
            mLoadingDialog = mLoadingDialog ?: LoadingDialog(this).also {
                it.setDialogType(LoadingDialog.LoadingDialogType.LOADING_TITLE_MESSAGE)
                it.setTitleText(StringResolver.resolve(R.string.slc_verification_in_progress_title))
                it.setContent(StringResolver.resolve(R.string.slc_verification_in_progress_content))
                it.setDimAmount(0.4f)
            }
            mLoadingDialog?.takeIf { dialog ->
                !dialog.isShowing
            }?.show()
        } else {
            mLoadingDialog?.takeIf { dialog ->
                dialog.isShowing
            }?.dismiss()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) return
        LoggerFacade.info(TAG) {
            "onPermissionsGranted->$perms"
        }
        // The view model is told only when every permission in the array is in the granted list; a
        // partial grant does nothing here.
        if (perms.containsAll(permission.toList())) {
            LoggerFacade.debug(TAG) {
                "onPermissionsGranted->start camera"
            }
            mViewModel.grantPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume while the instruction stage is showing, so coming back from
        // settings or the error page counts again.
        if (mViewModel.pageStage.value == PageStage.INSTRUCTION) {
            SlcUtils.trackInstructionView()
        }
    }

    companion object {
        private const val TAG = "SlcActivity"
        private const val PERMISSION_CODE = 456
        /**
         * Used both to request permissions and to decide which denied or granted lists matter.
         */
        val permission = arrayOf(Manifest.permission.CAMERA)
    }

    private fun showPermissionDialog() {
        if (permissionDialog?.isShowing == true) return
        // The settings button also returns result 2, so the check has to be started again after
        // granting.
        permissionDialog = CommonDialog.Builder.TitleMessageBuilder()
            .setTitle(StringResolver.resolve(R.string.camera_permission_title))
            .setMessage(StringResolver.resolve(R.string.camera_permission_content))
            .setPositiveButton(
                text = StringResolver.resolve(R.string.allow_uppercase),
                listener = { dialog, _ ->
                    LoggerFacade.info(TAG) {
                        "showPermissionDialog->allow click,jump setting page"
                    }
                    LocationPermissions.openAppSettings(this@SlcActivity)
                    dialog.dismiss()
                    returnResult(2)
                },
                dismissIfClick = false
            )
            .setNegativeButton(
                text = StringResolver.resolve(R.string.close_uppercase),
                listener = { dialog, _ ->
                    LoggerFacade.info(TAG) {
                        "showPermissionDialog->close click"
                    }
                    dialog.dismiss()
                    returnResult(2)
                },
                dismissIfClick = false
            ).show3(this)
    }

    /**
     * Bridges this activity and the React Native error page: openRnErrorPage sends the failure
     * details out, and onRnAction applies the page's reply.
     */
    inner class ResultDispatcher {

        fun onRnAction(action: JsonObject) {
            LoggerFacade.info(TAG) {
                "onRNActionReceived() >>> $action"
            }
            // A missing actionCode reads as 0, which matches no branch, so the activity stays open
            // with nothing changed; 1 closes, 2 retries, 3 closes with an appeal id, 4 gives
            // result 3 and 5 gives result 4.
            when (action.getInt("actionCode", 0)) {
                1 -> {
                    returnResult(2)
                }
                2 -> {
                    mViewModel.startSlcCamera(mSlcTask.triggerType, mBinding.cameraContainer)
                }
                3 -> {
                    val appealId = action.getString("appealId")
                    returnResult(2, appealId = appealId)

                    // Still runs after returnResult, since finish only schedules the end of the
                    // activity.
                    mSlcTaskCountReset()
                }
                4 -> {
                    returnResult(3)
                }
                5 -> {
                    // After reporting result 4, the stored user info is also cleared.
                    returnResult(4)
                    // 自动登出
                    UserRepository.instance.clearUserInfo()
                }
            }
        }

        fun openRnErrorPage(
            errCode: Int,
            title: String? = null,
            desc: String? = null,
            iconTextCode: Int? = null,
            messageCode: Int? = null,
            closeBtnText: String? = null,
            flags: Int? = null
        ) {
            // scene carries the trigger type and reportNo the task id, so the page can tell which
            // task failed.
            val rnErrorData = RnErrorData(
                errCode = errCode,
                title = title,
                desc = desc,
                scene = mSlcTask.triggerType,
                iconTextCode = iconTextCode,
                messageCode = messageCode,
                closeButtonText = closeBtnText,
                reportNo = mSlcTask.taskId
            )
            val props = rnErrorData.toJsonObj()
            LoggerFacade.info(TAG) {
                "openRnPageBySlcErrors() >>> data: ${props.toJson()}"
            }

            val data = JsonObject().apply {
                addProperty("moduleName", "@shopee-rn/main/SLC_ERROR")
                addProperty("propsString", props.toString())
            }
            // If either service is missing or no container is returned, no page opens and the
            // activity stays on its current screen.
            ServiceLoader.getService(IReactService::class.java)?.getRNContainer(
                "@shopee-rn/main/SLC_ERROR"
            )
                ?.let {
                    // Started with request code 0; the reply comes back through onActivityResult.
                    ServiceLoader.getService(IRouterService::class.java)?.build(it)
                        ?.putString("PUSH_DATA_KEY", data.toString())
                        ?.also { routeBuilder ->
                            if (flags != null) {
                                routeBuilder.setFlags(flags)
                            }
                        }
                        ?.startForResult(this@SlcActivity, 0)
                }
        }
    }
}
