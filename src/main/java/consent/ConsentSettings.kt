/*
 * Pairs a consent type with the switch object that holds its enabled flag and status.
 */
package consent

import com.dalveren.foody.driver.consent.data.ConsentType

data class ConsentSettings(val consent: ConsentType, val switchStatus: ConsentSwitchBase){
    override fun toString(): String {
        return "ConsentSettings(consent=$consent, switchStatus=$switchStatus)"
    }
}
