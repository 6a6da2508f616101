package app.tasks

/** One way of vibrating for a notification sound type (SoundTypeResolver picks it). */
interface VibrateStrategy {
    fun execute()
}
