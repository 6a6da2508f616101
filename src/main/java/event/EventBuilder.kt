package event

/** A custom APM event under construction: dimensions and values are added, then it is reported. */
interface EventBuilder {
    fun report()

    fun reportSync()

    fun addDimension(dimension: String): EventBuilder

    fun addDimensions(newDimensions: List<String>): EventBuilder

    fun addValue(value: Double): EventBuilder

    fun addValues(newValues: List<Double>): EventBuilder

    /** A number field of the event (a value). */
    fun addNumber(value: Number): EventBuilder = addValue(value.toDouble())

    /** A text field of the event (a dimension). */
    fun addString(value: String): EventBuilder = addDimension(value)

    /** A text field of the event, in order (empty when null). */
    fun add(value: String?): EventBuilder = addDimension(value ?: "")

    /** Reports the event (in the background). */
    fun send() = report()
}
