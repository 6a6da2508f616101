package event.data

/** A tracked APM event's payload (serialized with Gson); each kind tells its event type. */
abstract class EventData {
    abstract fun getType(): Int
}
