/*
 * Third switch variant, which also only inherits the base flag and status.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

class ConsentSwitchThird(isEnable: Boolean, consentStatus: ConsentStatus) :
    ConsentSwitchBase(isEnable, consentStatus) {
}
