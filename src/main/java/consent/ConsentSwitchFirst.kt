/*
 * A switch variant that adds nothing to the base class, so only its type sets it apart.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentStatus

class ConsentSwitchFirst(isEnable: Boolean, consentStatus: ConsentStatus) :
    ConsentSwitchBase(isEnable, consentStatus) {

}
