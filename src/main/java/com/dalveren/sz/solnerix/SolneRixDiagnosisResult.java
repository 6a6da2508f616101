package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * The engine player's diagnosis dump, filled in place by the native player.
 */
@Keep
public class SolneRixDiagnosisResult {
}
