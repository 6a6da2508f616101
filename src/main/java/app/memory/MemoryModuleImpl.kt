/*
 * Declares a class that implements MemoryModuleApi and adds no members of its own.
 */
package app.memory

import com.dalveren.luban.api.memory.MemoryModuleApi

class MemoryModuleImpl: MemoryModuleApi
