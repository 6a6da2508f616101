package com.dalveren.luban.api.memory

/** The memory module; MemoryModuleImpl adds no members. */
interface MemoryModuleApi
