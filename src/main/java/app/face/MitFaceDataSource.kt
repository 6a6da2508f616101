/*
 * Decides, per numeric trigger type, whether a face check should run and whether its failure
 * blocks the flow, and submits a captured face for comparison. Most per-type answers come from
 * flags on the cached driver detail in UserRepository. Type 1 also needs the user's region and a
 * backend requirement call. compareIdVector validates its input, uploads the image through
 * MmsUploadHelper to get an id, then sends that id with the embedding and buffer through a lazily
 * created Retrofit API. It folds every outcome into a VectorResult code.
 */
package app.face

import app.common.LazyFactory
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.servicelocator.ServiceLoader
import app.slc.SlcUtils
import app.support2.GlobalConfig
import app.vector.VectorResult
import app.vector.toVectorResult
import checkin.UserRepository
import com.dalveren.android.network.service.INetworkService
import retrofit2.Retrofit

class MitFaceDataSource : FaceDataSource {

    /**
     * Built once, on first access; null when ServiceLoader returns no INetworkService.
     */
    private val retrofitClient: Lazy<Retrofit?> = LazyFactory.lazy {
        ServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.getInstance().foodyBaseUrl)
    }

    /**
     * Depends on retrofitClient, so it stays null when the client is null; every call through
     * service then evaluates to null instead of throwing.
     */
    private val serviceLazy: Lazy<PendingSlcApi?> = LazyFactory.lazy {
        retrofitClient.value?.create(PendingSlcApi::class.java)
    }

    private val service: PendingSlcApi?
        get() = serviceLazy.value

    override fun isVerificationRequired(type: Int): Boolean {
        // Type 1 blocks only when the driver-detail flag is exactly true, so missing detail gives
        // false. Types 2–6 always block, and any other type (e.g. 0 or 7) never does.
        val needBlockFlow = when (type) {
            1 -> UserRepository.getInstance().getDriverDetail().value?.isBlockCheckInWhenSlcFailed == true
            2 -> true
            3 -> true
            4 -> true
            5 -> true
            6 -> true
            else -> false
        }
        LoggerFacade.info("MITFaceDataSource") {
            "blockFlowWhenSlcFailed() >>> $type"
        }
        return needBlockFlow
    }

    override suspend fun checkTriggerEnabled(type: Int): Boolean {
        // Types 2, 3 and any unknown type take the else branch, which returns false early and
        // skips the log below.
        val ret = when (type) {
            1 -> getDailyCheckInSlcRequirement2()
            4 -> UserRepository.getInstance().getDriverDetail().value?.isInfoUpdateNeedSlcCheck == true
            5 -> UserRepository.getInstance().getDriverDetail().value?.isAccountChangePhoneNeedSlcCheck == true
            6 -> UserRepository.getInstance().getDriverDetail().value?.isAccountChangeEmailNeedSlcCheck == true
            else -> {
                return false
            }
        }
        LoggerFacade.info("MITFaceDataSource") {
            "needSlc() >>> $type, $ret"
        }
        return ret
    }

    override fun isTriggerEnabled(type: Int): Boolean = true

    /**
     * A null id means the upload failed; compareIdVector relies on that to stop before calling the
     * API.
     */
    suspend fun uploadToMms(imagePath: String): String? {
        val slcId = MmsUploadHelper.uploadSlcPhotoForMit(imagePath)
        LoggerFacade.info("MITFaceDataSource") {
            "uploadToMMS() >>> $slcId"
        }
        return slcId
    }

    /**
     * The phase string is passed to the upload as the image path, and a null id becomes an empty
     * string.
     */
    override suspend fun fetchSignature(phase: String): String = uploadToMms(phase).orEmpty()

    override suspend fun compareIdVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult {
        // Rejected input returns code 4 before any upload, and trackSlcCheck is not called on this
        // path.
        if (!SlcUtils.isValidInput(faceImg, faceEmbedding, appBuffer)) {
            LoggerFacade.error("MITFaceDataSource") {
                "submitVector() >>> invalid parameter: $faceImg, $faceEmbedding, $appBuffer"
            }
            return VectorResult(4)
        }

        // These calls bracket the upload, and onPictureEnd receives whether an id came back.
        SlcUtils.onPictureStart()
        val slcId = uploadToMms(faceImg)
        SlcUtils.onPictureEnd(slcId != null)
        if (null == slcId) {
            LoggerFacade.error("MITFaceDataSource") {
                "submitVector() >>> failed upload photo"
            }
            return VectorResult(4)
        }

        return try {
            SlcUtils.onVectorStart()
            val resp1 = service?.compareVector(
                IDVectorCompareReq(
                    triggerType = triggerType,
                    faceImg = slcId,
                    faceEmbedding = faceEmbedding,
                    appBuffer = appBuffer,
                    taskId = taskId
                )
            )
            // Only a response with non-null data and isSuccess counts as Ok; anything else arrives
            // as Failed with a cause.
            val ret = Result2(resp1) {
                it.data != null && it.isSuccess
            }
            return when (ret) {
                is Result2.Ok -> {
                    LoggerFacade.info("MITFaceDataSource") {
                        "submitVector() >>> success, resp: ${ret.data}"
                    }
                    SlcUtils.trackSlcCheck()
                    ret.data.toVectorResult()
                }

                is Result2.Failed -> {
                    val cause = ret.cause
                    if (cause is BizException){
                        val code = cause.code
                        val msg = cause.message
                        LoggerFacade.error("MITFaceDataSource") {
                            "submitVector() >>> onBizError : code: $code, msg: $msg"
                        }
                        // Business code 1228008 maps to result 5 and 1228004 maps to 1. Any other
                        // business code falls through to the generic code 4 below.
                        if (code == 1228008) {
                            SlcUtils.trackSlcCheck()
                            return VectorResult(5)
                        } else if (code == 1228004) {
                            SlcUtils.trackSlcCheck()
                            return VectorResult(1)
                        }
                    }
                    // HTTP failures are only logged here and then end as code 4, like every
                    // unmatched cause.
                    if (cause is HttpException) {
                        val code = cause.httpCode
                        LoggerFacade.error("MITFaceDataSource") {
                            "submitVector() >>> onHttpError : http failed with $code"
                        }
                    }
                    SlcUtils.trackSlcCheck()
                    VectorResult(4)
                }
            }

        } catch (e: Throwable) {
            val msg = e.message
            LoggerFacade.error("MITFaceDataSource") {
                "submitVector() >>> FAILED : $msg"
            }
            SlcUtils.trackSlcCheck()
            VectorResult(4)
        }
    }

    /**
     * Returns true only when all three gates pass: the driver flag is true, a region id is found,
     * and the backend reports isNeedSlc. A failure at any gate returns false.
     */
    suspend fun getDailyCheckInSlcRequirement2(): Boolean {
        if (UserRepository.getInstance().getDriverDetail().value?.isCheckInNeedSlcCheck != true) {
            LoggerFacade.info("MITFaceDataSource") {
                "needSlc() >>> not in toggle whitelist, ignore."
            }
            return false
        }

        // The cached area is used first, so fetchArea runs only when the cache has no id.
        var countryRegionId = UserRepository.getInstance().cachedArea()?.id

        if (countryRegionId == null) {
            val userArea = UserRepository.getInstance().fetchArea()
            if (userArea == null) {
                LoggerFacade.error("MITFaceDataSource") {
                    "needSlc() >>> getUserArea failed."
                }
                return false
            } else {
                countryRegionId = userArea.id
            }
        }

        return try {
            // countryRegionId is non-null here, because both null paths above have returned.
            val resp1 = service?.getRequirement(countryRegionId)
            val ret = Result2(resp1) { resp ->
                resp.isSuccess && resp.data != null
            }
            when (ret) {
                is Result2.Ok -> {
                    LoggerFacade.info("MITFaceDataSource") {
                        "getDailyCheckInSlcRequirement() >> success: ${ret.data}"
                    }
                    ret.data.isNeedSlc
                }

                is Result2.Failed -> {
                    LoggerFacade.error("MITFaceDataSource") {
                        "getDailyCheckInSlcRequirement() >> failed: ${ret.cause}"
                    }
                    false
                }
            }

        } catch (e: Throwable) {
            // Thrown errors are treated like a Failed response: the check is reported as not
            // needed.
            LoggerFacade.error("MITFaceDataSource") {
                "getDailyCheckInSlcRequirement() >> failed: $e"
            }
            false
        }
    }

    companion object
}
