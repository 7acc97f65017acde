package com.ss.berris.themes

/**
 * Posted to reset the launcher to its defaults and restart it.
 */
class ResetEvent
