/*
 * Contract for a mutable chunk size that also extends TaskExecutorHolder.
 */
package ccms.config

interface ChunkSizeSource : TaskExecutorHolder {

    var chunkSize: Int

}
