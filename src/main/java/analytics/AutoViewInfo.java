/*
 * Gson-mapped record extending InfoV3 with one extra auto_view_id field; its constructor hands the
 * superclass nulls and zero.
 */
package analytics;

import com.dalveren.shopeetracker.model.InfoV3;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class AutoViewInfo extends InfoV3 {

    @SerializedName("auto_view_id")
    public String autoViewId;

    protected AutoViewInfo() {
        super(null,null,null,null,0,null);
    }
}
