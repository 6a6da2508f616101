package checkin

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.log.LoggerFacade
import app.login.LoginRepository
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import driver.dto.DriverStatus
import kv.cache.Result2
import org.json.JSONObject

/**
 * Process-wide holder for driver status and auto-accept LiveData; values are only assigned through
 * setValue, so every writer here must run on the main thread.
 */
object UserRepository {


    @SuppressLint("StaticFieldLeak")
    var autoAcceptLiveData: MutableLiveData<Result2<AutoAcceptStatus, Exception?>> = MutableLiveData()
    @SuppressLint("StaticFieldLeak")
    private var driverStatusLiveData: MutableLiveData<DriverStatus?> = MutableLiveData()
    @SuppressLint("StaticFieldLeak")
    var autoAcceptErrorLiveData: MutableLiveData<Result2.Failure?> = MutableLiveData()

    @JvmStatic
    fun onDriverStatus(
        expectedDriverId: Long,
        checkIn: Boolean,
        cached: DriverStatus?,
        result: DriverStatus?
    ) {
        // Drops a response whose requested driver is no longer the logged-in one, so a late reply
        // can't overwrite another driver's status.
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
        // Index 0 is the fresh result and index 1 is the cached status; all reads below rely on
        // that order.
        val driverAndStatus = updateCheckInStatus(cached, result)

        // LiveData.value may only be set on the main thread, so every write below is moved there.
        mainThread {
            // The constant is on the left, so a null result simply fails the check and falls
            // through to the suspended branch.
            if (EMPLOYMENT_STATUS_ACTIVE == driverAndStatus.getOrNull(0)?.getEmploymentStatus()
            ) {
                LoggerFacade.info("UserManager", EmploymentsStatusEqualsActiveLog)
                driverAndStatus.getNonNullFirst()?.let {
                    // set the driver status here
                    driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                }
            } else {
                // Outside check-in, the fresh result is published without copying any restriction
                // fields.
                if (!checkIn) {
                    LoggerFacade.info("UserManager", SuspendedDialogLog)

                    // driver suspended/deactivated
                    driverAndStatus.getNonNullSecond()?.let {
                        driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                    }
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

                        driverStatusLiveData.value = driverAndStatus.getOrNull(0)
                    }
                }
            }
            // Auto-accept is only published on check-in, and the Success can hold null when the
            // fresh result is null.
            if (checkIn) {
                autoAcceptLiveData.value = Result2.Success(driverAndStatus.getOrNull(0)?.auto_accept_status)
            }
        }
    }

    private fun updateCheckInStatus(
        cached: DriverStatus?,
        result: DriverStatus?
    ): List<DriverStatus?> {
        return listOf(result, cached)
    }

    @SuppressLint("StaticFieldLeak")
    private val tieringLiveData: MutableLiveData<Result2<JSONObject, Exception?>> =
        MutableLiveData()

    private val checkInLiveData: MutableLiveData<Result2<JSONObject, Exception?>> =
        MutableLiveData()

    /**
     * The log messages below are built inside invoke, so their strings are only assembled when
     * invoked.
     */
    object HideSuspendDialogLog : () -> String {
        override fun invoke(): String {
            return "hide suspend account dialog."
        }
    }

    /**
     * Clears the driver status before posting the error; both writes need the main thread.
     */
    class ClearAndPostAction(private val error: Result2.Failure) : () -> Unit {
        override fun invoke() {
            driverStatusLiveData.value = null
            autoAcceptErrorLiveData.value = error
        }
    }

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
                    "cached = [driverId=${cached?.getId()}, status = ${cached?.getStatus()} reasonCode = ${cached?.getRestriction()?.getReasonCode()}] " +
                    "result = [driverId=${result?.getId()}, status = ${result?.getStatus()}reasonCode = ${result?.getRestriction()?.getReasonCode()}] " +
                    ", invoke onDriverStatus()"
        }
    }

    class PostErrorAction(private val exception: Exception?) : () -> Unit {
        override fun invoke() {
            autoAcceptLiveData.value = Result2.Failure(exception)
        }
    }

    object EmploymentsStatusEqualsActiveLog : () -> String {
        override fun invoke(): String {
            return "onDriverStatus() >>> EMPLOYMENT_STATUS_ACTIVE"
        }
    }

    class PostStatusAction(private val status: AutoAcceptStatus) : () -> Unit {
        override fun invoke() {
            autoAcceptLiveData.value = Result2.Success(status)
        }
    }

    /**
     * Reads the current driver id when the message is built, so "after" shows the id at logging
     * time.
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
     * One failure is pushed to both tiering and check-in observers.
     */
    class PostFailureAction(private val exception: Exception?) : () -> Unit {
        override fun invoke() {
            tieringLiveData.value = Result2.Failure(exception)
            checkInLiveData.value = Result2.Failure(exception)
        }
    }

    class CheckInLog(private val checkIn: Boolean) : () -> String {
        override fun invoke(): String {
            return "real updateCheckInStatus checkIn = $checkIn"
        }
    }
}
