package entity

import app.face.AppBuffer

/** What the face engine hands on for the server's comparison: the face photo, its vector, the engine's versions. */
data class SlcData(
    val imagePath: String?,
    val faceVector: Array<Float>?,
    val appBuffer: AppBuffer?,
)
