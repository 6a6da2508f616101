/*
 * Holds the feedback form URL from the key feedback_url, with a fixed fallback.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class FeedbackConfig(
    @SerializedName("feedback_url")
    val feedbackUrl: String = "https://forms.example/feedback/viewform"
)
