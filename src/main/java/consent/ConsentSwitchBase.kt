/*
 * Sealed base for consent switch states that stores an enabled flag and a consent status. Only
 * classes in the same package and module can extend it.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

sealed class ConsentSwitchBase(isEnable: Boolean, consentStatus: ConsentStatus) {
    val enabled : Boolean = isEnable

    val consentStatus: ConsentStatus = consentStatus

    override fun toString(): String {
        // javaClass.simpleName prints the runtime subclass name, so subclasses can reuse this
        // without overriding it.
        return "${javaClass.simpleName}(isEnable=$enabled, consentStatus=$consentStatus)"
    }

}
