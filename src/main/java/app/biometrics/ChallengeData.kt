package app.biometrics

import yc.c_2

/**
 * challengeId stays null when the response has no such key.
 */
class ChallengeData {
    @c_2("challenge_id")
    var challengeId: String? = null
}
