package com.ss.arison.plugins

/**
 * Posted when the memory clean-up has finished.
 */
class MemoryCleanedEvent
