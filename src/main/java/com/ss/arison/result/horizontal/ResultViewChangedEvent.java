package com.ss.arison.result.horizontal;

/**
 * The kind of result view was changed in the settings; the console rebuilds its results.
 */
public class ResultViewChangedEvent {
}
