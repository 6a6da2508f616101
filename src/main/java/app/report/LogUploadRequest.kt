package app.report

import android.os.Build
import app.appinfo.AppInfo
import app.navmode.BuildInfo
import app.json2.JsonHelper2
import app.reporter.OkHttpReporter
import common.zip.FileUtils
import monitor.ReportData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * @param eventUUID - event id of the log upload, also signed in the request header
 * @param file - file to upload
 * @param eventCategory - category of the uploaded log
 * @param appVersion - app version, the current one if empty
 * @param buildUuid - build id, the current one if empty
 */
class LogUploadRequest(
    private val eventUUID: String,
    private val file: File,
    private val eventCategory: String,
    private val appVersion: String,
    private val buildUuid: String
) :
    OkHttpReporter() {

    override suspend fun buildRequest(log: ReportData): Request {
        // The signature headers use the same eventUUID that goes into the JSON part.
        val headers = LogReporterUtil.buildSignatureHeaders(eventUUID)
        val mediaTypeFormData = "multipart/form-data".toMediaTypeOrNull()
        val binaryData = FileUtils.readFileBytes(file) ?: ByteArray(1)
        val multipartBody = RequestBody.create(mediaTypeFormData, binaryData)
        // Empty constructor values fall back to the running app's build id and version.
        val ramBuildUuid = buildUuid.ifEmpty { AppInfo.buildUuid }
        val ramAppVersion = appVersion.ifEmpty { AppInfo.versionNameSafe }
        val ramOsVersion = Build.VERSION.SDK_INT.toString()
        val ramDeviceType = BuildInfo.getDeviceType()
        // The region from AppInfo is uppercased. The default region is used as it stands.
        val region = (AppInfo.region?.uppercase() ?: BuildInfo.getDefaultRegion())
        val deAppId = AppInfo.deAppId2

        val logParam = LogParam(
            eventUUID,
            eventCategory,
            ramBuildUuid,
            ramAppVersion,
            ramOsVersion,
            ramDeviceType,
            region,
            deAppId
        )
        // If serialization yields null, the JSON part is sent as an empty string rather than
        // failing the request.
        val logParamJson = JsonHelper2.toJson(logParam) ?: ""
        val mediaTypeJson = "application/json; charset=utf-8".toMediaTypeOrNull()
        val logParamBody = RequestBody.create(mediaTypeJson, logParamJson)
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("uploadRequestDto", null, logParamBody)
            .addFormDataPart("file", file.path, multipartBody)
            .build()
        return headers.url(log.reportUrl()).post(requestBody).build()
    }
}
