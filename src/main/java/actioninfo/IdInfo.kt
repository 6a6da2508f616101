package actioninfo

/** The id info an action carries (stored as JSON in action_content.id_info): the id of the task it is about. */
class IdInfo(val id: Long? = null)
