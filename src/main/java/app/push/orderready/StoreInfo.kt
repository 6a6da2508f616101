package app.push.orderready

/**
 * Parsed from the push body; id stays null when the JSON has no "id".
 */
data class StoreInfo(
    @yc.c_2("id")
    val id: String? = null
) {
    override fun toString(): String {
        return "StoreInfo(id=$id)"
    }
}
