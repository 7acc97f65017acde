/*
 * Stand-in for dynamic-load-apk's plugin type (com.ryg.dynamicload, not served): the launcher
 * object the host activity creates and drives. The app uses it only as a type.
 */
package com.ryg.dynamicload;

public interface DLPlugin {
}
