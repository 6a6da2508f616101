package com.dalveren.spmgaar;

/**
 * The MMC beauty SDK's (SPMG, native, not rebuilt) list of beauty abilities a device supports, as
 * its callback hands it over: the ability ids and their count. A plain value holder; the engine
 * that fills it is not loaded here.
 */
public class SPMGAbilitys {
    public int[] mValues;
    public int count;
}
