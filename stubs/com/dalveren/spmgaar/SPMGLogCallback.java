package com.dalveren.spmgaar;

/** The MMC beauty SDK's (SPMG, native, not rebuilt) log callback: a level and a line. */
public interface SPMGLogCallback {
    void OnLogCallback(int level, String log);
}
