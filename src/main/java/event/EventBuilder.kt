package event

/** A custom APM event under construction: dimensions and values are added, then it is reported. */
interface EventBuilder {
    fun report()

    fun reportSync()

    fun addDimension(dimension: String): EventBuilder

    fun addDimensions(newDimensions: List<String>): EventBuilder

    fun addValue(value: Double): EventBuilder

    fun addValues(newValues: List<Double>): EventBuilder
}
