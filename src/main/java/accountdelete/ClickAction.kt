/*
 * A button label paired with the URL it opens when tapped.
 */
package accountdelete

data class ClickAction(
    val title: String,
    val actionUrl: String
)
