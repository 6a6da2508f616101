package com.dalveren.sz.solnerix;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The engine player's status codes (104 ready, 106, 107 progress, 108 error ...).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SolneRixPlayerStatusType {
}
