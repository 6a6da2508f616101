package ccms.config

internal interface ChunkSizeSource : TaskExecutorHolder {

    var chunkSize: Int

}
