/*
 * Describes a popup to show: module and popup names, a props string read from the pageData key,
 * and whether a back press may close it, true by default. Equality and the hash cover all four
 * fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class GAGlobalPopupViewRequest(
    @SerializedName("moduleName")
    var moduleName: String = "",
    @SerializedName("popupName")
    var popupName: String = "",
    @SerializedName("pageData")
    var props: String = "",
    @SerializedName("backPressClosable")
    private var closable: Boolean = true,
) {

    /**
     * Exposes the private closable flag, which is serialized as backPressClosable.
     */
    fun isClosable(): Boolean {
        return closable
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GAGlobalPopupViewRequest) return false

        if (moduleName != other.moduleName) return false
        if (popupName != other.popupName) return false
        if (props != other.props) return false
        if (closable != other.closable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = moduleName.hashCode()
        result = 31 * result + popupName.hashCode()
        result = 31 * result + props.hashCode()
        // True adds 1 and false adds 0, so two requests differing only in closability get hashes
        // one apart.
        result = 31 * result + (if (closable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GAGlobalPopupViewRequest(moduleName=$moduleName, popupName=$popupName, props=$props, closable=$closable)"
    }
}
