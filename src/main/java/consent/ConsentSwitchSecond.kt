/*
 * Second switch variant, with the base fields and no members of its own.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

class ConsentSwitchSecond(isEnable: Boolean, consentStatus: ConsentStatus) :
    ConsentSwitchBase(isEnable, consentStatus) {

}
