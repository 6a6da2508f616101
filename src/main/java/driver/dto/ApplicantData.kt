/*
 * Gson-mapped wrapper that holds an optional applicant read from the "driver_applicant" key.
 */
package driver.dto

import app.entity.EntityApplicant
import com.google.gson.annotations.SerializedName

data class ApplicantData(@SerializedName("driver_applicant") val driverApplicant: EntityApplicant? = null)
