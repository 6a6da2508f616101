/*
 * Gson target for challenge_id; the field stays null when the response omits it.
 */
package app.biometrics

import com.google.gson.annotations.SerializedName

class ChallengeData {
    @SerializedName("challenge_id")
    var challengeId: String? = null
}
