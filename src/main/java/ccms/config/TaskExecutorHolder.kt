package ccms.config

/** What runs an APM task (a TaskProperty's executor); one that is a ChunkSizeSource gets its chunk size reset. */
interface TaskExecutorHolder
