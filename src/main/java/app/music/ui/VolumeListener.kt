/*
 * Reports volume rates per business type, when adjusted and when changed.
 */
package app.music.ui

interface VolumeListener {
  fun onBusinessVolumeAdjusted(businessType: Int, rate: Float, fromUser: Boolean)

  fun onBusinessVolumeChanged(businessType: Int, rate: Float, fromUser: Boolean)
}
