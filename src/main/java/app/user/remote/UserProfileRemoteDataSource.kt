/*
 * Fetches the user profile over Retrofit and returns it as a Result2. fetchUserProfile runs a
 * blocking call through an API built lazily on first use and fills null text fields via
 * completeProfile. It then logs the profile, reports a missing avatar, and turns every error into
 * Result2.Failure instead of throwing. The lazy builder needs a non-blank base URL from
 * GlobalConfig and an INetworkService from ServiceLoader.
 */
package app.user.remote

import app.chat.error.ResponseBodyNullException
import app.common.LazyFactory
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.login.ApiInitLogMessage
import app.login.ApiInitLogMessageAlt
import app.login.RetrofitUpdateLog
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.user.model.ProfileResponse
import com.dalveren.foody.driver.user.model.UserProfile
import java.security.InvalidParameterException
import kv.cache.Result2
import network4.ServerException

class UserProfileRemoteDataSource{
    /**
     * Failures here throw IllegalArgumentException out of apiLazy.value, which the catch in
     * fetchUserProfile turns into a Failure.
     */
    private val apiLazy = LazyFactory.create {
        val baseUrl = GlobalConfig.getFoodyBaseUrl()
        if (baseUrl.isNullOrBlank()) {
            LoggerFacade.error("UserProfileFetcher", ApiInitLogMessage("empty base url"))
            throw IllegalArgumentException("empty base url")
        } else {
            ServiceLoader.getService(INetworkService::class.java)?.run {
                val client = getRetrofitClient(baseUrl)
                LoggerFacade.info("UserProfileFetcher",
                    RetrofitUpdateLog(
                        baseUrl,
                        client
                    )
                )
                return@create client.create(UserProfileApi::class.java)
            } ?: {
                LoggerFacade.error("UserProfileFetcher", ApiInitLogMessageAlt("fail to get NetworkService"))
                throw IllegalArgumentException("fail to get NetworkService")
            }()
        }
    }

    // Replaces a profile that has missing fields with one whose text fields default to ""
    fun completeProfile(response: ProfileResponse?): ProfileResponse? {
        // A null response or null data is returned unchanged; otherwise the same response object
        // is modified in place and returned.
        if (response?.data != null) {
            response.data.profile?.run {
                if (!isProfileComplete(this)) {
                    // Only text fields get "" defaults. gender, fleetType and serviceType are
                    // copied as they are, so a null gender stays null and the rebuilt profile can
                    // still test incomplete.
                    response.data.profile = UserProfile(
                        id = id ?:"",
                        name = name?:"",
                        avatarId = avatarId?:"",
                        phone = phone?:"",
                        email = email?:"",
                        gender = gender,
                        state = state?:"",
                        city = city?:"",
                        vehiclePlateNo = vehiclePlateNo?:"",
                        bankAccount = bankAccount?:"",
                        emergencyContactPhone = emergencyContactPhone?:"",
                        area_id = area_id?:"",
                        shopee_account_username = shopee_account_username?:"",
                        fleetType = fleetType,
                        serviceType = serviceType,
                    )
                }
            }
        }
        return response
    }
    fun isProfileComplete(profile: UserProfile): Boolean {
        // True only if all twelve listed fields are non-null. id, fleetType and serviceType are
        // not checked, so a profile whose only null is id counts as complete and is not rebuilt.
        return listOf(
            profile.name,
            profile.avatarId,
            profile.phone,
            profile.email,
            profile.gender,
            profile.state,
            profile.city,
            profile.vehiclePlateNo,
            profile.bankAccount,
            profile.emergencyContactPhone,
            profile.area_id,
            profile.shopee_account_username
        ).all {
            it != null
        }
    }

    fun fetchUserProfile(): Result2<ProfileResponse> {
        // execute() blocks the calling thread, and exceptions from it or from building the API
        // become Failure.
        return try {
            val response = getProfileApi().getProfile().execute()
            // A non-2xx response gives ServerException with the HTTP message and code, and a null
            // body gives ResponseBodyNullException. Any body gives Success, even when its code is
            // not 0.
            if (response.isSuccessful) {
                response.body()?.run {
                    this@UserProfileRemoteDataSource.completeProfile(this)?.let { completeRes ->
                        if (completeRes.code == 0 && completeRes.data != null) {
                            // Logging and the avatar check run only when code is 0 and data is
                            // present.
                            LoggerFacade.info("RemoteUserDataSource") {
                                "fetchUserProfileFromNetwork() >>> ${completeRes.data.profile}"
                            }
                            if (completeRes.data.profile.isAvatarMissing()) {
                                val message = "invalid avatar.id in UserProfileResponse.UserProfile:\n${completeRes.data.profile}"
                                // The report does not change the result; a profile with a missing
                                // avatar is still returned as Success.
                                ErrorReporter.report(InvalidParameterException(message), message)
                            }
                        }
                        Result2.Success(completeRes)
                    } ?: Result2.Failure(ResponseBodyNullException())
                } ?: Result2.Failure(ResponseBodyNullException())
            } else {
                Result2.Failure(ServerException(response.message(), response.code()))
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }

    fun getProfileApi(): UserProfileApi {
        return apiLazy.value
    }

    companion object UserProfileRemoteDataSourceCompanion{

    }


}
