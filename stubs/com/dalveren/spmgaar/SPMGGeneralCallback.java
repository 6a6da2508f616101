package com.dalveren.spmgaar;

/** The MMC beauty SDK's (SPMG, native, not rebuilt) general event callback: a type, a message and a time. */
public interface SPMGGeneralCallback {
    void OnGeneralCallback(int type, String msg, int time);
}
