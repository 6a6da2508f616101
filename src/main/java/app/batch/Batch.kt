package app.batch

abstract class Batch {
    var items: MutableList<Any> = mutableListOf()

    companion object {
        // One process-wide list shared by every Batch subclass.
        val instances = mutableListOf<Batch>()
    }
}
