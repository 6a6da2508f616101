package properties

/** The task pipeline's property under the package the portal tasks import it from. */
typealias TaskProperty = task.TaskProperty
