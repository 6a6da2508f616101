/*
 * Holds a consent header and body as CharSequence, so styled text fits. toString prints only their
 * lengths.
 */
package consent

data class ConsentText(val consentHeader: CharSequence, val consentBody: CharSequence) {
    override fun toString(): String {
        return "Consent(consentHeader: length=${consentHeader.length}, consentBody: length=${consentBody.length})"
    }
}
