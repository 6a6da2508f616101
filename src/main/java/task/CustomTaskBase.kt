package task

/** A task that only sets up its module's reporter (enabled, sample rate) from its property. */
abstract class CustomTaskBase(property: TaskProperty) : CrashRuntime(property) {
    fun sampleRate(): Int = property.sampleRate
}
