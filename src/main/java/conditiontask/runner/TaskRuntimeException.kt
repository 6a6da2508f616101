package conditiontask.runner

/**
 * Unchecked exception that carries only a message.
 */
class TaskRuntimeException(msg: String) : RuntimeException(msg)
