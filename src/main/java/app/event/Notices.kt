package app.event

import audio.route.AudioRouteDetector
import audio.route.OrderAudioNotice

/** The audio-route notice of audio.route under this package. */
fun createNotice(scene: String): OrderAudioNotice = AudioRouteDetector.createNotice(scene)
