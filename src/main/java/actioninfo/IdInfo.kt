package actioninfo

/** The id info an action carries (stored as JSON in action_content.id_info); no member of it is read. */
class IdInfo
