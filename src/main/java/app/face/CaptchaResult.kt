package app.face

/**
 * Makes the app's face data source (the driver server's, MitFaceDataSource).
 */
object CaptchaResult {
    fun create(): FaceDataSource = MitFaceDataSource()
}
