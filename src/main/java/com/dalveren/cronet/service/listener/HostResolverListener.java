package com.dalveren.cronet.service.listener;

/** Resolves a host for the Cronet engine; null when it has no answer (the engine then uses its own resolver). */
public interface HostResolverListener {
    String[] lookup(String host);
}
