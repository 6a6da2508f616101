/*
 * Wraps a CityHierarchyIndex read from city_hierarchy_index, which defaults to a newly constructed
 * instance.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class GeoConfig(
    @SerializedName("city_hierarchy_index")
    val cityHierarchyIndex: CityHierarchyIndex = CityHierarchyIndex()
)
