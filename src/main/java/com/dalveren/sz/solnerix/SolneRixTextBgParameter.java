package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * The background drawn behind a text clip; type selects its style.
 */
@Keep
public class SolneRixTextBgParameter {
    public int type;
}
