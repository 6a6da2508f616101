package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * One asset of a template as the engine lists it: its type (2 = a slot the user fills), its id in
 * the template and where it is shown.
 */
@Keep
public class SolneRixTemplateAssetInfo {
    public int assetType;
    public String sid;
    public SolneRixTimeRange displayRange;
}
